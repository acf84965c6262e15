/*
 * No-argument callback that hands its one captured task to the service's wifi-task handling.
 */
package com.xiaomi.downloader.service

import com.xiaomi.downloader.database.SuperTask
import kotlin.jvm.internal.Lambda

internal class HandleNetworkChange2WifiLambda(
    private val task: SuperTask,
    private val service: DownloadService
) : Lambda<Unit>(0), () -> Unit {
    override operator fun invoke() {
        service.handleWifiTask(task)
    }
}
