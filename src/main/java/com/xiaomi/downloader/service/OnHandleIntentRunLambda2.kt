/*
 * Deferred call to the service's resumeTaskProxy with a captured task and resume flag, run when
 * invoked.
 */
package com.xiaomi.downloader.service

import com.xiaomi.downloader.database.SuperTask
import kotlin.jvm.internal.Lambda

internal class OnHandleIntentRunLambda2(
    private val task: SuperTask,
    private val isResume: Boolean,
    private val service: DownloadService
) : Lambda<Unit>(0), () -> Unit {
    override operator fun invoke() {
        service.resumeTaskProxy(task, isResume)
    }
}
