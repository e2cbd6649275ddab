/*
 * Shows a list of selectable lines with a free badge and a ping-based signal icon, and measures
 * each line's ping in the background. pingAll hands every item to a PingTask, which stores the
 * result in netType; bindItem reads netType to choose a spinning loading icon or a good, fair or
 * poor signal icon. Selection is kept on the items themselves, and the row click handler sets one
 * selector flag at a time.
 */
package com.garlenix.shuttle.tv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import com.garlenix.shuttle.tv.R
import com.garlenix.shuttle.tv.VpnApp
import com.garlenix.shuttle.tv.databinding.ItemLineBinding
import com.garlenix.shuttle.tv.mode.XianLu
import java.util.concurrent.Callable
import java.util.concurrent.Executors

class LineAdapter : CommonRvAdapter<XianLu, ItemLineBinding>() {
    // Measures the ping of every line on a cached thread pool
    fun pingAll() {
        // A new pool is made per call and shut down once its tasks end. Tasks write netType into
        // the items in place, and nothing here notifies the adapter, so rows show new values only
        // when they are next bound.
        val executorService = Executors.newCachedThreadPool()
        for (i in items.indices) {
            if (!executorService.isShutdown) {
                executorService.submit(PingTask(items[i]))
            } else {
                executorService.shutdown()
            }
        }
        executorService.shutdown()
    }

    override fun bindItem(holder: CommonRvHolder<ItemLineBinding>, position: Int, binding: ItemLineBinding, bean: XianLu) {
        binding.tvName.setText(bean.title)
        binding.rootview.setOnClickListener {
            // Clears and rebinds any previously selected item, so only the clicked item stays
            // selected; this row's own icon is set directly instead of being rebound.
            for (i in items.indices) {
                if (items[i].selector) {
                    items[i].selector = false
                    notifyItemChanged(i)
                }
            }
            bean.selector = true
            binding.ivSelect.setImageResource(R.mipmap.ic_radio_on)
            // Throws if no listener was set before the first click.
            itemClickListener!!.onItemClick(position)
        }
        if (bean.selector) {
            // The selected row takes focus each time it is bound.
            binding.rootview.requestFocus()
            binding.ivSelect.setImageResource(R.mipmap.ic_radio_on)
        } else {
            binding.ivSelect.setImageResource(R.mipmap.ic_radio_off)
        }
        if (bean.is_free() == 1) binding.ivFree.visibility = View.VISIBLE else binding.ivFree.visibility = View.INVISIBLE
        // The rotation starts on every bind and is cleared only once netType holds a measured
        // value: -1.0 keeps it spinning with the loading icon, while 120 gives good, 180 fair and
        // 300 poor, each stopping it.
        val animation = AnimationUtils.loadAnimation(VpnApp.context, R.anim.animate_rotate)
        animation.setInterpolator(LinearInterpolator())
        binding.ivRight.startAnimation(animation)
        if (bean.netType == -1.0f) {
            binding.ivRight.setImageResource(R.mipmap.ic_loading)
        } else if (bean.netType <= 150.0f && bean.netType != -1.0f) {
            binding.ivRight.setImageResource(R.mipmap.ic_signal_good)
            binding.ivRight.clearAnimation()
            animation.cancel()
        } else if (bean.netType > 150.0f && bean.netType < 250.0f) {
            binding.ivRight.setImageResource(R.mipmap.ic_signal_fair)
            animation.cancel()
            binding.ivRight.clearAnimation()
        } else if (bean.netType >= 250.0f) {
            binding.ivRight.setImageResource(R.mipmap.ic_signal_poor)
            animation.cancel()
            binding.ivRight.clearAnimation()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonRvHolder<ItemLineBinding> {
        return CommonRvHolder(ItemLineBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    /**
     * pingAll never reads the returned value; the task's effect is the write to netType on the
     * shared item.
     */
    internal inner class PingTask internal constructor(private val line: XianLu) : Callable<XianLu> {
        override fun call(): XianLu {
            return measurePing(line)
        }

        fun measurePing(line: XianLu): XianLu {
            line.netType = line.getPing()
            return line
        }
    }
}
