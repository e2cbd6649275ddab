/*
 * STAND-IN for the product's API server, used by the tests and the start (README). A small HTTP
 * server on the loopback address: it reads request bodies as AppShell.encodeString builds them and
 * answers as AppShell.decodeString and HttpRequest read them, {"code":0,"data":...} or a code and
 * a "message", with the app's own cipher and R.string.key.
 */
package apiserver

import app.common.AppShell
import app.http.ApiConfig
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress

class ApiServer(private val basePath: String) : AutoCloseable {
    /** What "upgrade" offers: up 0 by default; a newer version, optional or forced, when set. */
    class Upgrade(val force: Boolean, val summary: String)

    var upgrade: Upgrade? = null

    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val routes = HashMap<String, (JSONObject) -> JSONObject>()

    val accounts = Accounts(this)
    val payments = Payments(this, accounts)

    val lines = Lines(this, accounts)

    /** The parameters of the last request to each API path. */
    val lastParams: MutableMap<String, JSONObject> = java.util.concurrent.ConcurrentHashMap()

    /** The paths of the API requests answered so far, in order. */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    val host: String get() = "http://" + http.address.address.hostAddress + ":" + http.address.port

    init {
        route(basePath) { ok(urlList()) }
        route("upgrade") { upgradeAnswer() }
        http.createContext(APK_PATH) { exchange -> reply(exchange, APK_BYTES) }
        http.createContext("/") { exchange -> answer(exchange) }
    }

    fun start() = apply { http.start() }

    override fun close() {
        http.stop(0)
        lines.close()
    }

    /** Answers the request sent to the API path [name] (or to the base path) with [handler]. */
    fun route(name: String, handler: (JSONObject) -> JSONObject) {
        routes[if (name.startsWith("/")) name else API_PREFIX + name] = handler
    }

    private fun answer(exchange: HttpExchange) {
        val body = exchange.requestBody.use { String(it.readBytes()) }
        val handler = routes[exchange.requestURI.path]
        if (handler == null) {
            reply(exchange, ByteArray(0), 404)
            return
        }
        requests.add(exchange.requestURI.path)
        val params = JSONObject(AppShell.decodeString(body))
        lastParams[exchange.requestURI.path] = params
        val result = synchronized(this) { handler(params) }
        reply(exchange, AppShell.encodeString(result.toString()).toByteArray())
    }

    private fun reply(exchange: HttpExchange, bytes: ByteArray, status: Int = 200) {
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** The url list: for each API name of ApiConfig an entry {"url": ...} on this server. */
    fun urlList() = JSONObject().apply {
        for (code in 1001..1013) {
            val name = ApiConfig.getApiPath(code)
            put(name, JSONObject().put("url", host + API_PREFIX + name))
        }
    }.toString()

    private fun upgradeAnswer(): JSONObject {
        val offer = upgrade ?: return ok(JSONObject().put("up", 0))
        return ok(JSONObject().put("up", 1).put("force", if (offer.force) 1 else 0)
            .put("summary", offer.summary).put("down_load_url", host + APK_PATH))
    }

    companion object {
        const val API_PREFIX = "/api/"
        const val APK_PATH = "/download/app.apk"
        /** The file the upgrade offers: a few bytes that stand for an APK. */
        val APK_BYTES = "PK stand-in upgrade package".toByteArray()

        fun ok(data: Any): JSONObject = JSONObject().put("code", 0).put("data", data)

        fun error(code: Int, message: String): JSONObject = JSONObject().put("code", code).put("message", message)
    }
}
