/*
 * Saves each fragment of the list held in the shared reference, read at run time, storing the
 * returned id in fragmentId.
 */
package com.xiaomi.downloader.service

import com.xiaomi.downloader.database.Fragment2
import kotlin.jvm.internal.Ref

internal class SaveTasksRunnable(private val list: Ref.ObjectRef<List<Fragment2>>) : Runnable {
    override fun run() {
        for (fragment in list.element) {
            fragment.fragmentId = fragment.insertOrReplaceFragment()
        }
    }
}
