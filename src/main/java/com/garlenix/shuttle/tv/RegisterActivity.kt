/*
 * Registers a new account using the login layout, which it relabels for registration and extends
 * with a second password field. Input is checked locally first: the account and password must be
 * non-empty, and both password entries must match after trimming. The credentials are then cached
 * in PrefsStore and the registration request runs. On success the returned account record replaces
 * the cached values and the screen closes with result 1001. A link switches to LoginActivity
 * instead, and each field has a clear icon that is visible only while the field holds text.
 */
package com.garlenix.shuttle.tv

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.viewbinding.ViewBinding
import app.common.PrefsStore
import app.common.showToast
import app.common.startActivityWithExtras
import app.http.HttpRequest
import app.http.ResponseCallback
import com.garlenix.shuttle.tv.base.BaseActivity
import com.garlenix.shuttle.tv.databinding.ActivityLoginBinding
import org.json.JSONObject

class RegisterActivity : BaseActivity() {

    private lateinit var binding : ActivityLoginBinding

    override fun getBindView(): ViewBinding {
        binding = ActivityLoginBinding.inflate(layoutInflater)
        return binding
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.flBack.setOnClickListener { v -> onBackClick(v) }
        binding.ivClearAccount.setOnClickListener { v -> onClearAccountClick(v) }
        binding.ivClearPassword.setOnClickListener { v -> onClearPasswordClick(v) }
        // This only clears the text. The field's own watcher then sees an empty string and hides
        // this icon, unlike the other two clear handlers, which also hide theirs directly.
        binding.ivClearPasswordTry.setOnClickListener { binding.etPasswordTry.text.clear() }
        binding.etAccount.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // INVISIBLE rather than GONE keeps the icon's space in the row, so the field does not
            // change width when the first character is typed or the last one deleted.
            override fun afterTextChanged(s: Editable?) {
                if(s.toString().length > 0){
                    binding.ivClearAccount.visibility = View.VISIBLE
                }else{
                    binding.ivClearAccount.visibility = View.INVISIBLE
                }
            }

        })
        binding.etPassword.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if(s.toString().length > 0){
                    binding.ivClearPassword.visibility = View.VISIBLE
                }else{
                    binding.ivClearPassword.visibility = View.INVISIBLE
                }
            }

        })
        binding.etPasswordTry.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if(s.toString().length > 0){
                    binding.ivClearPasswordTry.visibility = View.VISIBLE
                }else{
                    binding.ivClearPasswordTry.visibility = View.INVISIBLE
                }
            }

        })
        binding.btLogin.setOnClickListener { v -> onSubmitClick(v) }
        binding.llReg.setOnClickListener { v -> onLoginLinkClick(v) }
        // Shows the confirm-password row and swaps the labels for a registration title and an
        // "already have an account? log in" prompt, so the shared login layout can serve this
        // screen.
        binding.rlPasswordTry.visibility = View.VISIBLE
        binding.tvDes.setText("已有账号?请")
        binding.tvRegistertv.setText("登录")
        binding.tvTitle.setText("用户注册")
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onClearAccountClick(view: View) {
        binding.etAccount.text.clear()
        binding.ivClearAccount.visibility = View.INVISIBLE
    }

    private fun onClearPasswordClick(view: View) {
        binding.etPassword.text.clear()
        binding.ivClearPassword.visibility = View.INVISIBLE
    }

    private fun onSubmitClick(view: View) {
        val account = binding.etAccount.text.toString().trim()
        if(account.length == 0){
            showToast("请输入账号")
            return
        }
        val password = binding.etPassword.text.toString().trim()
        if(password.length == 0){
            showToast("请输入密码")
            return
        }
        // Both sides are trimmed, so " abc1 " and "abc1" count as equal and "abc1" is what gets
        // stored. A mismatch stops here, before anything is saved.
        if(password != binding.etPasswordTry.text.toString().trim()){
            showToast("两次输入的密码不一致")
            return
        }
        // These are written before the request, so they stay cached even when registration fails.
        // On success the response overwrites the username, and also the password when the response
        // includes one.
        PrefsStore.putString("key.username", account)
        PrefsStore.putString("key.password", password)
        doRegister()
    }

    private fun onLoginLinkClick(view: View) {
        // This screen finishes itself, so Back from LoginActivity does not return here.
        startActivityWithExtras(LoginActivity::class.java)
        finish()
    }

    fun doRegister(){
        var request = HttpRequest(1002, object : ResponseCallback{
            override fun onError(reqCode: Int, msg: String?) {
                msg?.let {
                    this@RegisterActivity.showToast(it)
                }
            }

            override fun onSuccess(reqCode: Int, response: String?) {
                // Stores the same fields as the other account responses, with the token under
                // key.userid. Result code 1001 is set before finish so that the calling screen
                // receives it.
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
                setResult(1001)
                finish()
            }

        }, null)
        request.send()
    }
}
