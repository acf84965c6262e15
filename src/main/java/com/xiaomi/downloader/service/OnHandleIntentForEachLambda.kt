/*
 * No-argument callback capturing a task, a resume flag and the service, forwarding them to
 * resumeTaskProxy when invoked.
 */
package com.xiaomi.downloader.service

import com.xiaomi.downloader.database.SuperTask
import kotlin.jvm.internal.Lambda

internal class OnHandleIntentForEachLambda(
    private val task: SuperTask,
    private val isResume: Boolean,
    private val service: DownloadService
) : Lambda<Unit>(0), () -> Unit {
    override operator fun invoke() {
        service.resumeTaskProxy(task, isResume)
    }
}
