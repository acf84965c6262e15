/*
 * No-argument callback that, when invoked, passes its captured task to the service's
 * handleTaskAction.
 */
package com.xiaomi.downloader.service

import com.xiaomi.downloader.database.SuperTask
import kotlin.jvm.internal.Lambda

internal class OnHandleIntentRunLambda1(
    private val task: SuperTask,
    private val service: DownloadService
) : Lambda<Unit>(0), () -> Unit {
    override operator fun invoke() {
        service.handleTaskAction(task)
    }
}
