/*
 * Singleton callback that cancels a task's sub-calls by applying cancel to the values of its
 * subCallMap.
 */
package com.xiaomi.downloader.service

import com.xiaomi.downloader.database.SuperTask
import kotlin.jvm.internal.Lambda

internal object OnDestroyTaskCancel : Lambda<Unit>(1), (SuperTask) -> Unit {
    override fun invoke(task: SuperTask) {
        TaskUtils.forEachValue(
            task.subCallMap
        ) { call -> call.cancel() }
    }
}
