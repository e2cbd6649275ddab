/*
 * Runs a startup chain on launch. A first request fetches a value that is cached under key.urls,
 * then the update check runs, then an automatic login with the stored credentials; each step
 * starts only from the previous step's callback. Depending on the outcome, the screen hands off to
 * MainActivity or LoginActivity and finishes, shows an update dialog, or stays where it is when
 * the first request fails and nothing is cached. All account data passes through PrefsStore, which
 * the login and register screens also fill.
 */
package com.garlenix.shuttle.tv

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import app.common.MessageDialog
import app.common.PrefsStore
import app.common.showToast
import app.common.startActivityWithExtras
import download.ApkDownloader
import app.http.HttpRequest
import app.http.ResponseCallback
import com.garlenix.shuttle.tv.base.BaseActivity
import com.garlenix.shuttle.tv.databinding.ActivitySplashBinding
import org.json.JSONException
import org.json.JSONObject
import kotlin.system.exitProcess

class SplashActivity : BaseActivity() {

    private lateinit var binding : ActivitySplashBinding

    override fun getBindView(): ViewBinding {
        binding = ActivitySplashBinding.inflate(layoutInflater)
        return binding
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fetchUrls()
    }

    fun fetchUrls(){
        var request = HttpRequest(-2, object : ResponseCallback{
            override fun onError(reqCode: Int, msg: String?) {
                msg?.let {
                    this@SplashActivity.showToast(msg)
                }
                // Falls back to the value stored by an earlier successful run. With nothing
                // stored, the chain stops here and the splash screen stays up with only the toast.
                val urlsJson = PrefsStore.getStringOrDefault("key.urls", "")
                if(!urlsJson.isNullOrEmpty()){
                    checkAppUpdate()
                }
            }

            override fun onSuccess(reqCode: Int, response: String?) {
                try {
                    val json = JSONObject(response)
                    val url = json.getString("data")
                    PrefsStore.putString("key.urls", url)
                    checkAppUpdate()
                } catch (e: JSONException) {
                    e.printStackTrace()
                    onError(reqCode, "接口请求失败")
                }
            }
        }, null)
        request.send()
    }

    private fun checkAppUpdate(){
        var request = HttpRequest(1005, object : ResponseCallback{
            override fun onError(reqCode: Int, msg: String?) {
                msg?.let {
                    this@SplashActivity.showToast(msg)
                }
                autoLogin()
            }

            override fun onSuccess(reqCode: Int, response: String?) {
                val json = JSONObject(response)
                val needUpdate = json.getJSONObject("data").getInt("up")
                // When up is 0 no dialog appears. Any other value shows the dialog, and force sets
                // the negative button: 0 gives a cancel button that continues to autoLogin, and
                // any other value gives an exit button that ends the process.
                if(needUpdate == 0){
                    autoLogin()
                }else{
                    //update or force to upgrade
                    val force = json.getJSONObject("data").getInt("force")
                    val messageDialog = MessageDialog(this@SplashActivity)
                    // The dialog cannot be cancelled, so it can only be left through its two
                    // buttons.
                    messageDialog.setCancelable(false)
                    messageDialog.setTitle("系统提示")
                    messageDialog.setMessage(json.getJSONObject("data").getString("summary"))
                    messageDialog.setNegativeButton(View.OnClickListener {
                        messageDialog.dismiss()
                        if(force == 0){
                            autoLogin()
                        }else{
                            exitProcess(0)
                        }
                    }, if (force == 0) "取消" else "退出应用")
                    messageDialog.setPositiveButton(View.OnClickListener {
                        messageDialog.dismiss()
                        // loadingDialog is nullable, so the progress message appears only when it
                        // exists. Once the download starts, nothing in this class moves on to
                        // login.
                        loadingDialog?.setMessage("升级中...")
                        loadingDialog?.show()
                        val url = json.getJSONObject("data").getString("down_load_url")
                        ApkDownloader.with(this@SplashActivity)
                            .setFileName(getString(R.string.app_name)+".apk")
                            .setDownloadUrl(url)
                            .setIcon(R.drawable.ic_launcher)
                            .download()
                    }, "升级")
                    messageDialog.show()
                }

            }

        }, null)
        request.send()
    }

    private fun autoLogin() {
        val userId = PrefsStore.getStringOrDefault("key.userid", "")
        var userName = PrefsStore.getStringOrDefault("key.username", "")
        var password = PrefsStore.getStringOrDefault("key.password", "")
        // All three stored values must be non-empty. The password is stored only when it was typed
        // at registration or carried in a response. For example, a stored token and username with
        // an empty password go straight to LoginActivity without any request.
        if(userId!!.length > 0 && userName!!.length > 0 && password!!.length > 0){
            var request = HttpRequest(1001, object : ResponseCallback{
                override fun onError(reqCode: Int, msg: String?) {
                    msg?.let {
                        this@SplashActivity.showToast(it)
                    }
                    // A failed auto-login leaves the stored values in place and falls back to the
                    // manual login screen.
                    this@SplashActivity.startActivityWithExtras(LoginActivity::class.java)
                    finish()
                }

                override fun onSuccess(reqCode: Int, response: String?) {
                    val json = JSONObject(response)
                    PrefsStore.putString("key.userid", json.getJSONObject("data").getString("token"))
                    PrefsStore.putString("key.username", json.getJSONObject("data").getString("username"))
                    if(json.getJSONObject("data").has("password")){
                        PrefsStore.putString("key.password", json.getJSONObject("data").getString("password"))
                    }
                    PrefsStore.putString("key.uuid", json.getJSONObject("data").getString("uuid"))
                    PrefsStore.putString("key.expire", json.getJSONObject("data").getString("vip_time"))
                    PrefsStore.putString("key.expire.time", json.getJSONObject("data").getString("left_time"))
                    PrefsStore.putInt("key.usertype", json.getJSONObject("data").getInt("usertype"))
                    PrefsStore.putInt("key.need_bind", json.getJSONObject("data").getInt("need_bind"))
                    // Every branch that leaves this screen also finishes it, so Back from the next
                    // screen does not return to the splash.
                    this@SplashActivity.startActivityWithExtras(MainActivity::class.java)
                    finish()
                }
            }, null)
            request.send()
        }else{
            startActivityWithExtras(LoginActivity::class.java)
            finish()
        }
    }
}
