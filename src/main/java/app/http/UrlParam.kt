/*
 * Holds one extra request field; HttpRequest adds both sides as strings.
 */
package app.http

/**
 * Http请求参数对象
 */
data class UrlParam(val key: Any?, val value: Any?) {
    override fun toString(): String = "URLParams(key=$key, value=$value)"
}
