/*
 * Base activity that creates a message dialog and a non-cancelable loading dialog, removes the
 * title bar, lays content out behind transparent status and navigation bars, and then sets the
 * content view from the binding that a subclass returns. The navigation bar turns black only when
 * hasNavigationBar reports that one is present.
 */
package com.garlenix.shuttle.tv.base

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import app.common.LoadingDialog
import app.common.MessageDialog

abstract class BaseActivity : AppCompatActivity() {

    var dialog: MessageDialog? = null
    var loadingDialog: LoadingDialog? = null
        private set

    // Compares the real display height with the usable height to detect a navigation bar
    fun hasNavigationBar(): Boolean {
        val wm = windowManager
        val display = wm.defaultDisplay
        try {
            val c = Class.forName("android.view.Display")
            val method = c.getMethod("getRealMetrics", DisplayMetrics::class.java)
            val displayMetrics = DisplayMetrics()
            // getRealMetrics fills in the full panel size, while the default display height leaves
            // out system decorations. For example, a real height of 1920 against a usable height
            // of 1848 means a bar is present. Any reflection failure falls through to false.
            method.invoke(display, displayMetrics)
            return displayMetrics.heightPixels != wm.defaultDisplay.height
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialog = MessageDialog(this)
        dialog!!.setCancelable(false)
        loadingDialog = LoadingDialog(this)
        loadingDialog?.setCancelable(false)
        loadingDialog?.setMessage("加载中")
        // A window feature must be requested before any content is added, so this call stays ahead
        // of setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE)

            val sdkInt = Build.VERSION.SDK_INT
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
            if (sdkInt >= Build.VERSION_CODES.M) {
                // This assignment replaces the flags set above, so on API 23 and later only
                // layout-fullscreen and dark status bar icons remain.
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            if (hasNavigationBar()) {
                window.navigationBarColor = Color.BLACK
            }

        // getBindView runs inside a subclass's super.onCreate call, so it must not rely on
        // anything the subclass sets after that call.
        setContentView(getBindView().root)
    }
    abstract fun getBindView(): ViewBinding
}
