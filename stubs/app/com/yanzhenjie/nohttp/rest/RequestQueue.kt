/*
 * STAND-IN for NoHttp's request queue: runs each request on a pool of threadPoolSize threads with
 * HttpURLConnection and calls the listener on the main thread.
 */
package com.yanzhenjie.nohttp.rest

import android.os.Handler
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Only add exists here, unlike NoHttp's RequestQueue, which also has cancelBySign, cancelAll and
 * stop; the tag set on a request is never read, so nothing here cancels one.
 */
class RequestQueue(threadPoolSize: Int) {
    private val executor = Executors.newFixedThreadPool(threadPoolSize)
    private val mainHandler = Handler(Looper.getMainLooper())

    fun <T> add(what: Int, request: Request<T>?, listener: OnResponseListener<T>?) {
        request ?: return
        mainHandler.post { listener?.onStart(what) }
        executor.execute {
            val response = perform(request)
            mainHandler.post {
                if (listener != null) {
                    if (response.exception == null) listener.onSucceed(what, response) else listener.onFailed(what, response)
                    listener.onFinish(what)
                }
            }
        }
    }

    private fun <T> perform(request: Request<T>): Response<T> = try {
        val connection = URL(request.url).openConnection() as HttpURLConnection
        connection.requestMethod = request.method.name
        connection.connectTimeout = request.connectTimeout
        connection.readTimeout = request.readTimeout
        connection.doOutput = true
        request.contentType?.let { connection.setRequestProperty("Content-Type", it) }
        connection.outputStream.use { it.write(request.body.toByteArray(Charsets.UTF_8)) }
        val code = connection.responseCode
        val stream = if (code < 400) connection.inputStream else connection.errorStream
        val body = stream?.use { it.readBytes() } ?: ByteArray(0)
        connection.disconnect()
        Response(code, request.parseResponse(body), null)
    } catch (e: Exception) {
        Response(-1, null, e)
    }
}
