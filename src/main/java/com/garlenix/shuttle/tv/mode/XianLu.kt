/*
 * Holds one line's id, title, address list and status fields, and measures reachability by timing
 * a TCP connect.
 */
package com.garlenix.shuttle.tv.mode

import java.net.InetSocketAddress
import java.net.Socket

class XianLu {
    var id: String? = null
    var title: String? = null
    var ip_list: ArrayList<IpModel?>? = null
    var isEnabled: Boolean = false
    var ping: Int = 15
    var netType: Float = -1f
    private var is_free: Int = 0
    var usable: Int = 0 //可用线路
    var selector = false
    fun is_free(): Int {
        return this.is_free
    }

    fun set_free(isFree: Int) {
        this.is_free = isFree
    }

    /**
     * Milliseconds to open a TCP connection to the first usable ip:port; the timeout when none
     * answers.
     */
    fun getPing(): Float {
        // Only the first entry with canuse == 1 is timed. With no list or no such entry, the
        // result is 1000 and no network call is made.
        val target = ip_list?.firstOrNull { it?.canuse == 1 } ?: return PING_TIMEOUT.toFloat()
        val start = System.nanoTime()
        return try {
            // connect blocks for up to PING_TIMEOUT ms, so on Android it must run off the main
            // thread. A refused, unresolved or slow connect yields 1000, and the ping field is
            // never updated.
            Socket().use { it.connect(InetSocketAddress(target.ip, target.port), PING_TIMEOUT) }
            (System.nanoTime() - start) / 1_000_000f
        } catch (e: Exception) {
            PING_TIMEOUT.toFloat()
        }
    }

    companion object {
        const val PING_TIMEOUT = 1000
    }

    /**
     * An inner class, so each IpModel needs an enclosing XianLu instance.
     */
    inner class IpModel {
        var ip: String? = null
        var port: Int = 0
        var canuse: Int = 0
    }
}
