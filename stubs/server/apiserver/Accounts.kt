/*
 * STAND-IN for the API server's accounts (part of ApiServer): register, login, user_info and
 * common "receive", kept in memory. VIP time comes only from a paid order (grantVip); a new
 * account has none.
 */
package apiserver

import apiserver.ApiServer.Companion.error
import apiserver.ApiServer.Companion.ok
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

class Accounts(server: ApiServer) {
    class Account(val id: Int, val username: String, val password: String) {
        val token: String = UUID.randomUUID().toString()
        val uuid: String = UUID.randomUUID().toString()
        /** 1 for a registered account; 0 with need_bind 1 for an account that still has to be bound. */
        var usertype = 1
        var needBind = 0
        var vipUntilMillis = 0L

        fun leftSeconds() = maxOf(0L, (vipUntilMillis - System.currentTimeMillis()) / 1000)
    }

    private val byName = HashMap<String, Account>()

    init {
        server.route("register") { register(it) }
        server.route("login") { login(it) }
        server.route("user_info") { params -> withAccount(params) { ok(fields(it)) } }
        server.route("common") { params ->
            withAccount(params) { if (params.optString("action") == "receive") ok(fields(it)) else error(1, "未知操作") }
        }
    }

    /** The account that the request's token names. */
    fun byToken(token: String?): Account? = byName.values.firstOrNull { it.token == token }

    fun find(username: String): Account? = byName[username]

    /** Runs [action] for the token's account; an unknown token answers 10001. */
    fun withAccount(params: JSONObject, action: (Account) -> JSONObject): JSONObject =
        byToken(params.optString("token"))?.let(action) ?: error(10001, "登录已失效,请重新登录")

    /** Adds [seconds] of VIP time, from now or from the end of the time still left. */
    fun grantVip(account: Account, seconds: Long) {
        account.vipUntilMillis = maxOf(account.vipUntilMillis, System.currentTimeMillis()) + seconds * 1000
    }

    private fun register(params: JSONObject): JSONObject {
        val name = params.optString("username")
        val password = params.optString("password")
        if (name.isEmpty() || password.isEmpty()) return error(1, "账号和密码不能为空")
        if (byName.containsKey(name)) return error(1, "该账号已被注册")
        return ok(fields(create(name, password)))
    }

    fun create(username: String, password: String): Account =
        Account(byName.size + 1, username, password).also { byName[username] = it }

    private fun login(params: JSONObject): JSONObject {
        val account = byName[params.optString("username")] ?: return error(1, "账号不存在")
        if (account.password != params.optString("password")) return error(1, "密码错误")
        return ok(fields(account))
    }

    private fun fields(account: Account): JSONObject {
        val vipTime = if (account.leftSeconds() > 0)
            "到期时间:" + SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(account.vipUntilMillis)) else "VIP未开通"
        return JSONObject().put("token", account.token).put("user", account.id.toString())
            .put("username", account.username).put("password", account.password).put("uuid", account.uuid)
            .put("vip_time", vipTime).put("left_time", account.leftSeconds().toString())
            .put("usertype", account.usertype).put("need_bind", account.needBind)
    }
}
