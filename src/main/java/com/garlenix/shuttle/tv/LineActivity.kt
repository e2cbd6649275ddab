/*
 * Lets the user pick a server line. onCreate wires the list and its click handler. loadLines then
 * fetches the list with request 1003 and stores the raw data array under "key.line", and showLines
 * reads it back through LineRepository, marks the stored pick and pings every line. pick stores
 * the choice and ends the screen with a result code that tells the caller whether the line
 * changed.
 */
package com.garlenix.shuttle.tv

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import app.common.LineRepository
import app.common.PrefsStore
import app.common.showToast
import app.http.HttpRequest
import app.http.ResponseCallback
import com.garlenix.shuttle.tv.adapter.LineAdapter
import com.garlenix.shuttle.tv.base.BaseActivity
import com.garlenix.shuttle.tv.databinding.ActivityLineBinding
import listener.OnItemClickListener
import org.json.JSONObject

/**
 * Line picker: loads the line list into "key.line", pings every line and stores the pick in
 * "key.xianluid" and "key.isfree". Returns 101 for the line already chosen, 102 for another one.
 */
class LineActivity : BaseActivity() {
    private lateinit var binding: ActivityLineBinding
    private val adapter = LineAdapter()

    override fun getBindView(): ViewBinding {
        binding = ActivityLineBinding.inflate(layoutInflater)
        return binding
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.flBack.setOnClickListener { finish() }
        binding.rlList.layoutManager = LinearLayoutManager(this)
        binding.rlList.adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) = pick(position)
        })
        loadLines()
    }

    private fun loadLines() {
        loadingDialog?.show()
        HttpRequest(1003, object : ResponseCallback {
            override fun onSuccess(code: Int, data: String?) {
                loadingDialog?.dismiss()
                // The array is stored first and then read back through LineRepository, so the
                // screen shows what was stored.
                PrefsStore.putString("key.line", JSONObject(data).getJSONArray("data").toString())
                showLines()
            }

            override fun onError(code: Int, info: String?) {
                loadingDialog?.dismiss()
                info?.let { showToast(it) }
            }
        }, null).send()
    }

    private fun showLines() {
        // Nothing is shown when the repository returns no list.
        val lines = LineRepository.loadLines() ?: return
        val chosen = PrefsStore.getStringOrDefault("key.xianluid", "")
        lines.forEach { it.selector = it.id == chosen }
        adapter.items = lines
        adapter.pingAll()
    }

    private fun pick(position: Int) {
        val line = adapter.items[position]
        // The comparison happens before the store below overwrites the old id.
        val same = line.id == PrefsStore.getStringOrDefault("key.xianluid", "")
        PrefsStore.putString("key.xianluid", line.id!!)
        PrefsStore.putInt("key.isfree", line.is_free())
        setResult(if (same) 101 else 102)
        finish()
    }
}
