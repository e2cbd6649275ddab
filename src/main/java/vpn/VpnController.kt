package vpn

import android.content.Context
import android.content.Intent

/** Starts the app's VPN service with the connection config of the chosen line. */
object VpnController {
    const val EXTRA_CONFIG = "config"

    fun start(context: Context, lineJson: String) {
        context.startService(Intent(context, ShuttleVpnService::class.java).putExtra(EXTRA_CONFIG, lineJson))
    }
}
