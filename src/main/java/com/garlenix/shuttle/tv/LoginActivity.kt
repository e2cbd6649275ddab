/*
 * Runs the TV login screen: it checks the account and password fields, saves what was typed to
 * PrefsStore, and sends request 1001. On success it copies the session fields from the response's
 * "data" object into PrefsStore, returns result code 1001, opens MainActivity and closes itself.
 * Text watchers show each field's clear icon only while that field has text. The focus listener
 * swaps the login button's background for D-pad highlighting.
 */
package com.garlenix.shuttle.tv

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.viewbinding.ViewBinding
import app.http.HttpRequest
import app.http.ResponseCallback
import app.common.PrefsStore
import app.common.showToast
import app.common.startActivityWithExtras
import com.garlenix.shuttle.tv.base.BaseActivity
import com.garlenix.shuttle.tv.databinding.ActivityLoginBinding
import org.json.JSONObject

class LoginActivity : BaseActivity() {
    private lateinit var binding: ActivityLoginBinding
    /**
     * This is the only place binding is assigned, so it must run before onCreate touches any view;
     * otherwise the lateinit access throws.
     */
    override fun getBindView(): ViewBinding {
        binding = ActivityLoginBinding.inflate(layoutInflater)
        return binding
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Starts with the unfocused (black) background, the same one the focus listener at the end
        // of onCreate sets on focus loss.
        binding.btLogin.setBackgroundResource(R.drawable.shape_black_press_7)

        //返回
        binding.flBack.setOnClickListener { finish() }
        //清除账号
        binding.ivClearAccount.setOnClickListener {
            binding.etAccount.text.clear()
            binding.ivClearAccount.visibility = View.INVISIBLE
        }
        //清除密码
        binding.ivClearPassword.setOnClickListener {
            binding.etPassword.text.clear()
            binding.ivClearPassword.visibility = View.INVISIBLE
        }

        //账号监听
        binding.etAccount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // INVISIBLE rather than GONE keeps the icon's space, so the text field does not
                // shift when the icon toggles.
                if (s.toString().isNotEmpty()) {
                    binding.ivClearAccount.visibility = View.VISIBLE
                } else {
                    binding.ivClearAccount.visibility = View.INVISIBLE
                }
            }
        })

        //密码监听
        binding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotEmpty()) {
                    binding.ivClearPassword.visibility = View.VISIBLE
                } else {
                    binding.ivClearPassword.visibility = View.INVISIBLE
                }
            }
        })

        //登录
        binding.btLogin.setOnClickListener {
            // The trimmed text is only used to reject blank input; "   " counts as empty here.
            val userName = binding.etAccount.text.toString().trim()
            if (userName.isEmpty()) {
                showToast("请输入账号")
                return@setOnClickListener
            }
            val password = binding.etPassword.text.toString().trim()
            if (password.isEmpty()) {
                showToast("请输入密码")
                return@setOnClickListener
            }

            // The untrimmed text is what gets stored, so " bob " passes the check above and is
            // saved with its spaces.
            val account = binding.etAccount.text.toString()
            PrefsStore.putString("key.username", account)

            val psw = binding.etPassword.text.toString()
            PrefsStore.putString("key.password", psw)

            // Both credentials are stored before the request is sent; the request itself is built
            // with a null third argument.
            requestLogin()
        }

        //注册
        binding.llReg.setOnClickListener {
            startActivityWithExtras(RegisterActivity::class.java)
            // Finishing here means Back from registration does not return to this screen.
            finish()
        }

        binding.btLogin.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) binding.btLogin.setBackgroundResource(R.drawable.shape_white_press_7) else binding.btLogin.setBackgroundResource(
                R.drawable.shape_black_press_7
            )
        }
    }

    fun requestLogin() {
        // 1001 is used both as this request's code and as the activity result set on success.
        HttpRequest(1001, object : ResponseCallback {
            override fun onSuccess(requestCode: Int, response: String?) {
                // JSONObject throws JSONException on null or malformed text, and every
                // getString/getInt below throws on a missing key, so a failure part-way leaves the
                // earlier keys already written.
                val json = JSONObject(response)
                PrefsStore.putString("key.userid", json.getJSONObject("data").getString("token"))
                // Replaces the typed username stored before the request with the server's value.
                PrefsStore.putString("key.username", json.getJSONObject("data").getString("username"))
                // Password is optional in the response; when absent, the typed password saved
                // before the request is kept.
                if (json.getJSONObject("data").has("password")) PrefsStore.putString("key.password", json.getJSONObject("data").getString("password"))
                PrefsStore.putString("key.uuid", json.getJSONObject("data").getString("uuid"))
                PrefsStore.putString("key.expire", json.getJSONObject("data").getString("vip_time"))
                PrefsStore.putString("key.expire.time", json.getJSONObject("data").getString("left_time"))
                PrefsStore.putInt("key.usertype", json.getJSONObject("data").getInt("usertype"))
                PrefsStore.putInt("key.need_bind", json.getJSONObject("data").getInt("need_bind"))
                // The response carries the token and password, so it is not logged
                Log.e("login  ", "requestSuccess: 2")
                // Lets a caller started for a result see code 1001 before this activity finishes.
                setResult(1001)
                startActivityWithExtras(MainActivity::class.java)
                finish()
            }

            override fun onError(requestCode: Int, error: String?) {
                // A null error message shows no toast, so the user gets no feedback in that case.
                if (error != null) {
                    showToast(error)
                }
            }
        }, null).send()
    }
}
