/*
 * Reads the brand id, API host and base path from the app's string resources through
 * VpnApp.context, so that context must be set before any call; a stored host takes the place of
 * the built-in one.
 */
package app.config

import app.common.PrefsStore
import com.garlenix.shuttle.tv.R
import com.garlenix.shuttle.tv.VpnApp

/** Request parameters of this build: the brand and the API's base address. */
object AppParams {
    /** The API host is a setting: stored under "key.host", else the build's R.string.base_host. */
    const val HOST_KEY = "key.host"

    fun brandId(): String = VpnApp.context.getString(R.string.brand_id)

    fun baseHost(): String = PrefsStore.getStringOrDefault(HOST_KEY, VpnApp.context.getString(R.string.base_host))!!

    fun basePath(): String = VpnApp.context.getString(R.string.base_path)
}
