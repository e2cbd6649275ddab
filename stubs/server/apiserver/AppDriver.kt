/*
 * Runs the app under Robolectric the way Android would: launches an activity, starts the
 * activities it starts, hands results back to the screen that asked for them, and runs the main
 * looper until the app settles (loopback HTTP answers arrive on other threads).
 */
package apiserver

import android.app.Activity
import android.app.Dialog
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.common.PrefsStore
import app.config.AppParams
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

class AppDriver(val server: ApiServer) {
    private class Screen(val controller: ActivityController<out Activity>, val requestIntent: Intent?)

    private val stack = ArrayList<Screen>()
    private val services = HashMap<String, ServiceController<out Service>>()
    private val app = RuntimeEnvironment.getApplication()

    /** Intents that went to other apps (an installer, a browser). */
    val externalIntents = ArrayList<Intent>()

    val current: Activity get() = stack.last().controller.get()

    /** The dialog on top, if one shows. */
    val dialog: Dialog? get() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    init {
        PrefsStore.putString(AppParams.HOST_KEY, server.host)
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(app, type)): T {
        stack.add(Screen(Robolectric.buildActivity(type, intent).setup(), null))
        settle()
        @Suppress("UNCHECKED_CAST")
        return current as T
    }

    /** Runs the looper and follows the activities until nothing happens for [quietMillis]. */
    fun settle(quietMillis: Long = 400, timeoutMillis: Long = 15000) {
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + timeoutMillis
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() < deadline) {
            var busy = !looper.isIdle
            looper.idle()
            busy = follow() || busy
            if (busy) quietSince = System.currentTimeMillis()
            else if (System.currentTimeMillis() - quietSince >= quietMillis) return
            Thread.sleep(20)
        }
    }

    /** Starts the services the app starts, and destroys those that stop themselves. */
    private fun followServices(): Boolean {
        val started = shadowOf(app).nextStartedService
        if (started != null) {
            val name = started.component!!.className
            val controller = services.getOrPut(name) {
                Robolectric.buildService(Class.forName(name).asSubclass(Service::class.java), started).create()
            }
            // Every start passes flags 0 and start id 1, while Android gives each new start of a
            // running service a higher start id.
            controller.withIntent(started).startCommand(0, 1)
            return true
        }
        // Only a service that called stopSelf is destroyed here; one stopped by stopService from
        // elsewhere stays created, while Android destroys it.
        val stopped = services.entries.firstOrNull { shadowOf(it.value.get()).isStoppedBySelf } ?: return false
        services.remove(stopped.key)!!.destroy()
        return true
    }

    private fun follow(): Boolean {
        if (followServices()) return true
        val top = stack.last()
        val started = shadowOf(app).nextStartedActivity
        // An intent with no component always counts as going to another app, while Android
        // resolves implicit intents and may pick one of this app's activities.
        if (started != null && started.component == null) externalIntents.add(started)
        if (started != null && started.component != null) {
            val forResult = shadowOf(top.controller.get()).nextStartedActivityForResult
            val type = Class.forName(started.component!!.className).asSubclass(Activity::class.java)
            top.controller.pause()
            // Intent flags such as FLAG_ACTIVITY_CLEAR_TOP are not applied and the new activity is
            // always pushed, while Android honours them.
            stack.add(Screen(Robolectric.buildActivity(type, started).setup(), forResult?.intent))
            if (top.controller.get().isFinishing) {
                top.controller.stop().destroy()
                stack.remove(top)
            } else top.controller.stop()
            return true
        }
        if (started != null) return true
        // A finishing activity is taken down only when another lies under it; the last one stays
        // created, while Android destroys it.
        if (stack.size > 1 && top.controller.get().isFinishing) {
            stack.remove(top)
            val under = stack.last()
            val finished = shadowOf(top.controller.get())
            top.controller.pause()
            if (top.requestIntent != null) {
                shadowOf(under.controller.get()).receiveResult(top.requestIntent, finished.resultCode, finished.resultIntent)
            }
            under.controller.restart().resume()
            top.controller.stop().destroy()
            return true
        }
        return false
    }

    /** Lets [duration] of app time pass (timers, animations), then settles. */
    fun pass(duration: Duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration)
        settle()
    }

    /** The texts that show on the top activity and its dialog. */
    fun visibleTexts(): List<String> {
        val texts = ArrayList<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(current.window.decorView)
        dialog?.window?.decorView?.let { walk(it) }
        return texts
    }

    /** Clicks the view with [text] in the dialog or on the top activity, then settles. */
    fun click(text: String) {
        val roots = listOfNotNull(dialog?.window?.decorView, current.window.decorView)
        val view = roots.firstNotNullOfOrNull { find(it, text) } ?: error("no view shows \"$text\"")
        var target: View = view
        while (!target.hasOnClickListeners() && target.parent is View) target = target.parent as View
        target.performClick()
        settle()
    }

    private fun find(view: View, text: String): View? {
        if (!view.isShown) return null
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Draws the top activity (and its dialog) into a PNG of [width] x [height]. */
    fun screenshot(file: File, width: Int = 960, height: Int = 540) {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (root in listOfNotNull(current.window.decorView, dialog?.window?.decorView)) {
            val mode = if (root === current.window.decorView) View.MeasureSpec.EXACTLY else View.MeasureSpec.AT_MOST
            root.measure(View.MeasureSpec.makeMeasureSpec(width, mode), View.MeasureSpec.makeMeasureSpec(height, mode))
            root.layout(0, 0, root.measuredWidth, root.measuredHeight)
            canvas.save()
            canvas.translate(((width - root.measuredWidth) / 2).toFloat(), ((height - root.measuredHeight) / 2).toFloat())
            root.draw(canvas)
            canvas.restore()
        }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
