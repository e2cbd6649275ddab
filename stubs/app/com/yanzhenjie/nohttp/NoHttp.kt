/*
 * STAND-IN for the NoHttp library (no registry serves it): the members this app calls, doing real
 * HTTP with HttpURLConnection.
 */
package com.yanzhenjie.nohttp

import com.yanzhenjie.nohttp.download.DownloadQueue
import com.yanzhenjie.nohttp.rest.RequestQueue

object NoHttp {
    @JvmStatic
    fun newRequestQueue(threadPoolSize: Int) = RequestQueue(threadPoolSize)

    @JvmStatic
    fun newDownloadQueue() = DownloadQueue()
}
