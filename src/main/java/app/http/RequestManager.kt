/*
 * Lazily creates one shared RequestManager whose request queue, sized 5, carries every
 * HttpRequest; the what given to addRequest comes back in the listener's callbacks.
 */
package app.http

import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.download.DownloadQueue
import com.yanzhenjie.nohttp.rest.OnResponseListener
import com.yanzhenjie.nohttp.rest.Request
import com.yanzhenjie.nohttp.rest.RequestQueue

class RequestManager private constructor() {
    private val requestQueue: RequestQueue = NoHttp.newRequestQueue(5)

    private val downloadQueue: DownloadQueue = NoHttp.newDownloadQueue()


    /**
     * 添加一个请求
     */
    fun <T> addRequest(
        what: Int,
        request: Request<T>?,
        listener: OnResponseListener<T>?
    ) {
        requestQueue.add(what, request, listener)
    }

    companion object {
        /**
         * 创建实例
         */

        private var instance: RequestManager? = null


        fun getInstance(): RequestManager? {
            // Checked again inside the class lock so that two threads that both saw null create
            // only one instance.
            if (instance == null) {
                synchronized(
                    RequestManager::class.java
                ) {
                    if (instance == null) {
                        instance = RequestManager()
                    }
                }
            }
            return instance
        }
    }
}
