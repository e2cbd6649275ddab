/* STAND-IN for NoHttp's request methods: the one this app sends. */
package com.yanzhenjie.nohttp

enum class RequestMethod {
    /**
     * Only POST here, unlike NoHttp's RequestMethod, which also has GET, PUT, DELETE, HEAD and
     * more.
     */
    POST
}
