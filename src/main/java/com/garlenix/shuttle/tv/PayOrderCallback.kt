/*
 * Handles the order-creation response for the unbound-account branch of
 * PayListActivity.startPayment, following the same steps as that method's inline callback. On
 * success it dismisses the activity's loading dialog, stores the order number in activity.orderNo,
 * and shows a non-cancelable PaymentDialog with the order's QR code; the dialog's completion
 * button calls activity.checkPayResult. On error it shows the message as a toast and dismisses the
 * loading dialog.
 */
package com.garlenix.shuttle.tv

import android.graphics.Color
import android.util.Log
import com.google.gson.Gson
import com.garlenix.shuttle.tv.mode.CreateOrder
import app.common.showToast
import app.dialog.PaymentDialog
import app.http.ResponseCallback

class PayOrderCallback(private val activity: PayListActivity) : ResponseCallback {
    override fun onSuccess(code: Int, result: String?) {
        Log.e("2222", "requestSuccess: $result")
        activity.loadingDialog?.dismiss()
        val order = Gson().fromJson(result, CreateOrder::class.java)
        // This must be set before the dialog appears, since checkPayResult sends activity.orderNo.
        activity.orderNo = order.data.order_no
        val dialog = PaymentDialog(activity)
        dialog.setCancelable(false)
        dialog.setRightButton(
            { dialog.dismiss() },
            "重新支付"
        )
        dialog.setLeftButton({
            dialog.dismiss()
            activity.checkPayResult()
        }, "已完成支付")
        dialog.setIcon(
            activity.createQrCode(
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
        errorString?.let { activity.showToast(it) }
        activity.loadingDialog?.dismiss()
    }
}
