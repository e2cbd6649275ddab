/*
 * STAND-IN billing service for the API server (part of ApiServer): pay_type, package, create_order
 * and check_order. It takes no money and answers every order unpaid; only a test's own call
 * (markPaid(orderNo)) pays one, and a paid order adds its package's VIP time to its account.
 * The packages come from packages.json beside this file.
 */
package apiserver

import apiserver.ApiServer.Companion.error
import apiserver.ApiServer.Companion.ok
import org.json.JSONArray
import org.json.JSONObject

class Payments(private val server: ApiServer, private val accounts: Accounts) {
    class Package(val id: String, val packageId: String, val name: String, val money: String, val seconds: Long)

    class Order(val orderNo: String, val account: Accounts.Account, val pack: Package, val payTypeId: String) {
        var paid = false
    }

    /** The pay channels: id to logo. */
    val channels = linkedMapOf("3" to "wechat", "5" to "alipay")

    val packages: MutableList<Package> = JSONArray(javaClass.getResource("packages.json")!!.readText()).let { list ->
        (0 until list.length()).map { list.getJSONObject(it) }.mapTo(ArrayList()) {
            Package(it.getString("id"), it.getString("package_id"), it.getString("name"), it.getString("money"), it.getLong("seconds"))
        }
    }

    /** The orders created so far, by order number, in order. */
    val orders = LinkedHashMap<String, Order>()

    init {
        server.route("pay_type") { params ->
            accounts.withAccount(params) {
                ok(JSONObject().put("list_new", JSONArray(channels.map { (id, logo) -> JSONObject().put("id", id).put("logo", logo) })))
            }
        }
        server.route("package") { params ->
            accounts.withAccount(params) {
                ok(JSONArray(packages.map { JSONObject().put("id", it.id).put("package_id", it.packageId).put("name", it.name).put("money", it.money) }))
            }
        }
        server.route("create_order") { params -> accounts.withAccount(params) { createOrder(it, params) } }
        server.route("check_order") { params -> accounts.withAccount(params) { checkOrder(it, params) } }
    }

    /** The test's own call: pays order [orderNo], which adds its package's VIP time to its account. */
    fun markPaid(orderNo: String) = synchronized(server) {
        val order = orders.getValue(orderNo)
        if (!order.paid) accounts.grantVip(order.account, order.pack.seconds)
        order.paid = true
    }

    private fun createOrder(account: Accounts.Account, params: JSONObject): JSONObject {
        val pack = packages.firstOrNull { it.id == params.optString("package_id") } ?: return error(1, "套餐不存在")
        val payTypeId = params.optString("pay_type_id")
        val order = Order("P" + (100000 + orders.size + 1), account, pack, payTypeId)
        orders[order.orderNo] = order
        val title = if (channels[payTypeId] == "alipay") "请使用支付宝扫码支付" else "请使用微信扫码支付"
        return ok(JSONObject().put("order_no", order.orderNo).put("money", pack.money).put("package", pack.name)
            .put("username", account.username).put("currency", "CNY")
            .put("param", JSONObject().put("qrcode", "https://pay.example/qr/" + order.orderNo).put("title", title)))
    }

    private fun checkOrder(account: Accounts.Account, params: JSONObject): JSONObject {
        val order = orders[params.optString("order_no")]?.takeIf { it.account === account } ?: return error(1, "订单不存在")
        return if (order.paid) ok(JSONObject().put("order_no", order.orderNo).put("status", 1)) else error(2, "订单未支付,请完成支付后再试")
    }
}
