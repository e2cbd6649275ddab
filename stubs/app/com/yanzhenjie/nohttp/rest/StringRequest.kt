/* STAND-IN for NoHttp's string request: the response body as UTF-8 text. */
package com.yanzhenjie.nohttp.rest

import com.yanzhenjie.nohttp.RequestMethod

class StringRequest(url: String?, method: RequestMethod) : Request<String>(url, method) {
    /**
     * Always decodes the body as UTF-8, while NoHttp takes the charset from the Content-Type
     * header.
     */
    override fun parseResponse(body: ByteArray) = String(body, Charsets.UTF_8)
}
