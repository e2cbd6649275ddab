/*
 * Lists payment packages, lets the user pick one and a payment channel, creates an order, shows
 * its QR code, and then confirms the payment. onCreate starts two requests and builds the views:
 * loadPayChannels reveals and wires the channel buttons, initViews creates the list and its
 * adapter, and loadPayModes fills payList and preselects one entry. startPayment sends
 * selectedData and payTypeId to create an order; on success it stores orderNo and opens a
 * PaymentDialog whose completion button calls checkPayResult. onResume copies account fields into
 * PrefsStore, and startPayment later reads key.need_bind from there to choose its branch.
 */
package com.garlenix.shuttle.tv

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.garlenix.shuttle.tv.adapter.PayAdapter
import com.garlenix.shuttle.tv.base.BaseActivity
import com.garlenix.shuttle.tv.databinding.ActivityPaylistBinding
import com.garlenix.shuttle.tv.mode.CreateOrder
import com.garlenix.shuttle.tv.mode.PayMode
import app.common.PrefsStore
import app.common.showToast
import app.common.startActivityWithExtras
import app.dialog.PaymentDialog
import app.http.HttpRequest
import app.http.ResponseCallback
import app.http.UrlParam
import listener.OnItemClickListener
import org.json.JSONException
import org.json.JSONObject
import java.util.Hashtable

class PayListActivity : BaseActivity() {
    /**
     * Assigned only in getBindView, so every binding access in this class depends on that call
     * having run first.
     */
    lateinit var binding: ActivityPaylistBinding
    /**
     * Created in initViews; the loadPayModes callback dereferences it with !!.
     */
    var adapter: PayAdapter? = null
    /**
     * Nothing in this class changes it, so loadPayModes preselects the first package.
     */
    var selectedIndex: Int = 0
    /**
     * Package whose id is sent as package_id; set by the preselection in loadPayModes and by list
     * clicks, and null before either happens.
     */
    var selectedData: PayMode.Data? = null
    val payList = mutableListOf<PayMode.Data>()
    /**
     * Written by the order-creation success path (here or in PayOrderCallback) and read by
     * checkPayResult; empty until an order has been created.
     */
    var orderNo: String = ""
    /**
     * Channel id from the most recent startPayment call; "1" until then.
     */
    var payTypeId:String = "1"

    /**
     * Inflating here and keeping the result in the lateinit field is what lets later methods reach
     * the views.
     */
    override fun getBindView(): ViewBinding {
        binding = ActivityPaylistBinding.inflate(layoutInflater)
        return binding
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadPayChannels()
        // Runs before loadPayModes sends its request, so the adapter exists by the time that
        // response's callback uses adapter!!.
        initViews()
        loadPayModes()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from LoginActivity, so key.need_bind reflects
        // the latest account state before the next startPayment.
        refreshUserInfo()
    }

    /**
     * Encodes content as a QR code and paints each module as colorBlack or colorWhite into an
     * ARGB_8888 bitmap. Returns null for empty content, a negative size, or a WriterException.
     * Empty hint strings are left out of the map, so ZXing's defaults apply to those settings.
     */
    fun createQrCode(
        content: String,
        width: Int,
        height: Int,
        characterSet: String,
        errorCorrectionLevel: String,
        margin: String,
        colorBlack: Int,
        colorWhite: Int
    ): Bitmap? {
        if (TextUtils.isEmpty(content)) return null
        if (width < 0 || height < 0) return null
        try {
            var hints = Hashtable<EncodeHintType, String>()
            if (!TextUtils.isEmpty(characterSet)) {
                hints[EncodeHintType.CHARACTER_SET] = characterSet
            }
            if (!TextUtils.isEmpty(errorCorrectionLevel)) hints[EncodeHintType.ERROR_CORRECTION] =
                errorCorrectionLevel
            if (!TextUtils.isEmpty(margin)) {
                hints[EncodeHintType.MARGIN] = margin
            }
            // The loops below read only the top-left width × height cells of the returned matrix.
            val bitMatrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
            // Row-major layout: with width 175, the pixel at x=3, y=2 goes to index 2*175+3 = 353.
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                for (x in 0 until width) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = colorBlack
                    } else {
                        pixels[y * width + x] = colorWhite
                    }
                }
            }
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // The stride equals width, which matches the row-major layout of pixels.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            return bitmap
        } catch (e: WriterException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Reads data.list_new and, for each item whose logo is wechat or alipay, shows that button and
     * binds its click to startPayment with the item's id. Items with any other logo are ignored. A
     * malformed item throws, and the catch then abandons the rest of the list.
     */
    fun loadPayChannels() {
        val request = HttpRequest(
            1011,
            object : ResponseCallback {
                override fun onError(code: Int, errorString: String?) {
                    errorString?.let { this@PayListActivity.showToast(it) }
                }

                override fun onSuccess(code: Int, result: String?) {
                    try {
                        val obj = JSONObject(result)
                        val jsonArray = obj.getJSONObject("data").getJSONArray("list_new")
                        if (jsonArray.length() > 0) {
                            for (i in 0 until jsonArray.length()) {
                                val jsonItem = jsonArray.getJSONObject(i)
                                if (jsonItem.getString("logo") == "wechat") {
                                    binding.btPayWechat.visibility = View.VISIBLE
                                    binding.btPayWechat.setOnClickListener {
                                        // The id is read from the captured item when the button is
                                        // clicked, not while the list is parsed.
                                        startPayment(jsonItem.getString("id"))
                                    }
                                }
                                if (jsonItem.getString("logo") == "alipay") {
                                    binding.btPayAlipay.visibility = View.VISIBLE
                                    // This replaces the fixed "29" listener from initViews,
                                    // because a view keeps only its last click listener.
                                    binding.btPayAlipay.setOnClickListener {
                                        startPayment(jsonItem.getString("id"))
                                    }
                                }

                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            },
            null
        )
        request.send()
    }

    /**
     * Copies account fields from data into PrefsStore. A missing required field throws at that
     * point, and the keys written before it remain stored.
     */
    fun refreshUserInfo() {
        val request = HttpRequest(
            1010,
            object : ResponseCallback {
                override fun onError(code: Int, errorString: String?) {
                    errorString?.let { this@PayListActivity.showToast(it) }
                }

                @Throws(JSONException::class)
                override fun onSuccess(code: Int, result: String?) {
                    val js = JSONObject(result)
                    // The stored key is key.userid, but the value written to it is the token
                    // field.
                    PrefsStore.putString("key.userid", js.getJSONObject("data").getString("token"))
                    PrefsStore.putString(
                        "key.username",
                        js.getJSONObject("data").getString("username")
                    )
                    // The password is optional; when it is absent, any previously stored value
                    // stays in place.
                    if (js.getJSONObject("data").has("password")) {
                        PrefsStore.putString(
                            "key.password",
                            js.getJSONObject("data").getString("password")
                        )
                    }
                    PrefsStore.putString("key.uuid", js.getJSONObject("data").getString("uuid"))
                    PrefsStore.putString(
                        "key.expire",
                        js.getJSONObject("data").getString("vip_time")
                    )
                    PrefsStore.putString(
                        "key.expire.time",
                        js.getJSONObject("data").getString("left_time")
                    )
                    // startPayment treats need_bind == 1 as an unbound account.
                    PrefsStore.putInt("key.usertype", js.getJSONObject("data").getInt("usertype"))
                    PrefsStore.putInt(
                        "key.need_bind",
                        js.getJSONObject("data").getInt("need_bind")
                    )
                    Log.e("33333333333333", js.getJSONObject("data").getInt("need_bind").toString())
                }
            },
            null
        )
        request.send()
    }


    /**
     * Shows the loading dialog, parses the response with Gson, replaces payList, and hands the
     * same list instance to the adapter.
     */
    fun loadPayModes() {
        loadingDialog?.show()
        val request = HttpRequest(
            1007,
            object : ResponseCallback {
                override fun onError(code: Int, errorString: String?) {
                    errorString?.let { this@PayListActivity.showToast(it) }
                    loadingDialog?.dismiss()
                }

                override fun onSuccess(code: Int, result: String?) {
                    loadingDialog?.dismiss()
                    val mode = Gson().fromJson(result, PayMode::class.java)
                    payList.clear()
                    payList.addAll(mode.data)
                    // For example, with three packages and selectedIndex 0, entry 0 is flagged and
                    // selected. With an empty list, nothing is flagged and selectedData keeps its
                    // previous value.
                    if (payList.size > selectedIndex) {
                        selectedData = payList[selectedIndex]
                        payList[selectedIndex].selector = true
                    }
                    adapter!!.items = payList
                }
            },
            null
        )
        request.send()
    }

    fun initViews() {
        binding.flBack.setOnClickListener { finish() }
        // These focus listeners swap the background so that the button currently focused by the
        // remote stands out.
        binding.btPayWechat.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus){
                binding.btPayWechat.setBackgroundResource(R.drawable.bg_btn_focus)
            }else{
                binding.btPayWechat.setBackgroundResource(R.drawable.bg_green_starter)
            }
        }
        binding.btPayAlipay.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus){
                binding.btPayAlipay.setBackgroundResource(R.drawable.bg_btn_focus)
            }else{
                binding.btPayAlipay.setBackgroundResource(R.drawable.bg_green_starter)
            }
        }
        binding.btPayAlipay.setOnClickListener {
            startPayment("29")
        }
        binding.rlList.setLayoutManager(LinearLayoutManager(this))
        adapter = PayAdapter()
        adapter!!.setOnItemClickListener(object : OnItemClickListener {
            // Only selectedData changes here; this listener leaves the selector flags set in
            // loadPayModes untouched.
            override fun onItemClick(position: Int) {
                selectedData = payList[position]
            }
        })
        binding.rlList.setAdapter(adapter)
    }



    /**
     * Records the channel, then branches on key.need_bind. The default of 1 means an account is
     * treated as unbound until refreshUserInfo stores 0. Both branches send the same four
     * parameters. The unbound branch hands the response to PayOrderCallback, and the bound branch
     * handles it in an inline callback with the same steps.
     */
    fun startPayment(typeId: String) {
        payTypeId = typeId
        // Account not bound yet: cancel pays anyway, confirm opens the login screen
        if (PrefsStore.getIntPref("key.need_bind", 1) == 1) {
            dialog?.setTitle("绑定账号")
            dialog!!.setMessage("当前为绑定账号是否绑定?")
            dialog!!.setNegativeButton(View.OnClickListener {
                dialog!!.dismiss()
                loadingDialog?.show()
                val params = ArrayList<UrlParam>()
                // selectedData?.id puts null into package_id if no package has been selected yet.
                params.add(UrlParam("package_id", selectedData?.id))
                params.add(UrlParam("pay_type_id", payTypeId))
                params.add(UrlParam("pay_fail", "https://www.shop.example/"))
                params.add(UrlParam("pay_success", "https://www.shop.example/pay_success.php"))
                val request = HttpRequest(1008, PayOrderCallback(this@PayListActivity), params)
                request.send()
            }, "取消")
            dialog!!.setPositiveButton(View.OnClickListener {
                dialog!!.dismiss()
                showToast("请绑定账号")
                this@PayListActivity.startActivityWithExtras(LoginActivity::class.java
                )
            }, "确定")
            dialog!!.show()
        } else {
            loadingDialog?.show()
            val params = ArrayList<UrlParam>()
            params.add(UrlParam("package_id", selectedData?.id))
            params.add(UrlParam("pay_type_id", payTypeId))
            params.add(UrlParam("pay_fail", "https://www.shop.example/"))
            params.add(UrlParam("pay_success", "https://www.shop.example/pay_success.php"))
            val request = HttpRequest(
                1008,
                object : ResponseCallback {
                    override fun onSuccess(code: Int, result: String?) {
                        Log.e("2222", "requestSuccess: $result")
                        loadingDialog?.dismiss()
                        val order = Gson().fromJson(result, CreateOrder::class.java)
                        // orderNo is stored before the dialog opens, because checkPayResult later
                        // sends this value.
                        orderNo = order.data.order_no
                        val dialog = PaymentDialog(this@PayListActivity)
                        // With cancel disabled, the dialog closes only through one of its two
                        // buttons.
                        dialog.setCancelable(false)
                        // This button only closes the dialog. orderNo still holds this order until
                        // another startPayment overwrites it.
                        dialog.setRightButton(
                            { dialog.dismiss() },
                            "重新支付"
                        )
                        dialog.setLeftButton({
                            dialog.dismiss()
                            checkPayResult()
                        }, "已完成支付")
                        // Encodes the order's qrcode field at 175×175 pixels, with UTF-8 charset,
                        // error correction level H and margin 1.
                        dialog.setIcon(
                            createQrCode(
                                order.data.param.qrcode,
                                175,
                                175,
                                "UTF-8",
                                "H",
                                "1",
                                Color.BLACK,
                                Color.WHITE
                            )!!
                        ).setStyledTitle(1, order.data.param.title).showOrder(order)
                        dialog.show()
                    }

                    override fun onError(code: Int, errorString: String?) {
                        errorString?.let { this@PayListActivity.showToast(it) }
                        loadingDialog?.dismiss()
                    }
                },
                params
            )
            request.send()
        }
    }

    /**
     * Sends orderNo with an empty pay_result. The response body is never read: any success opens
     * PaySuccessActivity and finishes this screen.
     */
    fun checkPayResult() {
        loadingDialog?.show()
        val params = ArrayList<UrlParam>()
        params.add(UrlParam("order_no", orderNo))
        params.add(UrlParam("pay_result", ""))
        val request = HttpRequest(
            1009,
            object : ResponseCallback {
                override fun onSuccess(code: Int, result: String?) {
                    loadingDialog?.dismiss()
                    // For a package named Monthly costing 9.9, pay_info becomes "Monthly", a
                    // space, a newline, a space, then "$9.9".
                    this@PayListActivity.startActivityWithExtras(
                        PaySuccessActivity::class.java,
                        Pair("pay_info", selectedData?.name + " \n $" + selectedData?.money)
                    )
                    finish()
                }

                override fun onError(code: Int, errorString: String?) {
                    errorString?.let { this@PayListActivity.showToast(it) }
                    loadingDialog?.dismiss()
                }
            },
            params
        )
        request.send()
    }

}
