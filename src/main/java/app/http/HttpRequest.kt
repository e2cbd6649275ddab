/*
 * Sends one encoded POST per instance and routes the reply back to the caller's ResponseCallback.
 * The constructor resolves the address, creates a random key, and files the callback and the
 * RequestInfo under that key in two shared companion maps. It also encodes the body, and send then
 * queues it through RequestManager with that key as the what value. The single shared
 * responseListener uses what to find both entries, calls exactly one of onSuccess or onError, and
 * removes them. Construct, then call send; if no address was found, the error is reported during
 * construction.
 */
package app.http

import android.util.Log
import app.common.AppShell
import app.common.PrefsStore
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.OnResponseListener
import com.yanzhenjie.nohttp.rest.Response
import com.yanzhenjie.nohttp.rest.StringRequest
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

/**
 * 网络请求
 *
 * json http
 */
class HttpRequest(requestCode: Int, callBack: ResponseCallback, params: ArrayList<UrlParam>?) {
    private val requestKey: Int
    private val tag = "FLHttp"

    private var encodedParams: String = ""
    private lateinit var requestId: String
    private var requestInfo: RequestInfo? = null

    /**
     * 构造方法
     *
     * @param requestCode
     * @param callBack
     * @param params
     */
    init {
        //1、获取请求地址
        requestInfo = ApiConfig.getRequestInfo(requestCode)
        //2、生成请求唯一ID
        requestId = UUID.randomUUID().toString()
        // The UUID's hash is both the map key and the queue's what value, so every later lookup
        // depends on it.
        requestKey = requestId.hashCode()
        //3、保存回调 通过它回调所有结果
        if (!pendingCallbacks.containsKey(requestKey)) {
            val callbackMap = CallbackEntry(callBack, requestCode)
            pendingCallbacks.put(requestKey, callbackMap)
        }
        //4、处理请求参数 对参数进行加密
        try {
            val requestParams = ApiConfig.buildParams(requestCode)
            if (params != null) {
                val it = params.iterator()
                while (it.hasNext()) {
                    val param = it.next()
                    // Extra params are written as strings after the template, so a key such as
                    // token replaces the template value.
                    requestParams!!.put(param.key.toString(), param.value.toString())
                }
            }
            // The whole JSON text is encoded by AppShell and becomes the raw request body.
            encodedParams = AppShell.encodeString(requestParams.toString())

            //测试
            Log.e(tag, requestInfo?.url.toString())

        } catch (e: JSONException) {
        }
        //5、保存请求地址对象
        if (requestInfo != null) {
            pendingRequests.put(requestKey, requestInfo!!)
        } else {
            // With no address, the caller hears the error now and the entry is dropped, so a later
            // send finds nothing to report.
            if (pendingCallbacks.containsKey(requestKey)) {
                val callbackMap = pendingCallbacks.get(requestKey)!!
                callbackMap.callBack.onError(callbackMap.requestCode, "1请求地址不存在")
                pendingCallbacks.remove(requestKey)
            }

        }
    }

    /**
     * 发送请求
     */
    fun send() {
        // This only reaches a callback if its entry survived the constructor's cleanup.
        if (requestInfo == null) {
            if (pendingCallbacks.containsKey(requestKey)) {
                val callbackMap = pendingCallbacks.get(requestKey)!!
                callbackMap.callBack.onError(callbackMap.requestCode, "2请求地址不存在")
                pendingCallbacks.remove(requestKey)
            }
        } else {
            //POST请求方式
            postRequest()
        }
    }

    /**
     * POST请求
     */
    private fun postRequest() {
        val request = StringRequest(requestInfo!!.url, RequestMethod.POST)
        // kind serves as both timeouts: 10000 for the default address and 20000 for stored URLs.
        request.setConnectTimeout(requestInfo!!.kind)
        request.setReadTimeout(requestInfo!!.kind)

        // The encoded string is sent as the body unchanged, labelled as form data.
        request.setDefineRequestBody(encodedParams, "application/x-www-form-urlencoded")
        // The tag and the what given to the queue are both requestKey, which is how the shared
        // listener finds this request's entries.
        request.setTag(requestKey)

        //将请求加入队列
        RequestManager.getInstance()!!.addRequest(requestKey, request, responseListener)
    }

    private class CallbackEntry(var callBack: ResponseCallback, var requestCode: Int)

    companion object {

        /**
         * Shared by all instances; an entry lives from construction until one outcome is
         * delivered.
         */
        private val pendingCallbacks: MutableMap<Int, CallbackEntry> = HashMap()

        /**
         * Holds entries only for requests with a resolved address; a missing entry makes the
         * listener ignore the response.
         */
        private val pendingRequests: MutableMap<Int, RequestInfo> = HashMap()


        private val responseListener: OnResponseListener<String> =
            object : OnResponseListener<String> {
                override fun onStart(what: Int) {
                }

                /**
                 * 请求成功时调用此方法。
                 */
                override fun onSucceed(
                    what: Int,
                    response: Response<String>
                ) {
                    // A response whose key is gone, because the request already finished, is
                    // ignored.
                    val requestInfo = pendingRequests[what] ?: return
                    try {
                        if (response.responseCode() == 200) {
                            val decodeResult: String =
                                AppShell.decodeString(response.get())
                            if (pendingCallbacks.containsKey(what)) {
                                val result = JSONObject(decodeResult)
                                // The business code comes from the decoded JSON: 0 succeeds; 10001
                                // clears the stored user id and reports 10004 instead of the
                                // request code; anything else reports the server's message with
                                // the request code.
                                if (result.getInt("code") == 0) {
                                    val callbackMap = pendingCallbacks.get(what)!!
                                    callbackMap.callBack.onSuccess(
                                        callbackMap.requestCode,
                                        decodeResult
                                    )

                                    pendingCallbacks.remove(what)
                                } else if (result.getInt("code") == 10001) {
                                    // Clearing the id makes the next buildParams send an empty
                                    // token.
                                    PrefsStore.putString("key.userid", "")
                                    val callbackMap = pendingCallbacks.get(what)!!
                                    callbackMap.callBack.onError(
                                        10004, result.getString("message")
                                    )
                                } else {
                                    val callbackMap = pendingCallbacks.get(what)!!
                                    callbackMap.callBack.onError(
                                        callbackMap.requestCode, result.getString("message")
                                    )
                                }
                                // Both entries are removed whichever branch ran, so each key is
                                // answered once.
                                pendingCallbacks.remove(what)
                                if (pendingRequests.containsKey(what)) {
                                    pendingRequests.remove(what)
                                }
                            }
                        } else {
                            // Any HTTP status other than 200 becomes the generic failure message.
                            notifyFailure(requestInfo, what)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Decode errors, invalid JSON, or missing code or message fields all end
                        // here as a generic failure.
                        notifyFailure(requestInfo, what)
                    }
                }

                /**
                 * 失败回调
                 */
                override fun onFailed(
                    what: Int,
                    response: Response<String>
                ) {
                    Log.e("FLHttp", "onFailed: " + response.get())
                    // Ignored when the request has already finished or was never registered.
                    val requestInfo = pendingRequests[what] ?: return
                    notifyFailure(requestInfo, what)
                }

                override fun onFinish(what: Int) {
                }
            }

        /**
         * 请求失败时回调错误并移除记录
         */
        fun notifyFailure(
            requestInfo: RequestInfo?,
            what: Int
        ) {
            // Delivers the generic failure message at most once, then clears both maps for this
            // key.
            if (pendingCallbacks.containsKey(what)) {
                val callbackMap = pendingCallbacks.get(what)!!
                callbackMap.callBack.onError(callbackMap.requestCode, "接口请求失败")
                pendingCallbacks.remove(what)
            }
            if (pendingRequests.containsKey(what)) {
                pendingRequests.remove(what)
            }
        }
    }
}
