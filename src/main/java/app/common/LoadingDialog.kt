/*
 * Dialog showing a spinning image and an optional message that is hidden when empty. The animation
 * is created during construction, restarted on every show and cancelled on dismiss. Dismiss
 * therefore relies on construction having completed.
 */
package app.common

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.garlenix.shuttle.tv.R

/** Loading spinner dialog. */
class LoadingDialog : Dialog {
    private var cancelable = true
    private var messageView: TextView? = null
    private var spinner: ImageView? = null
    lateinit var mAnim: Animation

    constructor(context: Context) : super(context, R.style.DialogStyle) {
        initViews()
    }

    /**
     * Tapping the content closes the dialog only while it is cancelable.
     */
    private fun onDialogClick(v: View) = if (cancelable) dismiss() else Unit

    private fun initViews() {
        setContentView(View.inflate(context, R.layout.common_dialog_loading, null).apply {
            setOnClickListener(::onDialogClick)
            spinner = findViewById(R.id.iv_avatar)
            messageView = findViewById(R.id.tv_message)

            // Runs after the views are found, because startLoading needs spinner to be set.
            startLoading()
            window!!.setWindowAnimations(R.style.popup_anim_style)
        })
    }

    override fun dismiss() {
        mAnim.cancel()
        super.dismiss()
    }

    private fun startLoading() {
        mAnim = AnimationUtils.loadAnimation(context, R.anim.loading_anim).apply {
            interpolator = LinearInterpolator()
        }

        spinner!!.startAnimation(mAnim)
    }

    fun setMessage(message: String) {
        messageView?.run {
            visibility = if (message.isEmpty()) View.GONE else View.VISIBLE
            text = message
        }
    }

    override fun setCancelable(flag: Boolean) {
        // Keeps a copy of the flag so the tap handler follows it as well as the back-key handling
        // in Dialog.
        cancelable = flag
        super.setCancelable(flag)
    }

    override fun show() {
        spinner!!.startAnimation(mAnim)
        super.show()
    }
}
