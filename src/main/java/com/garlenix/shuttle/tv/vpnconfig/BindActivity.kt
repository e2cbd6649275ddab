/*
 * Collects an account and a password, stores them in PrefsStore and sends request 1001. On success
 * it saves the returned user data and finishes with result code 1001; on failure it shows the
 * server's message and stays open. Each input has a clear icon that a TextWatcher shows only while
 * the field holds text. The register link opens RegisterActivity and closes this screen.
 */
package com.garlenix.shuttle.tv.vpnconfig

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.viewbinding.ViewBinding
import app.common.PrefsStore
import app.common.showToast
import app.common.startActivityWithExtras
import app.http.ResponseCallback
import app.http.HttpRequest
import com.garlenix.shuttle.tv.RegisterActivity
import com.garlenix.shuttle.tv.base.BaseActivity
import com.garlenix.shuttle.tv.databinding.ActivityLoginBinding
import org.json.JSONObject

class BindActivity : BaseActivity() {

    lateinit var binding: ActivityLoginBinding

    /**
     * binding is lateinit, so this must run before onCreate touches it; otherwise the access
     * throws UninitializedPropertyAccessException.
     */
    override fun getBindView(): ViewBinding {
        binding = ActivityLoginBinding.inflate(layoutInflater)
        return binding
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.apply {
            flBack.setOnClickListener { finish() }

            ivClearAccount.setOnClickListener {
                // Clearing the text also fires afterTextChanged, which hides the icon as well.
                binding.etAccount.text.clear()
                ivClearAccount.visibility = View.INVISIBLE
            }

            ivClearPassword.setOnClickListener {
                binding.etPassword.text.clear()
                ivClearPassword.visibility = View.INVISIBLE
            }

            etAccount.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // INVISIBLE rather than GONE keeps the icon's layout space, so the field does
                    // not shift when the icon appears.
                    if (s.toString().isNotEmpty()) {
                        ivClearAccount.visibility = View.VISIBLE
                    } else {
                        ivClearAccount.visibility = View.INVISIBLE
                    }
                }
            })

            etPassword.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    if (s.toString().isNotEmpty()) {
                        ivClearPassword.visibility = View.VISIBLE
                    } else {
                        ivClearPassword.visibility = View.INVISIBLE
                    }
                }
            })

            btLogin.setOnClickListener {
                var username = binding.etAccount.text.toString().trim()
                // The empty checks use trimmed text, so input made only of whitespace is rejected
                // with a toast.
                if (username.isEmpty()) {
                    this@BindActivity.showToast("请输入账号")
                    return@setOnClickListener
                }

                var password = binding.etPassword.text.toString().trim()
                if (password.isEmpty()) {
                    this@BindActivity.showToast("请输入密码")
                    return@setOnClickListener
                }

                // The raw, untrimmed text is what gets stored.
                PrefsStore.putString("key.username", binding.etAccount.text.toString())
                PrefsStore.putString("key.password", binding.etPassword.text.toString())
                login()
            }
        }

        binding.llReg.setOnClickListener {
            this@BindActivity.startActivityWithExtras(RegisterActivity::class.java)
            finish()
        }
    }

    fun login() {
        HttpRequest(
            1001, object : ResponseCallback {
                override fun onSuccess(code: Int, response: String?) {
                    // Fields are read from the data object. getString and getInt throw
                    // JSONException when a key is missing, which ends this handler before
                    // setResult. password is the exception: it is stored only when present.
                    var json = JSONObject(response)
                    var token = json.getJSONObject("data").getString("token")
                    PrefsStore.putString("key.userid", token)

                    var username = json.getJSONObject("data").getString("username")
                    PrefsStore.putString("key.username", username)

                    if (json.getJSONObject("data").has("password")) {
                        var password = json.getJSONObject("data").getString("password")
                        PrefsStore.putString("key.password", password)
                    }

                    var uuid = json.getJSONObject("data").getString("uuid")
                    PrefsStore.putString("key.uuid", uuid)

                    var vipTime = json.getJSONObject("data").getString("vip_time")
                    // vip_time and left_time are stored as strings, under key.expire and
                    // key.expire.time.
                    PrefsStore.putString("key.expire", vipTime)

                    var leftTime = json.getJSONObject("data").getString("left_time")
                    PrefsStore.putString("key.expire.time", leftTime)

                    var userType = json.getJSONObject("data").getInt("usertype")
                    PrefsStore.putInt("key.usertype", userType)

                    // A caller that started this activity for a result receives 1001.
                    setResult(1001)
                    finish()
                }

                override fun onError(code: Int, msg: String?) {
                    // A null message shows nothing.
                    msg?.let { this@BindActivity.showToast(it) }
                }
            }, null
        ).send()
    }
}
