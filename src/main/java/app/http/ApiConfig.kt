/*
 * Builds the JSON body template shared by every request and resolves each request code to a
 * RequestInfo holding the target URL. Codes below 1000 go to the host and path from AppParams.
 * Other codes are mapped to a path name by getApiPath and looked up in a JSON map stored under
 * key.urls in PrefsStore; each value in that map is itself a JSON string with a url field.
 * HttpRequest calls getRequestInfo and buildParams once per request, so the stored map must be
 * saved before any code at or above 1000 is sent.
 */
package app.http

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import app.common.PrefsStore
import app.config.AppParams
import com.garlenix.shuttle.tv.VpnApp
import org.json.JSONException
import org.json.JSONObject

/**
 * 接口配置
 */
object ApiConfig {

    /**
     * 模板(做请求参数使用)
     */
    fun buildParams(requestCode: Int): JSONObject? {
        val params: JSONObject
        try {
            params = JSONObject()
            params.put("channel", "3")
            // Login (1001) and register (1002) send an empty token; every other code sends the
            // stored user id.
            params.put("token", if (requestCode == 1001 || requestCode == 1002) "" else PrefsStore.getStringOrDefault("key.userid", "") )
            params.put("type", "7")
            params.put("macid", getMacId())


            params.put("username", PrefsStore.getStringPref("key.username"))
            params.put("password", PrefsStore.getStringPref("key.password"))
            params.put("brand_id", AppParams.brandId())
            val info = getPackageInfo()
            // The version field is left out when the package lookup fails and returns null.
            if (info != null) {
                params.put("version", info.versionCode)
            }
            // Whole seconds: for example 1234567 ms becomes 1234.
            params.put("timestamp", System.currentTimeMillis() / 1000)
        } catch (ex: JSONException) {
            // Any put failure drops the whole body, so callers get null instead of a partial
            // object.
            return null
        }
        return params
    }

    /**
     * 创建请求地址对象(默认)
     *
     * @param requestCode
     */
    fun createDefaultInfo(requestCode: Int): RequestInfo {
        val requestInfo = RequestInfo()
        // HttpRequest.postRequest uses kind as both the connect and read timeout, so default
        // addresses get 10000 and stored ones 20000.
        requestInfo.kind = 10000
        requestInfo.code = requestCode
        requestInfo.url = AppParams.baseHost() + AppParams.basePath()
        return requestInfo
    }

    /**
     * 创建请求地址对象(Url有变更)
     *
     * @param requestCode
     */
    fun createUrlInfo(requestCode: Int): RequestInfo? {
        var requestInfo: RequestInfo? = null
        // For example, code 500 never touches the stored map and always gets the default address.
        if (requestCode < 1000) {
            return createDefaultInfo(requestCode)
        }

        val urls: String = PrefsStore.getStringOrDefault("key.urls", "")!!
        try {
            val jsonObject = JSONObject(urls)
            val jsonKey: String = getApiPath(requestCode)
            // A missing key, or stored text that is not a JSON object, leaves requestInfo null,
            // and HttpRequest then reports the address as missing.
            if (jsonObject.has(jsonKey)) {
                val value = jsonObject.getString(jsonKey)
                requestInfo = RequestInfo()
                requestInfo.kind = 20000
                requestInfo.code = requestCode
                requestInfo.url = JSONObject(value).getString("url")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return requestInfo
    }

    /**
     * 获取MacID
     */
    fun getMacId(): String {
        // The result is "35" followed by one digit per Build field, each field's length mod 10,
        // making 15 characters; for example, a BOARD of length 12 contributes 2.
        return  "35" + Build.BOARD.length % 10 + Build.BRAND.length % 10 + Build.CPU_ABI.length % 10 + Build.DEVICE.length % 10 + Build.DISPLAY.length % 10 + Build.HOST.length % 10 + Build.ID.length % 10 + Build.MANUFACTURER.length % 10 + Build.MODEL.length % 10 + Build.PRODUCT.length % 10 + Build.TAGS.length % 10 + Build.TYPE.length % 10 + Build.USER.length % 10
    }

    /**
     * 获取路径
     *
     * @param requestCode
     */
    fun getApiPath(requestCode: Int): String {
        // Codes not listed map to an empty path, which createUrlInfo then looks up like any other
        // key.
        var path = ""
        when (requestCode) {
            1001 -> path = "login"
            1003 -> path = "line_list"
            1004 -> path = "privacy_policy"
            1005 -> path = "upgrade"
            1006 -> path = "user_bind"
            1007 -> path = "package"
            1008 -> path = "create_order"
            1009 -> path = "check_order"
            1010 -> path = "user_info"
            1011 -> path = "pay_type"
            1012 -> path = "connect_info"
            1013 -> path = "common"
            1002 -> path = "register"
            else -> {
            }
        }
        return path
    }

    /**
     * 获取请求地址对象
     *
     * @param requestCode
     */
    fun getRequestInfo(requestCode: Int): RequestInfo? {
        return createUrlInfo(requestCode)
    }

    /**
     * 获取版本信息
     */
    fun getPackageInfo(): PackageInfo? {
        val packageManager: PackageManager = VpnApp.context.getPackageManager()
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = packageManager.getPackageInfo(VpnApp.context.getPackageName(), 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return packageInfo
    }

    /**
     * 获取Url
     *
     * @param key
     */
    fun getUrl(key: String): String {
        // This does the same two-level lookup as createUrlInfo but by raw key; any miss or parse
        // error returns an empty string.
        val urls: String = PrefsStore.getStringOrDefault("key.urls", "")!!
        try {
            val jsonObject = JSONObject(urls)
            if (jsonObject.has(key)) {
                val value = jsonObject.getString(key)
                return JSONObject(value).getString("url")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return ""
    }
}
