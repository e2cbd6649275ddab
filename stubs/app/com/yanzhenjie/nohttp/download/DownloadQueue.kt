/* STAND-IN for NoHttp's download queue: RequestManager creates one and queues nothing on it. */
package com.yanzhenjie.nohttp.download

/**
 * Empty here, unlike NoHttp's DownloadQueue, which takes download requests through add.
 */
class DownloadQueue
