package com.garlenix.shuttle.tv.mode

class XianLu {
    var id: String? = null
    var title: String? = null
    var ip_list: java.util.ArrayList<IpModel?>? = null
    var isEnabled: Boolean = false
    /**
     * Defaults: ping 15 and netType -1 until measured.
     */
    var ping: Int = 15
    var netType: Float = -1f
    /**
     * Read and written only through is_free() and set_free().
     */
    private var is_free: Int = 0
    var usable: Int = 0 //可用线路
    var selector = false
    fun is_free(): Int {
        return this.is_free
    }

    fun set_free(i: Int) {
        this.is_free = i
    }

    /**
     * As an inner class, IpModel needs an XianLu instance to be created.
     */
    inner class IpModel {
        var ip: String? = null
        var port: Int = 0
        var canuse: Int = 0
    }
}
