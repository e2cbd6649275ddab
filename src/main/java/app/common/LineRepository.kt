/*
 * Reads the saved line list, stored as JSON under a preferences key, and returns it as a typed
 * list.
 */
package app.common

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garlenix.shuttle.tv.mode.XianLu

object LineRepository {
    class LineListType : TypeToken<ArrayList<XianLu>>()

    fun loadLines(): ArrayList<XianLu>? {
        val data = PrefsStore.getStringOrDefault("key.line", "")!!

        /**
         * An empty or absent entry gives null, not an empty list.
         */
        return if (data.isNotEmpty())
            Gson().fromJson<ArrayList<XianLu>>(data, LineListType().type)
        else
            null
    }
}
