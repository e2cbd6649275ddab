package app.http

import org.json.JSONException

/**
 * 网络请求回调
 *
 */
interface ResponseCallback {
    /**
     * 获取数据
     */
    @Throws(JSONException::class)
    fun onSuccess(code: Int, data: String?)

    /**
     * 异常
     */
    fun onError(code: Int, info: String?)
}
