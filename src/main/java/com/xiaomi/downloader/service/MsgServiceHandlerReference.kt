/*
 * Exposes the service's msgServiceHandler as a mutable property reference bound to one service
 * instance; get reads the handler, and set writes it after casting the value to Handler.
 */
package com.xiaomi.downloader.service

import android.os.Handler
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class MsgServiceHandlerReference(service: DownloadService) :
    MutablePropertyReference0Impl(
        service as Any,
        DownloadService::class.java,
        "msgServiceHandler",
        "getMsgServiceHandler()Landroid/os/Handler;",
        0
    ) {
    public override fun get(): Any? {
        return (receiver as DownloadService).msgServiceHandler
    }

    public override fun set(value: Any) {
        (receiver as DownloadService).msgServiceHandler = value as Handler
    }
}
