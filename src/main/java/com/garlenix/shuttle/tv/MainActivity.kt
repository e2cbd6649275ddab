/*
 * The main screen shows the account name and VIP expiry, a side drawer menu, a line picker, a mode
 * switch and the connect button, and it drives the VPN connection. A connect tap runs
 * connectToLine, which sends request 1012, stores the returned line config in lineJson and calls
 * startVpn. startVpn either connects at once or first asks for VPN permission through vpnLauncher,
 * whose results come back through onVpnResult. PrefsStore holds the shared state, above all
 * key.vpnstate, the connected flag that the connect, switch and line-result paths read. The single
 * dialog from the base class is refilled with a title, message and buttons before each show. Each
 * account refresh restarts the VIP countdown through updateExpireDisplay.
 */
package com.garlenix.shuttle.tv

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.graphics.Color
import android.net.VpnService
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.viewbinding.ViewBinding
import app.common.AppShell
import app.common.LineRepository
import app.common.PrefsStore
import app.common.showToast
import app.common.startActivityWithExtras
import app.http.HttpRequest
import app.http.ResponseCallback
import app.http.UrlParam
import com.garlenix.shuttle.tv.base.BaseConnect
import com.garlenix.shuttle.tv.databinding.ActivityMainBinding
import vpn.VpnController
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.Serializable

/**
 * Relies on BaseConnect for dialog, loadingDialog, isConnected/setConnected and the progress
 * animation helpers, and overrides getBindView and onStateChanged from it.
 */
class MainActivity : BaseConnect() {
    /**
     * This is assigned in getBindView and read right after super.onCreate, so getBindView must
     * already have run by then.
     */
    private lateinit var binding: ActivityMainBinding

    /**
     * Holds the time of the last token refresh in epoch milliseconds. onCreate sets it and
     * onResume compares against it, so 0 only means no refresh clock has started yet.
     */
    private var lastRefreshTime: Long = 0
    /**
     * Sets the minimum gap between two token refreshes to 60 000 ms, which is 60 × 1000.
     */
    private val refreshInterval: Long = 60*1000
    /**
     * Holds at most one live VIP timer. startCountdown cancels the old one before replacing it,
     * and onDestroy cancels the last one.
     */
    private var countDownTimer: CountDownTimer? = null

    // 线路 JSON（从网络获取，包含服务器配置）
    var lineJson: String = ""

    // 标记是否正在等待 VPN 权限结果
    private var awaitingVpnPermission = false

    // Activity 结果 Launcher（VPN 授权、登录、选线共用）
    private val vpnLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onVpnResult(result)
    }

    /**
     * Keeps the inflated binding in the field before handing it to the base class, so every later
     * handler reads the same view tree that is on screen.
     */
    override fun getBindView(): ViewBinding {
        binding = ActivityMainBinding.inflate(layoutInflater)
        return binding
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before any binding access, because the base onCreate is what triggers
        // getBindView and so assigns binding.
        super.onCreate(savedInstanceState)

        // 重置 VPN 状态
        PrefsStore.putBoolean("key.vpnstate", false)
        // The connected flag was just forced to false, so the screen always starts in the
        // not-connected path whatever state the VPN service is in, and the button starts with the
        // unfocused background.
        binding.llConnect.setBackgroundResource(R.drawable.rounded_cornersshejiao)

        // 根据用户类型显示不同菜单
        val userType = PrefsStore.getIntPref("key.usertype", 0)
        // The clear-cache item is always shown. For example, usertype 0 (also the default) shows
        // tvLeft5, which opens login, and hides tvLeft4, which logs out; any other usertype does
        // the reverse.
        binding.tvLeft1.visibility = View.VISIBLE
        if (userType == 0) {
            binding.tvLeft5.visibility = View.VISIBLE
            binding.tvLeft4.visibility = View.GONE
        } else {
            binding.tvLeft5.visibility = View.GONE
            binding.tvLeft4.visibility = View.VISIBLE
        }

        // 显示用户名和到期时间
        binding.tvUsername.text = PrefsStore.getStringOrDefault("key.username", "")
        binding.tvUsertime.text = PrefsStore.getStringOrDefault("key.expire", "")

        // ====== 绑定侧边栏菜单事件 ======
        binding.tvLeft5.setOnClickListener { onLoginClick(it) }
        binding.tvLeft4.setOnClickListener { onLogoutClick(it) }
        // Lets the drawer lay out under the system bars while its content may draw into that
        // padding.
        binding.drawerLayout.fitsSystemWindows = true
        binding.drawerLayout.clipToPadding = false
        binding.ivMenu.setOnClickListener { onMenuClick(it) }
        binding.tvLeft.setOnClickListener { onPayClick(it) }
        binding.tvLeft1.setOnClickListener { onClearCacheClick(it) }
        binding.tvLeft2.setOnClickListener { onAboutClick(it) }
        binding.tvLeft3.setOnClickListener { onAgreementClick(it) }

        // ====== 连接按钮聚焦变化 ======
        binding.llConnect.setOnFocusChangeListener { view, hasFocus ->
            onConnectFocusChange(view, hasFocus)
        }
        binding.llConnect.setOnClickListener { onConnectClick(it) }
        binding.llSelectCity.setOnClickListener { onSelectCityClick(it) }
        binding.flSw.setOnClickListener { onSwitchModeClick(it) }

        // Runs on every create, but copyAssets writes only the geo files that are not already on
        // disk, so repeated launches cost a directory check.
        copyAssets(this.assets)

        // 同步 switch 状态（使用 raoxingmdoe 偏好）；尚未保存模式时切换一次，从模式 1 进入模式 2
        if (PrefsStore.getIntPref("key.raoxingmdoe", 0) == 0) toggleAccelMode()
        // By this point a fresh install has been toggled to mode 2, so the switch shows checked. A
        // stored mode of 1 leaves it unchecked.
        binding.sbCode.checked = PrefsStore.getIntPref("key.raoxingmdoe", 1) == 2

        // Shows the title of the saved line, or the pick-a-line prompt when no line list is
        // stored.
        updateLineName()

        // 显示 VIP 到期时间并启动倒计时
        updateExpireDisplay()

        // Starting the refresh clock here means onResume refreshes only once at least 60 s have
        // passed since this activity was created or last refreshed.
        lastRefreshTime = System.currentTimeMillis()

        // 绑定账号弹窗（需要绑定时）
        if (PrefsStore.getIntPref("key.need_bind", 1) == 1) {
            // Because need_bind defaults to 1, the bind prompt also appears when the key was never
            // written.
            dialog?.setTitle("绑定账号")
            dialog!!.setMessage("当前为绑定账号是否绑定?")
            dialog!!.setNegativeButton({ v -> onBindCancel(v) }, "取消")
            dialog!!.setPositiveButton({ v -> onBindConfirmClick(v) }, "确定")
            dialog!!.show()
        }
    }

    /**
     * Re-reads name and expiry because callbacks and other screens write them to PrefsStore while
     * this screen is in the background.
     */
    override fun onResume() {
        super.onResume()
        // 更新用户名和到期时间
        binding.tvUsername.text = PrefsStore.getStringOrDefault("key.username", "")
        binding.tvUsertime.text = PrefsStore.getStringOrDefault("key.expire", "")

        // 如果已连接，更新 UI 状态
        if (isConnected() && getProgress() == 100) {
            // Restores the connected look only when the base class both reports connected and has
            // a progress of exactly 100. A partial progress leaves the current labels as they are.
            binding.buttonGet.text = "已连接"
            binding.ivRight.setImageResource(R.drawable.baseline_arrow_forward_ios_24)
            binding.progressbar.progress = 100
        }

        // 定时刷新 Token（每 60 秒）
        val currentTime = System.currentTimeMillis()
        // For example, with creation at t, a resume at t+90 s gives 90 000 ≥ 60 000, so the token
        // refreshes and the clock resets. A resume at t+30 s does nothing.
        if (lastRefreshTime != 0L && currentTime - lastRefreshTime >= refreshInterval) {
            lastRefreshTime = System.currentTimeMillis()
            refreshToken()
        }
    }

    /**
     * Stopping the timer here keeps onTick and onFinish from touching the views or the dialog of
     * an activity that is being destroyed.
     */
    override fun onDestroy() {
        // 界面销毁时停止 VIP 倒计时
        countDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * 根据连接状态更新界面：1 已连接，2 连接中，3 未连接
     */
    override fun onStateChanged(state: Int) {
        // Values other than 1, 2 and 3 change nothing. State 2 does not re-enable the button, so
        // it stays disabled until state 1 or 3, connectVpn or disconnectVpn arrives.
        when (state) {
            1 -> {
                binding.buttonGet.text = "已连接"
                PrefsStore.putInt("mConnectProgress", 100)
                binding.ivRight.setImageResource(R.drawable.baseline_arrow_forward_ios_24)
                setConnectProgress(100)
                startProgress(binding.progressbar, binding.llConnect)
                binding.llConnect.setBackgroundResource(R.drawable.rounded_cornersshejiao)
                binding.llConnect.isClickable = true
            }
            2 -> {
                binding.buttonGet.text = "连接中"
                setConnected(false)
                binding.ivRight.setImageResource(R.drawable.baseline_arrow_forward_ios_24)
                PrefsStore.putInt("mConnectProgress", 0)
            }
            3 -> {
                binding.buttonGet.text = "点击连接"
                binding.ivRight.setImageResource(R.mipmap.ic_arrow_idle)
                setConnected(false)
                binding.llConnect.setBackgroundResource(R.drawable.rounded_corners)
                PrefsStore.putInt("mConnectProgress", 0)
                // 进度已满时回退进度动画
                if (binding.progressbar.progress == 100) {
                    // The dot animation runs only when the bar had reached 100. A connect that
                    // stops earlier just resets the label and background.
                    setDotProgress(100)
                    startDotAnimation(binding.progressbar, binding.llConnect)
                }
                binding.llConnect.isClickable = true
            }
        }
    }

    // ================================================================
    // 菜单事件处理
    // ================================================================
    /**
     * 登录点击
     */
    private fun onLoginClick(view: View) {
        // Login is started through the shared launcher, so its result code, such as 1001, reaches
        // onVpnResult. The drawer is closed afterwards so it is not left open behind the returned
        // screen.
        vpnLauncher.launch(Intent(this, LoginActivity::class.java))
        if (binding.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            binding.drawerLayout.closeDrawer(Gravity.LEFT)
        }
    }

    /**
     * 退出登录点击
     */
    private fun onLogoutClick(view: View) {
        // Only asks for confirmation; the credentials are cleared in onLogoutConfirm.
        if (binding.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            binding.drawerLayout.closeDrawer(Gravity.LEFT)
        }
        dialog?.setTitle("退出登陆")
        dialog!!.setMessage("确定退出当前登录账号吗?")
        dialog!!.setNegativeButton({ v -> onLogoutCancel(v) }, "取消")
        dialog!!.setPositiveButton({ v -> onLogoutConfirm(v) }, "确定")
        dialog!!.show()
    }

    /**
     * 退出登录 - 取消
     */
    private fun onLogoutCancel(view: View) {
        dialog!!.dismiss()
    }

    /**
     * 退出登录 - 确认
     */
    private fun onLogoutConfirm(view: View) {
        // With the three credential keys now empty, checkLoginAndRoute takes its no-credentials
        // branch, which opens LoginActivity and finishes this screen. The menu swap below runs on
        // the finishing activity.
        dialog!!.dismiss()
        PrefsStore.putString("key.userid", "")
        PrefsStore.putString("key.username", "")
        PrefsStore.putString("key.password", "")
        checkLoginAndRoute()
        binding.tvLeft5.visibility = View.VISIBLE
        binding.tvLeft4.visibility = View.GONE
    }

    /**
     * 菜单按钮点击
     */
    private fun onMenuClick(view: View) {
        // Wraps the drawer toggle in a catch that only prints the exception, so a drawer failure
        // does not end the activity.
        try {
            if (binding.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                binding.drawerLayout.closeDrawer(Gravity.LEFT)
            } else {
                binding.drawerLayout.openDrawer(Gravity.LEFT)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 立即充值点击
     */
    private fun onPayClick(view: View) {
        if (binding.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            binding.drawerLayout.closeDrawer(Gravity.LEFT)
        }
        // Opens the payment list with no extras after closing the drawer.
        startActivityWithExtras(PayListActivity::class.java)
    }

    /**
     * 清除缓存点击
     */
    private fun onClearCacheClick(view: View) {
        if (binding.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            binding.drawerLayout.closeDrawer(Gravity.LEFT)
        }
        dialog?.setTitle("清除缓存")
        dialog!!.setMessage("清除用户数据需要重新登录,是否清除?")
        dialog!!.setNegativeButton({ v -> onClearCacheCancel(v) }, "取消")
        dialog!!.setPositiveButton({ v -> onClearCacheConfirm(v) }, "确定")
        dialog!!.show()
    }

    /**
     * 清除缓存 - 取消
     */
    private fun onClearCacheCancel(view: View) {
        dialog!!.dismiss()
    }

    /**
     * 清除缓存 - 确认
     */
    private fun onClearCacheConfirm(view: View) {
        dialog!!.dismiss()
        // The whole clear is delegated to AppShell; this screen does nothing more after the call.
        AppShell.clearAppData()
    }

    /**
     * 关于点击
     */
    private fun onAboutClick(view: View) {
        if (binding.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            binding.drawerLayout.closeDrawer(Gravity.LEFT)
        }
        startActivityWithExtras(AboutActivity::class.java)
    }

    /**
     * 服务协议点击
     */
    private fun onAgreementClick(view: View) {
        if (binding.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            binding.drawerLayout.closeDrawer(Gravity.LEFT)
        }
        // Opens the agreement page in the app's own web view screen with a fixed title and
        // address.
        WebViewActivity.start(this, "用户协议", "https://www.service-host.example/help_nr.php?id=35&typeid=6")
    }

    // ================================================================
    // 连接按钮事件
    // ================================================================
    /**
     * 连接按钮聚焦变化
     */
    private fun onConnectFocusChange(view: View, hasFocus: Boolean) {
        // On a remote the focus moves between controls, so the connect box swaps backgrounds with
        // focus. onStateChanged also sets this background, and the next focus change overwrites
        // whatever it set.
        if (hasFocus) {
            binding.llConnect.setBackgroundResource(R.drawable.rounded_corners)
        } else {
            binding.llConnect.setBackgroundResource(R.drawable.rounded_cornersshejiao)
        }
    }

    /**
     * 连接按钮点击 - 核心连接逻辑
     */
    private fun onConnectClick(view: View) {
        // Disabling the button first ignores repeat presses until a path turns it back on: the
        // no-line branch of connectToLine, connectVpn, disconnectVpn, or onStateChanged(1 or 3).
        // The choice between connect and disconnect rests only on the stored key.vpnstate flag.
        binding.llConnect.isClickable = false
        if (!PrefsStore.getBooleanPref("key.vpnstate", false)) {
            connectToLine()
        } else {
            disconnectVpn()
        }
    }

    /**
     * 选择国家（城市）点击
     */
    private fun onSelectCityClick(view: View) {
        // LineActivity returns 101 or 102 through the shared launcher, and onVpnResult then
        // updates the line name.
        vpnLauncher.launch(Intent(this, LineActivity::class.java))
    }

    // ================================================================
    // 双开模式切换
    // ================================================================
    private fun onSwitchModeClick(view: View) {
        // Switching mode while connected first asks, because the confirm path disconnects. When
        // not connected the mode flips at once.
        if (PrefsStore.getBooleanPref("key.vpnstate", false)) {
            dialog!!.setTitle("系统提示")
            dialog!!.setMessage("您当前为已连接状态，如切换加速模式将断开连接")
            dialog!!.setNegativeButton({ v -> onSwitchCancel(v) }, "取消")
            dialog!!.setPositiveButton({ v -> onSwitchConfirm(v) }, "确定")
            dialog!!.show()
        } else {
            toggleAccelMode()
        }
    }

    /**
     * 切换加速模式 - 取消
     */
    private fun onSwitchCancel(view: View) {
        dialog!!.dismiss()
    }

    /**
     * 切换加速模式 - 确认（断开连接并切换）
     */
    private fun onSwitchConfirm(view: View) {
        dialog!!.dismiss()
        // Disconnecting before the toggle means the next connectToLine sends the new mode value
        // with line_id.
        disconnectVpn()
        toggleAccelMode()
    }

    /**
     * 绑定账号 - 取消
     */
    private fun onBindCancel(view: View) {
        dialog!!.dismiss()
    }

    /**
     * 绑定账号 - 确认
     */
    private fun onBindConfirmClick(view: View) {
        // Starts login without the launcher, so no result code from this path reaches onVpnResult.
        dialog!!.dismiss()
        showToast("请绑定账号")
        startActivityWithExtras(LoginActivity::class.java)
    }

    // ================================================================
    // VPN 回调
    // ================================================================
    private fun onVpnResult(result: ActivityResult) {
        // RESULT_CANCELED shows the denial dialog only while awaitingVpnPermission is set, so
        // closing the login or line screen does nothing. Any RESULT_OK through this launcher goes
        // on to connectVpn, 101 refreshes the line name, and 102 also drops a live connection that
        // used the old line.
        if (result.resultCode == Activity.RESULT_CANCELED) {
            // 用户拒绝了 VPN 授权
            if (awaitingVpnPermission) {
                showVpnDeniedDialog()
            }
        } else if (result.resultCode == Activity.RESULT_OK) {
            // VPN 权限已授予，继续连接
            connectVpn()
        } else if (result.resultCode == 101) {
            // 选线后更新主界面线路名称
            updateLineName()
        } else if (result.resultCode == 102) {
            updateLineName()
            // 如果当前已连接，断开 VPN
            if (PrefsStore.getBooleanPref("key.vpnstate", false)) {
                disconnectVpn()
            }
        } else if (result.resultCode == 1001) {
            // 刷新用户名和到期时间
            binding.tvUsername.text = PrefsStore.getStringOrDefault("key.username", "")
            binding.tvUsertime.text = PrefsStore.getStringOrDefault("key.expire", "")
        }
        // Cleared after every result, so a later cancelled screen is not taken as a permission
        // denial.
        awaitingVpnPermission = false
    }

    /**
     * 显示 VPN 授权被拒绝弹窗
     */
    fun showVpnDeniedDialog() {
        // State 3 resets the label and background and re-enables the connect button before the
        // dialog shows. The cancel button has no listener.
        onStateChanged(3)
        dialog!!.setTitle("系统提示")
        dialog!!.setMessage("您已拒绝授权请求,请重启APP并授权后继续使用")
        dialog!!.setNegativeButton(null, "取消")
        dialog!!.setPositiveButton({ v -> restartApp(v) }, "确定")
        dialog!!.show()
    }

    /**
     * Builds a fresh-task intent from the package's launch component, starts it, and then ends
     * this process with status 0.
     */
    private fun restartApp(view: View) {
        dialog!!.dismiss()
        val intent = packageManager.getLaunchIntentForPackage(packageName)
        val restartIntent = Intent.makeRestartActivityTask(intent?.component)
        startActivity(restartIntent)
        Runtime.getRuntime().exit(0)
    }

    /**
     * 请求 receive 接口，获取账号信息并更新到期时间
     */
    fun fetchAccountInfo() {
        // Both callbacks dismiss the loading dialog. On success each named field under data is
        // written to PrefsStore, and password only when present, so a response without it keeps
        // the stored password. A missing required key makes getString or getInt throw
        // JSONException, which this callback declares, so updateExpireDisplay is skipped.
        loadingDialog!!.show()
        val params = ArrayList<UrlParam>().apply {
            add(UrlParam("action", "receive"))
        }
        val request = HttpRequest(1013, object : ResponseCallback {
            override fun onError(code: Int, errorMessage: String?) {
                loadingDialog!!.dismiss()
                if (errorMessage != null) {
                    this@MainActivity.showToast(errorMessage)
                }
            }

            @Throws(JSONException::class)
            override fun onSuccess(code: Int, response: String?) {
                loadingDialog!!.dismiss()
                val json = JSONObject(response)
                PrefsStore.putString("key.userid", json.getJSONObject("data").getString("token"))
                PrefsStore.putString("key.user", json.getJSONObject("data").getString("user"))
                PrefsStore.putString("key.username", json.getJSONObject("data").getString("username"))
                if (json.getJSONObject("data").has("password")) {
                    PrefsStore.putString("key.password", json.getJSONObject("data").getString("password"))
                }
                PrefsStore.putString("key.uuid", json.getJSONObject("data").getString("uuid"))
                PrefsStore.putString("key.expire", json.getJSONObject("data").getString("vip_time"))
                PrefsStore.putString("key.expire.time", json.getJSONObject("data").getString("left_time"))
                PrefsStore.putInt("key.usertype", json.getJSONObject("data").getInt("usertype"))
                PrefsStore.putInt("key.need_bind", json.getJSONObject("data").getInt("need_bind"))
                updateExpireDisplay()
            }
        }, params)
        request.send()
    }

    /**
     * 已连接则断开，否则申请 VPN 权限后连接
     */
    fun startVpn() {
        // VpnService.prepare returns null when this app already holds VPN permission, so the
        // connection starts at once. Otherwise the system consent screen is launched and its
        // result arrives in onVpnResult with awaitingVpnPermission set.
        if (PrefsStore.getBooleanPref("key.vpnstate", false)) {
            disconnectVpn()
        } else {
            val intent = VpnService.prepare(this)
            if (intent == null) {
                connectVpn()
            } else {
                awaitingVpnPermission = true
                vpnLauncher.launch(intent)
            }
        }
    }

    /**
     * 显示连接进度动画
     */
    fun showConnecting() {
        // Restarts the progress bar from 0 while the VPN starts. State 1 later sets it to 100.
        binding.buttonGet.text = "连接中"
        setConnectProgress(0)
        startProgress(binding.progressbar, binding.llConnect)
    }

    // ================================================================
    // VPN 连接
    // ================================================================
    fun connectVpn() {
        // Reads lineJson, so connectToLine must have stored the line config first. The calling
        // thread is held 300 ms before the UI switches to connected and key.vpnstate becomes true.
        VpnController.start(this, lineJson)
        Thread.sleep(300)
        onStateChanged(1)
        setConnected(true)
        PrefsStore.putBoolean("key.vpnstate", true)
        binding.llConnect.isClickable = true
    }

    fun disconnectVpn() {
        // Sends action code 4 with empty content to the service, then resets the UI and the flag
        // without waiting for any reply from the service.
        sendServiceBroadcast(this, "com.garlenix.shuttle.tv.action.service", 4, "")
        onStateChanged(3)
        setConnected(false)
        PrefsStore.putBoolean("key.vpnstate", false)
        binding.llConnect.isClickable = true
    }

    /**
     * 发送广播通知服务带参数
     */
    fun sendServiceBroadcast(context: Context, action: String, key: Int, content: Serializable) {
        // setPackage limits delivery to receivers inside this app's package. Any exception while
        // building or sending the intent is printed and the call returns normally.
        try {
            val intent = Intent()
            intent.action = action
            intent.setPackage("com.garlenix.shuttle.tv")
            intent.putExtra("key", key)
            intent.putExtra("content", content)
            context.sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 根据已选线路 id 显示线路名称
     */
    fun updateLineName() {
        Log.e("Main", "==========================")
        val xianluid = PrefsStore.getStringOrDefault("key.xianluid", "")
        val connectList = LineRepository.loadLines()
        if (connectList != null && connectList.size > 0) {
            for (mode in connectList) {
                if (mode.id.equals(xianluid)) {
                    binding.tvCountry.text = mode.title
                }
            }
        } else {
            Log.e("Main", "选择线路文字")
            binding.tvCountry.text = "选择线路"
        }
    }

    /**
     * 获取 assets 存放目录（优先使用外部文件目录）
     */
    fun getAssetsDir(context: Context?): String {
        // Returns "" for a null context. It prefers the external files folder named assets and
        // falls back to the app-private folder from getDir when external storage gives null.
        context ?: return ""
        val dir = context.getExternalFilesDir("assets") ?: return context.getDir(
            "assets",
            Context.MODE_PRIVATE
        ).absolutePath
        return dir.absolutePath
    }

    /**
     * 复制 assets 下的 geo 文件到 assets 存放目录（只复制不存在的文件）
     */
    fun copyAssets(assets: AssetManager) {
        // For example, if the geoip asset folder holds geoip.dat, geosite.dat and a third file,
        // the third file is ignored. If geoip.dat already exists at the target, only geosite.dat
        // is copied. An existing file is never overwritten, even when the bundled one differs.
        val assetsDir = getAssetsDir(this)
        try {
            val wantedFiles = arrayOf("geoip/geosite.dat", "geoip/geoip.dat")
            // A null listing ends the method with nothing copied.
            val assetFiles = assets.list("geoip")?.map { "geoip/$it" } ?: return

            val filesToCopy = ArrayList<String>()
            for (asset in assetFiles) {
                if (wantedFiles.contains(asset)) {
                    filesToCopy.add(asset)
                }
            }

            // 筛选出不存在的文件
            val filesToWrite = ArrayList<String>()
            for (fileName in filesToCopy) {
                val targetFile = File(assetsDir, fileName)
                if (!targetFile.exists()) {
                    filesToWrite.add(fileName)
                }
            }

            // 逐一复制
            for (fileName in filesToWrite) {
                val targetFile = File(assetsDir, fileName)
                // Creates the geoip subfolder on first copy, because FileOutputStream does not
                // create missing parent folders.
                targetFile.parentFile?.mkdirs()
                assets.open(fileName).use { inputStream ->
                    FileOutputStream(targetFile).use { outputStream ->
                        inputStream.copyTo(outputStream)
                    }
                }
            }
        } catch (e: Exception) {
            // A failure stops the loop, so files copied before it stay on disk and the rest stay
            // missing until the next launch retries them.
            Log.e("xxx=====>>>", "asset copy failed", e)
        }
    }

    // ================================================================
    // 内部调用方法（用于 Activity 跳转、状态判断等）
    // ================================================================
    fun toggleAccelMode() {
        // Each call flips key.raoxingmdoe between 1 and 2. Afterwards, a checked switch always
        // goes with mode 2 and key.accel true, and an unchecked switch with mode 1 and key.accel
        // false. onCreate calls this only while no mode is stored, so a stored mode is kept.
        val mode = PrefsStore.getIntPref("key.raoxingmdoe", 1)
        // Any stored value other than 1, such as 0 or 2, takes the else branch and becomes 1.
        if (mode == 1) {
            binding.sbCode.checked = true
            PrefsStore.putInt("key.raoxingmdoe", 2)
            PrefsStore.putBoolean("key.accel", true)
        } else {
            binding.sbCode.checked = false
            PrefsStore.putInt("key.raoxingmdoe", 1)
            PrefsStore.putBoolean("key.accel", false)
        }
    }

    /**
     * 检查登录状态，决定跳转目标
     */
    fun checkLoginAndRoute() {
        // Calls with all three credentials non-empty go to request 1001 with no params. On success
        // the account fields are saved (key.user is not written here), a new MainActivity is
        // started and this one finishes. An error only shows a toast and stays on this screen.
        val userId = PrefsStore.getStringOrDefault("key.userid", "")
        val username = PrefsStore.getStringOrDefault("key.username", "")
        val password = PrefsStore.getStringOrDefault("key.password", "")

        if (userId!!.length > 0 && username!!.length > 0 && password!!.length > 0) {
            // 已有凭据 → 尝试自动登录获取最新 Token
            val request = HttpRequest(1001, object : ResponseCallback {
                override fun onError(code: Int, errorMessage: String?) {
                    if (errorMessage != null) {
                        this@MainActivity.showToast(errorMessage)
                    }
                }

                @Throws(JSONException::class)
                override fun onSuccess(code: Int, response: String?) {
                    val json = JSONObject(response)
                    PrefsStore.putString("key.userid", json.getJSONObject("data").getString("token"))
                    PrefsStore.putString("key.username", json.getJSONObject("data").getString("username"))
                    if (json.getJSONObject("data").has("password")) {
                        PrefsStore.putString("key.password", json.getJSONObject("data").getString("password"))
                    }
                    PrefsStore.putString("key.uuid", json.getJSONObject("data").getString("uuid"))
                    PrefsStore.putString("key.expire", json.getJSONObject("data").getString("vip_time"))
                    PrefsStore.putString("key.expire.time", json.getJSONObject("data").getString("left_time"))
                    PrefsStore.putInt("key.usertype", json.getJSONObject("data").getInt("usertype"))
                    PrefsStore.putInt("key.need_bind", json.getJSONObject("data").getInt("need_bind"))

                    // 登录成功，进入主界面
                    this@MainActivity.startActivityWithExtras(MainActivity::class.java)
                    finish()
                }
            }, null)
            request.send()
        } else {
            // 无凭据 → 跳转登录页
            startActivityWithExtras(LoginActivity::class.java)
            finish()
        }
    }

    // ================================================================
    // 网络请求 & 业务逻辑
    // ================================================================
    /**
     * 连接到线路
     */
    fun connectToLine() {
        // With no saved line id, the button is re-enabled and the line picker opens instead of a
        // request.
        val xianluid = PrefsStore.getStringOrDefault("key.xianluid", "")
        if (xianluid.isNullOrEmpty()) {
            vpnLauncher.launch(Intent(this, LineActivity::class.java))
            binding.llConnect.isClickable = true
            return
        }
        loadingDialog!!.show()
        // The stored mode is sent as mode, so after the toggle at create it is 1 or 2.
        val runMode = PrefsStore.getIntPref("key.raoxingmdoe", 1)
        val params = ArrayList<UrlParam>().apply {
            add(UrlParam("line_id", xianluid))
            add(UrlParam("mode", runMode))
        }
        val request = HttpRequest(1012, object : ResponseCallback {
            override fun onError(code: Int, errorMessage: String?) {
                // Any request error opens the payment list and resets the connect UI to state 3,
                // which re-enables the button.
                this@MainActivity.startActivityWithExtras(PayListActivity::class.java)
                loadingDialog!!.dismiss()
                onStateChanged(3)
            }

            @Throws(JSONException::class)
            override fun onSuccess(code: Int, response: String?) {
                loadingDialog!!.dismiss()
                val root = JSONObject(response)
                val data = root.getJSONObject("data")
                // A data object with a type field is a message from the server, not a line config,
                // so the connection is abandoned with state 3 before the message is parsed.
                if (data.has("type")) {
                    // 服务端返回提示信息，类型 1 → 弹窗提示
                    onStateChanged(3)
                    val dialogType = data.getInt("type")
                    val dialogTitle = data.getString("title")
                    val dialogMessage = data.getString("content")
                    val dialogButtonText = data.getString("confirm_button")

                    // 处理 @@ 包裹的红色文字
                    val cleanText = dialogMessage.replace("@@", "")
                    val spannable = SpannableString(cleanText)
                    // The text between the first and the last @@ turns red. For example,
                    // "ab@@cd@@e" becomes "abcde" with startIndex 4 and endIndex 6, so red covers
                    // clean indices 2 to 4, "cd". With no @@ the indexes are 1 and -1, and with a
                    // single @@ the start passes the end, so no span is set in either case.
                    val startIndex = dialogMessage.indexOf("@@") + 2
                    val endIndex = dialogMessage.lastIndexOf("@@")
                    if (startIndex < endIndex) {
                        spannable.setSpan(
                            ForegroundColorSpan(Color.RED),
                            startIndex - 2,
                            endIndex - 2,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }

                    // Only type 1 shows a dialog; other types just leave the UI in state 3. Its
                    // confirm button refreshes the account through fetchAccountInfo.
                    if (dialogType == 1) {
                        dialog!!.setTitle(dialogTitle)
                        dialog!!.setMessage(spannable)
                        dialog!!.setNegativeButton({ dialog!!.dismiss() }, "取消")
                        dialog!!.setPositiveButton({
                            dialog!!.dismiss()
                            fetchAccountInfo()
                        }, dialogButtonText)
                        dialog!!.show()
                    }
                } else {
                    // 正常返回线路配置 → 启动 VPN
                    showConnecting()
                    // Stores the data object from the response as text for connectVpn, which may
                    // run later after the permission screen, so it must be set before startVpn.
                    lineJson = root.getJSONObject("data").toString()
                    startVpn()
                }
            }
        }, params)
        request.send()
    }

    /**
     * 刷新 Token
     */
    private fun refreshToken() {
        // Sends request 1010 with no params and no loading dialog. It saves the same fields as
        // fetchAccountInfo and then restarts the countdown.
        val request = HttpRequest(1010, object : ResponseCallback {
            override fun onError(code: Int, errorMessage: String?) {
                if (errorMessage != null) {
                    this@MainActivity.showToast(errorMessage)
                }
            }

            @Throws(JSONException::class)
            override fun onSuccess(code: Int, response: String?) {
                val json = JSONObject(response)
                PrefsStore.putString("key.userid", json.getJSONObject("data").getString("token"))
                PrefsStore.putString("key.user", json.getJSONObject("data").getString("user"))
                PrefsStore.putString("key.username", json.getJSONObject("data").getString("username"))
                if (json.getJSONObject("data").has("password")) {
                    PrefsStore.putString("key.password", json.getJSONObject("data").getString("password"))
                }
                PrefsStore.putString("key.uuid", json.getJSONObject("data").getString("uuid"))
                PrefsStore.putString("key.expire", json.getJSONObject("data").getString("vip_time"))
                PrefsStore.putString("key.expire.time", json.getJSONObject("data").getString("left_time"))
                PrefsStore.putInt("key.usertype", json.getJSONObject("data").getInt("usertype"))
                PrefsStore.putInt("key.need_bind", json.getJSONObject("data").getInt("need_bind"))
                updateExpireDisplay()
            }
        }, null)
        request.send()
    }

    /**
     * 启动倒计时并显示到期时间
     */
    fun updateExpireDisplay() {
        // left_time is stored in seconds as text. For example, "3600" gives 3 600 000 ms and
        // starts the timer, while "0" or an unset key (default "0") shows the expired label. A
        // value toLong cannot parse throws here.
        binding.tvUsertime.text = PrefsStore.getStringOrDefault("key.expire", "")
        val expireTimeStr = PrefsStore.getStringOrDefault("key.expire.time", "0")
        val expireTimeMs = if (expireTimeStr != null) {
            expireTimeStr.toLong() * 1000
        } else {
            0L
        }
        if (expireTimeMs > 0) {
            startCountdown(expireTimeMs)
        } else {
            binding.tvCountdown.text = "VIP时长:已到期"
            binding.tvCountdown.visibility = View.VISIBLE
        }
    }

    /**
     * 启动 VIP 倒计时
     */
    fun startCountdown(millisInFuture: Long) {
        // Cancelling first keeps only one timer ticking, so repeated refreshes do not stack
        // updates onto tvCountdown.
        countDownTimer?.cancel()
        countDownTimer = null
        countDownTimer = VipCountdownTimer(millisInFuture, this)
        countDownTimer!!.start()
    }

    /**
     * VIP 到期倒计时定时器
     */
    private class VipCountdownTimer(
        millisInFuture: Long,
        private val activity: MainActivity
    ) : CountDownTimer(millisInFuture, 1000) {

        /**
         * Ticks every 1000 ms. For example, 3 723 000 ms is 3723 s, which is 0 days, 1 h, 2 min
         * and 3 s, shown as "VIP时长:01:02:03". 90 061 000 ms is 90 061 s, over one day, so the
         * label is hidden.
         */
        override fun onTick(millisUntilFinished: Long) {
            val totalSeconds = millisUntilFinished / 1000
            val days = totalSeconds / 86400
            val hours = (totalSeconds % 86400) / 3600
            // Taking the remainder by 3600 directly gives the same result as going through the day
            // remainder, since 86400 is a multiple of 3600.
            val minutes = (totalSeconds % 3600) / 60
            val seconds = totalSeconds % 60
            if (days > 0) {
                // 不少于1天，隐藏倒计时
                activity.binding.tvCountdown.visibility = View.INVISIBLE
            } else {
                // 小于1天，显示倒计时 HH:MM:SS
                activity.binding.tvCountdown.visibility = View.VISIBLE
                val formatted = String.format("VIP时长:%02d:%02d:%02d", hours, minutes, seconds)
                val spannable = SpannableString(formatted)
                // The first 6 characters are the "VIP时长:" prefix, which is black; everything after
                // it, the time, is red.
                spannable.setSpan(ForegroundColorSpan(Color.BLACK), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(ForegroundColorSpan(Color.RED), 6, formatted.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                activity.binding.tvCountdown.text = spannable
            }
        }

        /**
         * The token refresh runs first, and a successful refresh calls updateExpireDisplay, which
         * may start a new timer. Then, if still connected and key.isfree is 0 (also its default),
         * the expiry dialog is shown and the VPN is disconnected.
         */
        override fun onFinish() {
            // 倒计时结束后刷新 Token
            activity.refreshToken()

            // 如果已连接且不是免费线路 → 提示到期并断开
            if ((activity.isConnected()) && PrefsStore.getIntPref("key.isfree", 0) == 0) {
                activity.dialog?.setTitle("系统提示")
                activity.dialog!!.setMessage("您的VIP已到期,请充值或选择免费线路")
                activity.dialog!!.setNegativeButton(null, "取消")
                activity.dialog!!.setPositiveButton({ dismissDialog(activity, it) }, "确定")
                activity.dialog!!.show()
                activity.disconnectVpn()
            }
        }

        /**
         * Only closes the shared dialog. Disconnecting has already happened in onFinish.
         */
        private fun dismissDialog(activity: MainActivity, view: View) {
            activity.dialog!!.dismiss()
        }
    }
}
