package app.http

/**
 * 请求URL地址对象
 */
class RequestInfo {

    //接口地址
    internal var url: String? = null

    //接口地址类型
    internal var kind: Int = 0

    //接口编码
    internal var code: Int = 0
}
