/*
 * Receives VPN state codes through an IPC callback, keeps a connected flag in step with them and
 * persists that flag. It also drives a simulated connect progress bar with ticks posted to a
 * handler. startProgress schedules progressTick, which steps the value and reposts itself, holds
 * at 99 until a connection is reported, and then reaches 100 and calls onProgressComplete. If 99
 * is held while unconnected, a 16 second timeout starts a countdown from 99 through dotTick, and
 * when the countdown reaches 0, resetButton re-enables the button.
 */
package com.garlenix.shuttle.tv.base

import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.widget.LinearLayout
import app.common.MessageDialog
import app.common.PrefsStore
import com.garlenix.shuttle.tv.VpnApp
import com.garlenix.shuttle.tv.utils.ProgressView
import ipc.ICallback
import ipc.ProgressLoader
import java.util.Random

abstract class BaseConnect : BaseActivity(), IBinder.DeathRecipient {
    private var binder: IBinder? = null
    private var connected = false
    private var dotProgress = 100
    private var phase = 0
    private var progress = 0
    private var handler: Handler? = null
    private var random: Random? = null
    private var dotRunnable: Runnable? = null
    private var progressRunnable: Runnable? = null
    private var timeoutRunnable: Runnable? = null
    /**
     * Cleared when the 99 timeout is scheduled, so the timeout is scheduled once per run; clearing
     * it also stops progressTick from reposting. resetButton sets it again.
     */
    private var canSchedule = true

    /**
     * Only the timeout runnable is posted here, while the tick runnables go through handler, so
     * removeCallbacks on this handler cancels only the timeout.
     */
    private var mainHandler = Handler()

    private val TAG = "BaseConnect"
    private var paused = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.dialog = MessageDialog(this)
        this.dialog?.setCancelable(false)
        this.handler = Handler()
        this.random = Random()
    }

    override fun onDestroy() {
        super.onDestroy()
        release()
    }

    override fun onStart() {
        super.onStart()
        this.refreshState()
    }

    override fun onStop() {
        super.onStop()
        stopAnimations()
    }

    private var vpnListener: ICallback.Stub? = object : ICallback.Stub() {
        override fun onMessage(state: Int, msg: String) {
            // AIDL stub methods run on a binder thread, so the state handling is posted onto
            // applicationHandler. Codes other than 1, 2 and 4 are ignored.
            VpnApp.applicationHandler.post {
                when (state) {
                    1 -> {
                        onStateChanged(2)
                    }
                    2 -> {
                        //已经連接成功
                        setConnected(true)
                        // The flag is set before onStateChanged(1), so the subclass already sees
                        // isConnected as true.
                        onStateChanged(1)
                        PrefsStore.putBoolean("key.vpnstate",true)
                        onVpnConnected()
                    }

                    4 -> {
                        // false is stored before the subclass is notified, but the flag is cleared
                        // only after onStateChanged(3), so isConnected is still true inside that
                        // call.
                        PrefsStore.putBoolean("key.vpnstate",false)
                        onStateChanged(3)
                        setConnected(false)
                    }
                }
            }
        }
    }

    fun setConnectProgress(progress: Int) {
        this.progress = progress
    }

    fun setDotProgress(dotProgress: Int) {
        this.dotProgress = dotProgress
    }

    fun onVpnConnected() {
    }

    fun stopAnimations() {
    }

    abstract fun onStateChanged(state: Int)
    fun setConnected(connected: Boolean) {
        this.connected = connected
    }

    fun isConnected(): Boolean {
        return this.connected
    }

    fun refreshState() {
    }

    /**
     * Runs the same cleanup as onDestroy when the linked remote process dies.
     */
    override fun binderDied() {
        release()
    }

    fun getLoader(): ProgressLoader? {
        return null
    }

    fun release() {
        this.vpnListener = null
        stopAnimations()
        if (this.binder != null) {
            this.binder!!.unlinkToDeath(this, 0)
            this.binder = null
        }
    }




    /**
     * Ends a run: the bar returns to 0, the button becomes clickable again, and canSchedule is
     * restored so the next run can post its timeout.
     */
    fun resetButton(progressbar: ProgressView, buttonGet: LinearLayout) {
        progressbar.progress = 0
        buttonGet.setClickable(true)
        phase = 0
        dotProgress = 0
        canSchedule = true
    }


    fun startDotAnimation(progressbar: ProgressView, buttonGet: LinearLayout) {
        dotRunnable = Runnable { dotTick(buttonGet, this, progressbar) }
        // nextInt(10) yields 0 to 9, so each countdown tick follows the previous one by 20 to 29
        // ms.
        handler!!.postDelayed(dotRunnable!!, (20 + random!!.nextInt(10)).toLong())
    }

    companion object {

        private fun timeoutReached(
            baseConnect: BaseConnect,
            progressbar: ProgressView,
            buttonGet: LinearLayout,
        ) {
            // Starting at 99, the countdown goes 95, 91 and so on down to 3, then clamps to 0.
            // That takes 25 ticks, about half a second.
            baseConnect.setDotProgress(99)
            baseConnect.startDotAnimation(progressbar, buttonGet)
        }

        private fun dotTick(
            buttonGet: LinearLayout,
            baseConnect: BaseConnect,
            progressbar: ProgressView,
        ) {
            buttonGet.setClickable(false)
            baseConnect.setDotProgress(baseConnect.dotProgress - 4)
            if (baseConnect.dotProgress < 0) {
                baseConnect.setDotProgress(0)
            }
            progressbar.progress = baseConnect.dotProgress
            if (baseConnect.dotProgress > 0) {
                baseConnect.startDotAnimation(progressbar, buttonGet)
            }
            if (baseConnect.dotProgress == 0) {
                baseConnect.resetButton(progressbar, buttonGet)
            }
        }

        private fun progressTick(
            baseConnect: BaseConnect,
            buttonGet: LinearLayout,
            progressbar: ProgressView,
        ) {
            // Returning here posts no further tick, so a paused run stays stopped until
            // startProgress is called again.
            if (baseConnect.paused) {
                return
            }
            buttonGet.setClickable(false)

            // A value that overshoots to 100 is pulled back to 99 while not connected, so the bar
            // never shows 100 before the connection is reported.
            if (baseConnect.getProgress() >= 100) {
                baseConnect.setConnectProgress(if (baseConnect.isConnected()) 100 else 99)
            }
            // The bar shows the value before this tick's step is applied, so a step that lands on
            // 100 appears on the next tick.
            progressbar.progress = baseConnect.getProgress()
            if (baseConnect.getProgress() < 100) {
                if (baseConnect.getProgress() == 99) {

                    if (baseConnect.isConnected()) {
                        baseConnect.timeoutRunnable?.let {
                            baseConnect.mainHandler.removeCallbacks(
                                it
                            )
                        }
                        // When connected at 99, the pending timeout is cancelled and the value
                        // becomes 100, and the check at the end of this same tick completes the
                        // run.
                        baseConnect.setConnectProgress(baseConnect.getProgress() + 1)
                    } else {

                        baseConnect.setConnectProgress(99)

                        // For example, an unconnected run from 0 steps 2, 4 and so on up to 98,
                        // then 100. The next tick pulls 100 back to 99 and, in that same tick,
                        // schedules the timeout here.
                        if (baseConnect.canSchedule) {
                            baseConnect.canSchedule = false
                            baseConnect.timeoutRunnable = Runnable {
                                timeoutReached(baseConnect, progressbar, buttonGet)

                            }
                            // 8 * 2000 ms gives a 16 second wait at 99 before the countdown
                            // starts.
                            baseConnect.mainHandler.postDelayed(
                                baseConnect.timeoutRunnable!!,
                                (8 * 2000).toLong()
                            )
                        }
                    }
                } else {
                    baseConnect.setConnectProgress(
                        if (baseConnect.isConnected()) {
                            baseConnect.getProgress() + 4
                        } else {
                            baseConnect.getProgress() + 2
                        }
                    )
                }
                // Once the timeout has been scheduled, canSchedule is false and the tick loop
                // stops here. From then on, only the timeout or a new startProgress call continues
                // the run.
                if (baseConnect.canSchedule) {
                    baseConnect.startProgress(progressbar, buttonGet)
                }
            }
            // Completion needs both the connected flag and a value of 100, and the final value is
            // stored under mConnectProgress.
            if (baseConnect.isConnected() && baseConnect.getProgress() >= 100) {
                PrefsStore.putInt("mConnectProgress",100)
                buttonGet.setClickable(true)
                baseConnect.onProgressComplete()
            }
        }
    }

    fun getProgress(): Int {
        return progress
    }

    fun onProgressComplete() {
    }

    fun startProgress(progressbar: ProgressView, buttonGet: LinearLayout) {
        progressRunnable = Runnable { progressTick(this, buttonGet, progressbar) }

        // nextInt(40) yields 0 to 39, so ticks are 60 to 99 ms apart. Connected runs step by 4 and
        // unconnected runs step by 2.
        handler!!.postDelayed(progressRunnable!!, (60 + random!!.nextInt(40)).toLong())
    }
}
