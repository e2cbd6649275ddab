/*
 * Shows the app name and the version behind a "V" in the views bound by getBindView. binding is
 * lateinit, so getBindView must have run before onCreate's own lines read it. The back area just
 * finishes the screen.
 */
package com.garlenix.shuttle.tv

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import app.http.ApiConfig
import com.garlenix.shuttle.tv.base.BaseActivity
import com.garlenix.shuttle.tv.databinding.ActivityAboutBinding

/** The "about" page of the drawer: the app's name and version. */
class AboutActivity : BaseActivity() {
    private lateinit var binding: ActivityAboutBinding

    override fun getBindView(): ViewBinding {
        binding = ActivityAboutBinding.inflate(layoutInflater)
        return binding
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.flBack.setOnClickListener { finish() }
        binding.tvName.text = getString(R.string.app_name)
        // The version name comes from the package info that ApiConfig returns, so the label reads
        // like "V1.2".
        binding.tvVersion.text = "V" + ApiConfig.getPackageInfo()?.versionName
    }
}
