/*
 * Covers the main screen: line picking, connect and disconnect through Android's VPN consent, the
 * VIP notices and countdown, the accel mode switch and the drawer. Each test signs in, may store a
 * line id, launches MainActivity and drives it by visible texts. connect answers the consent that
 * VpnService.prepare asks for, and TunnelEngine and the server's last params show what the app
 * sent.
 */
package com.garlenix.shuttle.tv

import android.app.Activity
import android.content.Intent
import android.net.VpnService
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.PrefsStore
import com.garlenix.shuttle.tv.adapter.LineAdapter
import com.garlenix.shuttle.tv.utils.CustomSwitch
import com.garlenix.shuttle.tv.utils.ProgressView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import tunnel.TunnelEngine
import java.time.Duration

class MainTest : AppTest() {
    private fun main(lineId: String? = null): MainActivity {
        if (lineId != null) {
            // Stored before launch so MainActivity starts with that line already picked; with no
            // id the first connect goes to the line picker.
            PrefsStore.putString("key.xianluid", lineId)
        }
        return driver.launch(MainActivity::class.java)
    }

    /** Clicks connect and, when Android asks for VPN consent, gives it. */
    private fun connect() {
        driver.click("点击连接")
        // No recorded intent means prepare needed no consent, so the click alone connects;
        // removing the intent keeps it out of later checks of externalIntents.
        val consent = driver.externalIntents.removeLastOrNull() ?: return
        assertEquals(VpnService.prepare(driver.current)!!.action, consent.action)
        // Answering the consent with RESULT_OK is what lets the activity go on to start the
        // tunnel.
        shadowOf(driver.current).receiveResult(consent, Activity.RESULT_OK, null)
        driver.settle()
    }

    @Test
    fun linePickerListsAndPingsLinesAndMainShowsThePick() {
        signIn()
        main()
        driver.click("选择线路")
        val picker = driver.current as LineActivity
        val adapter = picker.findViewById<RecyclerView>(R.id.rl_list).adapter as LineAdapter
        val deadline = System.currentTimeMillis() + 5000
        // Pings run off the main thread, so this polls every 20 ms for up to 5 s until no line
        // still has a negative netType.
        while (adapter.items.any { it.netType < 0 } && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(3, adapter.items.size)
        assertTrue(adapter.items.all { it.netType in 0f..150f })
        driver.pass(Duration.ofMillis(100))
        driver.click("日本 VIP线路")
        assertTrue(driver.current is MainActivity)
        assertEquals("日本 VIP线路", text(R.id.tv_country))
        // Picking the VIP line stores its id 2 and key.isfree 0, and main shows its name.
        assertEquals("2", PrefsStore.getStringPref("key.xianluid"))
        assertEquals(0, PrefsStore.getIntPref("key.isfree", -1))
    }

    @Test
    fun connectWithoutLineOpensPickerAndBackingOutLeavesConnectClickable() {
        signIn()
        val main = main()
        connect()
        assertTrue(driver.current is LineActivity)
        driver.current.finish()
        driver.settle()
        // Backing out of the picker must leave connect clickable again for the next try.
        assertTrue(main.findViewById<View>(R.id.ll_connect).isClickable)
    }

    @Test
    fun aConnectThatTimedOutLetsTheNextOneRunItsProgress() {
        signIn()
        // A non-null prepare result makes connect ask for consent, so the click records a consent
        // intent.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.CONSENT"))
        main("1")
        driver.click("点击连接")
        val consent = driver.externalIntents.removeLast()
        // no answer to the consent: the bar waits at 99, times out and drains
        driver.pass(Duration.ofSeconds(30))
        val bar = driver.current.findViewById<ProgressView>(R.id.progressbar)
        assertEquals(0, bar.progress)
        shadowOf(driver.current).receiveResult(consent, Activity.RESULT_CANCELED, null)
        driver.click("取消")
        driver.click("点击连接")
        driver.pass(Duration.ofSeconds(2))
        // The late cancel and the dialog's 取消 end the first try; 2 s into the next one the bar is
        // past 10, so the timed-out run does not hold the progress at 0.
        assertTrue(bar.progress > 10)
    }

    @Test
    fun connectAsksConsentStartsTunnelAndDisconnectStopsIt() {
        signIn()
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.CONSENT"))
        main("1")
        connect()
        assertEquals("已连接", text(R.id.button_get))
        assertTrue(TunnelEngine.isRunning)
        assertEquals(server.lines.address("1"), TunnelEngine.server)
        driver.click("已连接")
        assertEquals("点击连接", text(R.id.button_get))
        assertFalse(TunnelEngine.isRunning)
    }

    @Test
    fun expiredVipNoticeMarksItsPartRedAndItsButtonRefreshes() {
        signIn()
        main("2")
        connect()
        val message = driver.dialog!!.findViewById<TextView>(R.id.tv_message).text as Spanned
        assertEquals("您的VIP已到期,请充值VIP后使用该线路", message.toString())
        val red = message.getSpans(0, message.length, ForegroundColorSpan::class.java).single()
        // Exactly one foreground color span, and it covers just 充值VIP within the message.
        assertEquals("充值VIP", message.subSequence(message.getSpanStart(red), message.getSpanEnd(red)).toString())
        driver.click("刷新")
        // 刷新 posts /api/common with action receive and leaves the button unconnected.
        assertEquals("receive", server.lastParams["/api/common"]!!.getString("action"))
        assertEquals("点击连接", text(R.id.button_get))
    }

    @Test
    fun accelModeIsKeptAndTheSwitchAsksWhileConnectedAndItsModeReachesConnectInfo() {
        signIn()
        PrefsStore.putInt("key.raoxingmdoe", 1)
        main("1")
        // A stored mode of 1 shows the switch unchecked and connect_info carries mode 1; after
        // toggling the switch the next connect sends mode 2.
        assertFalse(driver.current.findViewById<CustomSwitch>(R.id.sb_code).checked)
        connect()
        assertEquals("1", server.lastParams["/api/connect_info"]!!.getString("mode"))
        // Toggling while connected asks first, and confirming disconnects.
        driver.click("加速模式")
        assertEquals("您当前为已连接状态，如切换加速模式将断开连接", driver.dialog!!.findViewById<TextView>(R.id.tv_message).text.toString())
        driver.click("确定")
        assertEquals("点击连接", text(R.id.button_get))
        connect()
        assertEquals("2", server.lastParams["/api/connect_info"]!!.getString("mode"))
    }

    @Test
    fun vipCountdownShowsUnderADayAndItsEndDisconnectsAPaidLine() {
        val account = signIn()
        server.accounts.grantVip(account, 3725)
        PrefsStore.putString("key.expire.time", "3725")
        main("3")
        driver.pass(Duration.ofSeconds(1))
        // 3725 s is 1 h 2 min 5 s; a second later the countdown reads about 01:02:04, so the last
        // digit is left open.
        assertTrue(text(R.id.tv_countdown).matches(Regex("VIP时长:01:02:0\\d")))
        connect()
        assertEquals("已连接", text(R.id.button_get))
        // The server now reports no VIP, and passing the full 3725 s lets the countdown end; on a
        // paid line that disconnects and shows the expiry notice.
        account.vipUntilMillis = 0
        driver.pass(Duration.ofSeconds(3725))
        assertEquals("您的VIP已到期,请充值或选择免费线路", driver.dialog!!.findViewById<TextView>(R.id.tv_message).text.toString())
        assertEquals("点击连接", text(R.id.button_get))
        assertEquals("VIP时长:已到期", text(R.id.tv_countdown))
    }

    @Test
    fun vipCountdownHidesFromADayUp() {
        signIn()
        // Two days, 172800 s, is at least a day, so the countdown is hidden rather than shown.
        PrefsStore.putString("key.expire.time", (2 * 86400).toString())
        main()
        driver.pass(Duration.ofSeconds(1))
        assertEquals(View.INVISIBLE, driver.current.findViewById<View>(R.id.tv_countdown).visibility)
    }

    @Test
    fun drawerOpensAboutAgreementPayAndClearsCacheAfterConfirm() {
        signIn()
        main()
        openDrawer()
        driver.click("关于我们")
        assertTrue(driver.visibleTexts().containsAll(listOf("Shuttle TV", "V1.0")))
        driver.click("< 关于我们")
        openDrawer()
        driver.click("用户协议")
        val web = driver.current as WebViewActivity
        assertEquals("用户协议", (web.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)).title)
        assertTrue(shadowOf(web.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl.contains("help_nr.php?id=35"))
        web.finish()
        driver.settle()
        openDrawer()
        driver.click("清除缓存")
        assertEquals("清除用户数据需要重新登录,是否清除?", driver.dialog!!.findViewById<TextView>(R.id.tv_message).text.toString())
        driver.click("确定")
        // Confirming the cache clear closes the dialog, and main stays open, as the drawer opens
        // again next.
        assertTrue(driver.dialog == null)
        openDrawer()
        driver.click("立即充值")
        assertTrue(driver.current is PayListActivity)
    }

    @Test
    fun testScreenShowsItsKeyExtra() {
        // TestActivity shows the string extra under key in tvValue.
        val intent = Intent(RuntimeEnvironment.getApplication(), TestActivity::class.java).putExtra("key", "value-42")
        driver.launch(TestActivity::class.java, intent)
        assertEquals("value-42", text(R.id.tvValue))
    }
}
