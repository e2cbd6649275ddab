/*
 * Shows one web page under a toolbar, taking its title and address from the intent extras that
 * start puts in. onCreate wires the toolbar, feeds page progress into the loading bar, hides that
 * bar when a page finishes, and then loads the page. The toolbar navigation button and the
 * hardware back key both step back through the web history first, and leave the screen only when
 * there is no history left.
 */
package com.garlenix.shuttle.tv

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.viewbinding.ViewBinding
import com.garlenix.shuttle.tv.base.BaseActivity
import com.garlenix.shuttle.tv.databinding.ActivityWebViewBinding
import app.common.startActivityWithExtras

class WebViewActivity : BaseActivity() {
    companion object {
        /**
         * The extra keys "title" and "url" must match the keys read by pageTitle and pageUrl
         * below.
         */
        fun start(context: Context, title: String, url: String) {
            context.startActivityWithExtras(WebViewActivity::class.java, "title" to title, "url" to url)
        }
    }

    private val pageUrl by lazy { intent.getStringExtra("url") }
    private val pageTitle by lazy { intent.getStringExtra("title") }
    private lateinit var binding: ActivityWebViewBinding

    private fun onNavigationClick(view: View?) {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            onBackPressed()
        }
    }

    /**
     * Stores the inflated binding in the field as a side effect; onCreate reads binding right
     * after super.onCreate, so this must already have run by then.
     */
    override fun getBindView(): ViewBinding = ActivityWebViewBinding.inflate(layoutInflater).apply { binding = this }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.toolbar.setNavigationOnClickListener { v: View? ->
            onNavigationClick(v)
        }
        binding.toolbar.title = pageTitle
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                binding.loading.progress = newProgress
            }
        }
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                binding.loading.visibility = View.GONE
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
        // Throws if the activity was started without a url extra.
        binding.webView.loadUrl(pageUrl!!)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (binding.webView.canGoBack()) {
                binding.webView.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
