package tunnel

import android.os.ParcelFileDescriptor
import org.json.JSONObject

/**
 * STAND-IN for the native proxy core that carries the VPN's traffic (it cannot be had here).
 * It takes the line config the service hands it, keeps the server it would connect to, and
 * reports whether it runs; it moves no packets.
 */
object TunnelEngine {
    @Volatile
    var server: String? = null
        private set

    val isRunning: Boolean get() = server != null

    fun start(config: String, tun: ParcelFileDescriptor?) {
        val json = JSONObject(config)
        server = json.getString("server") + ":" + json.getInt("port")
    }

    fun stop() {
        server = null
    }
}
