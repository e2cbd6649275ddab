/*
 * Shows the screen after a payment: the text from the pay_info extra is displayed, and the account
 * record is fetched again and written into PrefsStore so later screens read the updated expiry and
 * user type. The refresh only writes preferences and never touches the views. The back area and
 * the OK button both just close the screen.
 */
package com.garlenix.shuttle.tv

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import app.common.PrefsStore
import app.common.showToast
import app.http.HttpRequest
import app.http.ResponseCallback
import com.garlenix.shuttle.tv.base.BaseActivity
import com.garlenix.shuttle.tv.databinding.ActivityPaysuccessBinding
import org.json.JSONObject

class PaySuccessActivity : BaseActivity() {

    private lateinit var binding : ActivityPaysuccessBinding

    override fun getBindView(): ViewBinding {
        binding = ActivityPaysuccessBinding.inflate(layoutInflater)
        return binding
    }

    fun fetchUserInfo(){
        var request = HttpRequest(1010, object : ResponseCallback{
            override fun onError(reqCode: Int, msg: String?) {
                msg?.let {
                    this@PaySuccessActivity.showToast(it)
                }
            }

            override fun onSuccess(reqCode: Int, response: String?) {
                // Every field is read from the data object, and the token is stored under
                // key.userid. The password is written only when the response has one, so an older
                // stored password is kept when it is absent. usertype and need_bind are stored as
                // ints and the rest as strings.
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
            }
        }, null)
        request.send()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.flBack.setOnClickListener { v -> onBackClick(v) }
        binding.btOk.setOnClickListener{ v -> onOkClick(v) }
        var payInfo = intent.getStringExtra("pay_info")
        binding.tvPaydes.text = payInfo
        // This runs once per creation, so each recreation of the activity, such as after a
        // rotation, sends the request again.
        fetchUserInfo()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onOkClick(view: View) {
        finish()
    }
}
