package vpn

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.os.Build
import android.os.ParcelFileDescriptor
import com.garlenix.shuttle.tv.R
import tunnel.TunnelEngine
import java.net.InetAddress

/**
 * The VPN service: opens the tun interface, hands it and the line config to the tunnel engine, and
 * stops, engine included, on the app's service broadcast with key 4.
 */
class ShuttleVpnService : VpnService() {
    private var tun: ParcelFileDescriptor? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getIntExtra("key", 0) == 4) stopSelf()
        }
    }

    override fun onCreate() {
        super.onCreate()
        val filter = IntentFilter(ACTION_SERVICE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED)
        else registerReceiver(receiver, filter)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val config = intent?.getStringExtra(VpnController.EXTRA_CONFIG) ?: return START_NOT_STICKY
        TunnelEngine.stop()
        tun?.close()
        tun = Builder().setSession(getString(R.string.app_name))
            .addAddress(InetAddress.getByName(TUN_ADDRESS), 24).addRoute(InetAddress.getByName("0.0.0.0"), 0).establish()
        TunnelEngine.start(config, tun)
        return START_STICKY
    }

    override fun onDestroy() {
        unregisterReceiver(receiver)
        TunnelEngine.stop()
        tun?.close()
        tun = null
        super.onDestroy()
    }

    companion object {
        const val ACTION_SERVICE = "com.garlenix.shuttle.tv.action.service"
        /** The address of this device inside the tunnel (a private range, not a remote host). */
        private const val TUN_ADDRESS = "10.8.0.2"
    }
}
