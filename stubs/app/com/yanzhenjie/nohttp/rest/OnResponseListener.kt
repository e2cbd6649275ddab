/* STAND-IN for NoHttp's response listener; every call comes on the main thread. */
package com.yanzhenjie.nohttp.rest

interface OnResponseListener<T> {
    fun onStart(what: Int)
    fun onSucceed(what: Int, response: Response<T>)
    fun onFailed(what: Int, response: Response<T>)
    fun onFinish(what: Int)
}
