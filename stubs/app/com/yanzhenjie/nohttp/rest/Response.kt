/* STAND-IN for NoHttp's response: the HTTP status code and the parsed body, or the failure. */
package com.yanzhenjie.nohttp.rest

class Response<T>(private val code: Int, private val result: T?, val exception: Exception?) {
    fun responseCode() = code

    fun get(): T? = result
}
