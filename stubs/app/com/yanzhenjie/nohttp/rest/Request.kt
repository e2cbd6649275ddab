/* STAND-IN for NoHttp's request: url, method, timeouts, a body with its content type, and a tag. */
package com.yanzhenjie.nohttp.rest

import com.yanzhenjie.nohttp.RequestMethod

/**
 * parseResponse here gets only the body bytes, unlike NoHttp, whose requests also receive the
 * response headers.
 */
abstract class Request<T>(val url: String?, val method: RequestMethod) {
    var connectTimeout = 10000
        private set
    var readTimeout = 10000
        private set
    var body: String = ""
        private set
    var contentType: String? = null
        private set
    var tag: Any? = null
        private set

    fun setConnectTimeout(millis: Int) { connectTimeout = millis }
    fun setReadTimeout(millis: Int) { readTimeout = millis }
    fun setTag(tag: Any?) { this.tag = tag }

    fun setDefineRequestBody(body: String, contentType: String) {
        this.body = body
        this.contentType = contentType
    }

    /** Turns the response body's bytes into the result. */
    abstract fun parseResponse(body: ByteArray): T
}
