/*
 * A two-button dialog built on the layout dialog_message. The constructor inflates the layout and
 * looks up the title, message and both buttons once, and the setters only change their text and
 * click handlers. Both buttons go through setButton, and neither has any text or listener until
 * its setter is called, so each should be set before the dialog is shown.
 */
package app.common

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.garlenix.shuttle.tv.R

/** Two-button message dialog: cancel on the left (negative), confirm on the right (positive). */
class MessageDialog(context: Context) : Dialog(context, R.style.DialogStyle) {
    private val titleView: TextView
    private val messageView: TextView
    private val negativeButton: TextView
    private val positiveButton: TextView

    init {
        setContentView(R.layout.dialog_message)
        titleView = findViewById(R.id.tv_title)
        messageView = findViewById(R.id.tv_message)
        negativeButton = findViewById(R.id.btn_negative)
        positiveButton = findViewById(R.id.btn_positive)
    }

    override fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun setMessage(message: CharSequence) {
        messageView.text = message
    }

    /** A null listener just dismisses the dialog. */
    fun setNegativeButton(listener: View.OnClickListener?, text: String) = setButton(negativeButton, listener, text)

    fun setPositiveButton(listener: View.OnClickListener?, text: String) = setButton(positiveButton, listener, text)

    private fun setButton(button: TextView, listener: View.OnClickListener?, text: String) {
        button.text = text
        // A supplied listener replaces the dismissing one, so it must call dismiss itself if the
        // dialog is to close on that button.
        button.setOnClickListener(listener ?: View.OnClickListener { dismiss() })
    }
}
