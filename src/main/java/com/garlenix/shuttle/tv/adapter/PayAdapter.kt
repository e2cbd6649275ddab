/*
 * Shows purchasable packs with a name and price, keeps one pack selected through each item's
 * selector flag, and marks that pack with a check icon and a highlighted background. Focus also
 * switches the background, so the focused row and the selected row can both appear highlighted.
 */
package com.garlenix.shuttle.tv.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garlenix.shuttle.tv.R
import com.garlenix.shuttle.tv.databinding.ItemPackBinding
import com.garlenix.shuttle.tv.mode.PayMode

class PayAdapter : CommonRvAdapter<PayMode.Data, ItemPackBinding>() {
    override fun bindItem(holder: CommonRvHolder<ItemPackBinding>, position: Int, binding: ItemPackBinding, bean: PayMode.Data) {
        // Losing focus resets the background to the unselected style even on the selected row, and
        // it stays that way until the row is bound again.
        binding.rlItemPack.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                binding.rlItemPack.setBackgroundResource(R.drawable.zhekou_corner_shap_tv)
            } else {
                binding.rlItemPack.setBackgroundResource(R.drawable.zhekou_corner_shap_no)
            }
        }
        if (bean.selector) {
            binding.ivChack.setImageResource(R.mipmap.ic_check_on)
            binding.rlItemPack.setBackgroundResource(R.drawable.zhekou_corner_shap_tv)
        } else {
            binding.ivChack.setImageResource(R.mipmap.ic_check_off)
            binding.rlItemPack.setBackgroundResource(R.drawable.zhekou_corner_shap_no)
        }
        binding.tvTop.setText(bean.name)
        binding.tvRight.setText(java.lang.String.valueOf(bean.money))
        binding.rlItemPack.setOnClickListener {
            // Unselects and rebinds any other selected item first, so only the clicked pack
            // remains selected; the listener is optional here and is skipped when unset.
            for (i in items.indices) {
                if (items[i].selector) {
                    items[i].selector = false
                    notifyItemChanged(i)
                }
            }
            bean.selector = true
            binding.ivChack.setImageResource(R.mipmap.ic_check_on)
            binding.rlItemPack.setBackgroundResource(R.drawable.zhekou_corner_shap_tv)
            if (itemClickListener != null) itemClickListener!!.onItemClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonRvHolder<ItemPackBinding> {
        return CommonRvHolder(ItemPackBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }
}
