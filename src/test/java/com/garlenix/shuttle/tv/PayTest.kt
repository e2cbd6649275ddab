/*
 * Covers the package list, the order dialog and the paid flow. Tests sign in, shape the server's
 * packages, channels and orders, launch PayListActivity and click channel names. checkedRows reads
 * which package row shows the check mark and qrText decodes the dialog's QR image with ZXing, so
 * each test can compare the screen against the order the server recorded.
 */
package com.garlenix.shuttle.tv

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.common.PrefsStore
import com.garlenix.shuttle.tv.adapter.PayAdapter
import com.garlenix.shuttle.tv.databinding.ItemPackBinding
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class PayTest : AppTest() {
    private fun openPay() = driver.launch(PayListActivity::class.java)

    /** The names of the package rows whose mark shows checked. */
    private fun checkedRows(): List<String> {
        val list = driver.current.findViewById<RecyclerView>(R.id.rl_list)
        // Only rows the RecyclerView has laid out as children are read, and a row counts as
        // checked when its mark was made from ic_check_on.
        return (0 until list.childCount).map { ItemPackBinding.bind(list.getChildAt(it)) }
            .filter { shadowOf(it.ivChack.drawable).createdFromResId == R.mipmap.ic_check_on }.map { it.tvTop.text.toString() }
    }

    /** The text that the order dialog's QR code holds. */
    private fun qrText(): String {
        val bitmap = (driver.dialog!!.findViewById<ImageView>(R.id.imageView_icon).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // Pixels are copied out as ARGB ints, turned into luminance and binarized before the
        // reader finds the code.
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }

    @Test
    fun payScreenShowsPackagesAndListedChannelsAndOrdersTheChosenPackage() {
        signIn()
        // With channel 5 removed its button is gone, so the listed channels come from the server.
        server.payments.channels.remove("5")
        openPay()
        val texts = driver.visibleTexts()
        assertTrue(texts.containsAll(listOf("月卡", "30.00", "季卡", "80.00", "年卡", "288.00", "微信支付")))
        assertFalse(texts.contains("支付宝支付"))
        // The first package is preselected, and clicking another moves the only check mark.
        assertEquals(listOf("月卡"), checkedRows())
        driver.click("季卡")
        assertEquals(listOf("季卡"), checkedRows())
        driver.click("微信支付")
        val order = server.payments.orders.values.single()
        // The order carries the checked package and the clicked channel's id.
        assertEquals(listOf("季卡", "3"), listOf(order.pack.name, order.payTypeId))
    }

    @Test
    fun packageListTakesAShorterList() {
        signIn()
        val list = openPay().findViewById<RecyclerView>(R.id.rl_list)
        val adapter = list.adapter as PayAdapter
        adapter.items = adapter.items.take(1).toMutableList()
        list.measure(0, 0)
        list.layout(0, 0, 960, 540)
        // Setting items to one package and laying out again leaves one row, so the setter
        // refreshes the list.
        assertEquals(1, list.childCount)
    }

    @Test
    fun orderDialogShowsQrAndOrderAndAnUnpaidCheckShowsTheServerMessage() {
        signIn()
        openPay()
        driver.click("支付宝支付")
        val order = server.payments.orders.values.single()
        assertTrue(driver.visibleTexts().containsAll(listOf("请使用支付宝扫码支付", "订单编号:" + order.orderNo,
            "充值账号:alice", "支付服务:月卡", "支付金额:30.00", "已完成支付", "重新支付")))
        assertEquals("https://pay.example/qr/" + order.orderNo, qrText())
        driver.click("已完成支付")
        // An unpaid check toasts the server's message, closes the dialog and stays on the pay
        // list.
        assertEquals("订单未支付,请完成支付后再试", toast())
        assertTrue(driver.current is PayListActivity)
        assertNull(driver.dialog)
    }

    @Test
    fun paidOrderOpensSuccessScreenThatRefreshesTheVipTimeAndOkFinishes() {
        signIn()
        val payScreen = openPay()
        driver.click("微信支付")
        server.payments.markPaid(server.payments.orders.keys.single())
        driver.click("已完成支付")
        assertTrue(driver.current is PaySuccessActivity && payScreen.isFinishing)
        assertTrue(driver.visibleTexts().contains("月卡 \n \$30.00"))
        // The check is followed by a user info request, which writes the new expiry text into
        // key.expire.
        assertEquals(listOf("/api/check_order", "/api/user_info"), server.requests.takeLast(2))
        assertTrue(PrefsStore.getStringPref("key.expire")!!.startsWith("到期时间:"))
        driver.click("确定")
        assertTrue(driver.current.isFinishing)
    }

    @Test
    fun unknownPackageShowsTheServerErrorAndNoOrderDialog() {
        signIn()
        openPay()
        // The package is removed after the list loaded, so the app still offers it and the server
        // refuses the order.
        server.payments.packages.removeAt(0)
        driver.click("微信支付")
        assertEquals("套餐不存在", toast())
        assertNull(driver.dialog)
    }

    @Test
    fun unboundAccountAsksToBindCancelOrdersAnywayConfirmOpensLogin() {
        // needBind changes on the server's account after signIn stored the old value, so the bind
        // prompt depends on what the server reports.
        signIn().needBind = 1
        openPay()
        driver.click("微信支付")
        assertTrue(driver.visibleTexts().containsAll(listOf("绑定账号", "取消", "确定")))
        driver.click("取消")
        // Cancel still creates the order and shows its dialog.
        assertTrue(driver.visibleTexts().contains("订单编号:" + server.payments.orders.keys.single()))
        driver.click("重新支付")
        driver.click("微信支付")
        driver.click("确定")
        assertEquals("请绑定账号", toast())
        assertTrue(driver.current is LoginActivity)
        // Confirm goes to login with a toast before any new order, so one order exists in total.
        assertEquals(1, server.payments.orders.size)
    }
}
