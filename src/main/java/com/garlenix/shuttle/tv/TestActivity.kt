/*
 * Displays the string passed in the key extra on tvValue and does nothing else. The binding is
 * assigned in getBindView and is read only after super.onCreate returns.
 */
package com.garlenix.shuttle.tv

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.garlenix.shuttle.tv.base.BaseActivity
import com.garlenix.shuttle.tv.databinding.ActivityTestBinding

class TestActivity : BaseActivity() {

    private lateinit var binding : ActivityTestBinding

    override fun getBindView(): ViewBinding {
        binding = ActivityTestBinding.inflate(layoutInflater)
        return binding
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val value = intent.getStringExtra("key")
        binding.tvValue.text = value
    }
}
