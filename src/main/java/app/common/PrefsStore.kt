/*
 * Stores and reads simple typed values in one private SharedPreferences file named by prefsName.
 * init must run before any read or write. prefs resolves the context through the weak reference on
 * every access and fails if it was never set or has been collected.
 */
package app.common

import android.content.Context
import android.content.SharedPreferences
import java.lang.ref.WeakReference

/** SharedPreferences wrapper for simple key/value storage. */
object PrefsStore {
    var prefsName = "preferences_file"
    private var contextRef: WeakReference<Context>? = null

    fun init(context: Context) {
        contextRef = WeakReference(context)
    }

    private fun getContext() = contextRef!!.get()
    private val prefs: SharedPreferences
        get() = getContext()!!.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    fun putValue(key: String, value: Any): Boolean {
        val editor = prefs.edit()

        // Values of any other type are ignored, but commit still runs.
        when (value) {
            is Int -> editor.putInt(key, value)
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Set<*> -> editor.putStringSet(key, value as Set<String>)
        }

        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit()
    }

    fun putInt(key: String, value: Int) = putValue(key, value)
    fun putBoolean(key: String, value: Boolean) = putValue(key, value)
    fun putString(key: String, value: String) = putValue(key, value)


    fun getStringPref(key: String): String? = getStringOrDefault(key, "")
    fun getStringOrDefault(key: String?, defValue: String?): String? = prefs.getString(key, defValue)
    fun getIntPref(key: String, defValue: Int): Int = prefs.getInt(key, defValue)
    fun getBooleanPref(key: String, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)

}
