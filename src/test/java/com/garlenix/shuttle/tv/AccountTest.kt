/*
 * Walks the account screens through AppTest's server and driver: start-up with a stored login,
 * login, register, bind, logout, the user info refresh and the upgrade dialog. Each test seeds
 * accounts or prefs, launches one screen and fills the account form through submit. It then reads
 * toasts, the current screen, stored prefs and the server's request log.
 */
package com.garlenix.shuttle.tv

import android.content.Intent
import android.widget.TextView
import apiserver.ApiServer
import app.common.PrefsStore
import com.garlenix.shuttle.tv.vpnconfig.BindActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

class AccountTest : AppTest() {
    private fun type(id: Int, text: String) = driver.current.findViewById<TextView>(id).setText(text)

    private fun submit(name: String, password: String) {
        type(R.id.et_account, name)
        type(R.id.et_password, password)
        // The repeat-password field gets the same text, so one helper serves login, register and
        // bind; settle runs before the caller reads toasts, prefs or the current screen.
        type(R.id.et_password_try, password)
        driver.current.findViewById<TextView>(R.id.bt_login).performClick()
        driver.settle()
    }

    @Test
    fun startWithStoredAccountLogsInAgainAndOpensMainOrLoginWhenThatFails() {
        val account = signIn()
        // A wrong stored password makes the start-up login fail: the server's error toast shows
        // and the app falls back to the login screen.
        PrefsStore.putString("key.password", "changed")
        driver.launch(SplashActivity::class.java)
        assertEquals("密码错误", toast())
        assertTrue(driver.current is LoginActivity)
        PrefsStore.putString("key.password", "secret")
        // A stale token with the right password: after start-up logs in again, key.userid holds
        // the account's real token, so the stored token is replaced, not reused.
        PrefsStore.putString("key.userid", "stale-token")
        driver.launch(SplashActivity::class.java)
        assertTrue(driver.current is MainActivity)
        assertEquals(account.token, PrefsStore.getStringPref("key.userid"))
        assertEquals("alice", text(R.id.tv_username))
    }

    @Test
    fun loginChecksFieldsAndPasswordThenOpensMain() {
        server.accounts.create("bob", "pw1")
        PrefsStore.putString("key.urls", server.urlList())
        driver.launch(LoginActivity::class.java)
        submit("", "pw1")
        assertEquals("请输入账号", toast())
        submit("bob", "")
        assertEquals("请输入密码", toast())
        // The two empty-field checks stop before any request; only the wrong password reaches the
        // server.
        assertTrue(server.requests.isEmpty())
        submit("bob", "wrong")
        assertEquals("密码错误", toast())
        assertTrue(driver.current is LoginActivity)
        submit("bob", "pw1")
        assertTrue(driver.current is MainActivity)
        // bob was created without VIP time, so main shows both the not-opened and the expired
        // texts.
        assertEquals(listOf("bob", "VIP未开通", "VIP时长:已到期"), listOf(text(R.id.tv_username), text(R.id.tv_usertime), text(R.id.tv_countdown)))
    }

    @Test
    fun registerRefusesTakenNameAndFinishesWith1001() {
        server.accounts.create("carol", "x")
        PrefsStore.putString("key.urls", server.urlList())
        val register = driver.launch(RegisterActivity::class.java)
        submit("carol", "pw")
        // A taken name only toasts; the second submit on the same screen registers dave, finishes
        // with result code 1001 and leaves his name and server token in prefs.
        assertEquals("该账号已被注册", toast())
        submit("dave", "pw")
        assertTrue(register.isFinishing)
        assertEquals(1001, shadowOf(register).resultCode)
        assertEquals("dave", PrefsStore.getStringPref("key.username"))
        assertEquals(server.accounts.find("dave")!!.token, PrefsStore.getStringPref("key.userid"))
    }

    @Test
    fun bindLogsInAndFinishesWith1001() {
        val account = signIn()
        // Emptying key.userid shows that the token found afterwards comes from bind's own login,
        // not from signIn.
        PrefsStore.putString("key.userid", "")
        val bind = driver.launch(BindActivity::class.java)
        submit("alice", "secret")
        assertEquals(1001, shadowOf(bind).resultCode)
        assertEquals(account.token, PrefsStore.getStringPref("key.userid"))
    }

    @Test
    fun logoutClearsCredentialsOpensLoginAndStopsTheVipCountdown() {
        signIn()
        // Five seconds of VIP left would run out within the ten seconds passed below; no
        // /api/user_info request in that span shows logout stopped the countdown.
        PrefsStore.putString("key.expire.time", "5")
        driver.launch(MainActivity::class.java)
        openDrawer()
        driver.click("退出登录")
        assertTrue(driver.visibleTexts().contains("确定退出当前登录账号吗?"))
        driver.click("确定")
        assertTrue(driver.current is LoginActivity)
        assertEquals("", PrefsStore.getStringPref("key.password"))
        assertEquals("", PrefsStore.getStringPref("key.userid"))
        driver.pass(Duration.ofSeconds(10))
        assertFalse(server.requests.contains("/api/user_info"))
    }

    @Test
    fun mainRefreshesUserInfoOnResumeAfterAMinuteAndUnknownTokenReachesOnError() {
        val account = signIn()
        val main = driver.launch(MainActivity::class.java)
        // The VIP grant comes after launch, so only a later refresh can bring its 3600 seconds
        // into prefs.
        server.accounts.grantVip(account, 3600)
        openDrawer()
        driver.click("关于我们")
        driver.click("< 关于我们")
        // Returning from the about screen resumes main within a minute of its first load, so no
        // refresh is sent yet.
        assertFalse(server.requests.contains("/api/user_info"))
        // The app reads the wall clock: move its last refresh a minute back instead of waiting.
        MainActivity::class.java.getDeclaredField("lastRefreshTime").apply { isAccessible = true }
            .setLong(main, System.currentTimeMillis() - 61_000)
        openDrawer()
        driver.click("关于我们")
        driver.click("< 关于我们")
        // After the second resume the refresh has run: the stored expiry is the 3600 granted
        // seconds less the few seconds elapsed, so above 3500.
        assertTrue(PrefsStore.getStringPref("key.expire.time")!!.toLong() > 3500)
        // An unknown token makes the success screen's user info request fail with the
        // expired-login toast, and that path clears key.userid.
        PrefsStore.putString("key.userid", "unknown")
        driver.launch(PaySuccessActivity::class.java)
        assertEquals("登录已失效,请重新登录", toast())
        assertEquals("", PrefsStore.getStringPref("key.userid"))
    }

    @Test
    fun upgradeDownloadsIntoAppStorageAndStartsInstall() {
        server.upgrade = ApiServer.Upgrade(false, "新版本")
        driver.launch(SplashActivity::class.java)
        driver.click("升级")
        val app = RuntimeEnvironment.getApplication()
        // After the click the only outside intent is the install view of the package archive, and
        // the downloaded file matches the server's bytes.
        val install = driver.externalIntents.single()
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        val file = File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "Shuttle TV.apk")
        assertTrue(file.readBytes().contentEquals(ApiServer.APK_BYTES))
    }

    @Test
    fun forcedUpgradeOffersExitInsteadOfCancel() {
        server.upgrade = ApiServer.Upgrade(true, "必须升级")
        driver.launch(SplashActivity::class.java)
        val texts = driver.visibleTexts()
        // A forced upgrade offers exit and no cancel button, so the user cannot skip it.
        assertTrue(texts.contains("退出应用") && !texts.contains("取消"))
    }
}
