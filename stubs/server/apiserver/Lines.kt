/*
 * STAND-IN for the API server's lines (part of ApiServer): line_list serves lines.json, each
 * ip:port filled with an address of this machine where the stand-in listens; connect_info answers
 * a line's connection config, or the expired-VIP notice for a line that is not free.
 */
package apiserver

import apiserver.ApiServer.Companion.error
import apiserver.ApiServer.Companion.ok
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.ServerSocket

class Lines(server: ApiServer, private val accounts: Accounts) : AutoCloseable {
    private val sockets = ArrayList<ServerSocket>()
    private val lines = JSONArray(javaClass.getResource("lines.json")!!.readText())

    init {
        for (i in 0 until lines.length()) {
            val ipList = lines.getJSONObject(i).getJSONArray("ip_list")
            for (j in 0 until ipList.length()) {
                val socket = listen()
                ipList.getJSONObject(j).put("ip", socket.inetAddress.hostAddress).put("port", socket.localPort)
            }
        }
        server.route("line_list") { params -> accounts.withAccount(params) { ok(lines) } }
        server.route("connect_info") { params -> accounts.withAccount(params) { connectInfo(it, params) } }
    }

    /** A port on the loopback address that accepts connections (and closes them at once). */
    private fun listen(): ServerSocket {
        val socket = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        sockets.add(socket)
        Thread {
            while (!socket.isClosed) runCatching { socket.accept().close() }
        }.apply { isDaemon = true }.start()
        return socket
    }

    private fun connectInfo(account: Accounts.Account, params: JSONObject): JSONObject {
        val line = line(params.optString("line_id")) ?: return error(1, "线路不存在")
        if (line.getInt("is_free") == 0 && account.leftSeconds() == 0L) {
            return ok(JSONObject().put("type", 1).put("title", "系统提示")
                .put("content", "您的VIP已到期,请@@充值VIP@@后使用该线路").put("confirm_button", "刷新"))
        }
        val address = usableAddress(line)
        return ok(JSONObject().put("id", line.getString("id")).put("server", address.getString("ip"))
            .put("port", address.getInt("port")).put("mode", params.optString("mode")))
    }

    /** The ip:port where the line [id] is reached. */
    fun address(id: String): String {
        val address = usableAddress(line(id)!!)
        return address.getString("ip") + ":" + address.getInt("port")
    }

    private fun line(id: String) = (0 until lines.length()).map { lines.getJSONObject(it) }.firstOrNull { it.getString("id") == id }

    private fun usableAddress(line: JSONObject): JSONObject {
        val ipList = line.getJSONArray("ip_list")
        return (0 until ipList.length()).map { ipList.getJSONObject(it) }.first { it.getInt("canuse") == 1 }
    }

    override fun close() = sockets.forEach { it.close() }
}
