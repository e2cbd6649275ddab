/*
 * Context extensions that launch an activity with extras and show a toast.
 */
package app.common

import android.content.Context
import android.content.Intent
import android.widget.Toast

/** Start an Activity with optional extras. */
fun <T> Context.startActivityWithExtras(targetActivity: Class<T>, vararg extras: Pair<String, Any>) {
    val intent = Intent(this, targetActivity)
    extras.forEach {
        val value = it.second
        // Only String, Int and Boolean values are attached, and values of any other type are
        // dropped.
        when (value) {
            is String -> intent.putExtra(it.first, value)
            is Int -> intent.putExtra(it.first, value)
            is Boolean -> intent.putExtra(it.first, value)
        }
    }
    startActivity(intent)
}

/** Display a Toast. */
fun Context.showToast(message: String, dur: Int = Toast.LENGTH_SHORT) =
        Toast.makeText(this, message, dur).show()
