/*
 * Runnable that starts one fragment's request by passing it, its task and the resume flag to the
 * service's requestFragmentProxy.
 */
package com.xiaomi.downloader.service

import com.xiaomi.downloader.database.Fragment2
import com.xiaomi.downloader.database.SuperTask

internal class StartTaskRunnable(
    private val fragment: Fragment2,
    private val service: DownloadService,
    private val task: SuperTask,
    private val isResume: Boolean
) : Runnable {
    override fun run() {
        service.requestFragmentProxy(task, fragment, isResume)
    }
}
