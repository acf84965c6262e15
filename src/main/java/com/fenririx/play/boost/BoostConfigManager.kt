/*
 * Starts boost once per process. The first sync call launches an IO coroutine that checks the disk
 * cache directory, fetches the config, and passes valid data to BoostHelper.start. A reporter
 * forwards download info to FirebaseReportHelper.
 */
package com.fenririx.play.boost

import com.fenririx.boost.BoostCacheDir
import com.fenririx.boost.BoostHelper
import com.fenririx.boost.DownloadInfoCallback
import com.fenririx.play.firebase.FirebaseReportHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object BoostConfigManager {

    private var synced = false

    fun sync() {
        // The flag is set before any work runs, so later calls return even if this attempt stops
        // early or the fetch fails.
        if (synced) return
        synced = true

        GlobalScope.launch(Dispatchers.IO) {
            // When ensureDiskCacheDir returns true, the coroutine ends without fetching the
            // config.
            if (BoostCacheDir.ensureDiskCacheDir()) {
                return@launch
            }

            BoostConfigLoader().fetchConfig { data ->
                if (data == null || !data.isValid()) return@fetchConfig
                // Only non-null data that passes isValid gets here.
                BoostHelper
                    .start(data, FirebaseReporter())
            }
        }
    }

    /**
     * A implementation of [DownloadInfoCallback]
     */
    private class FirebaseReporter : DownloadInfoCallback {

        /**
         * The cast is unchecked. Because of erasure, the keys are assumed to be Strings and are
         * not checked here.
         */
        override fun onDownloadInfo(key: String, data: MutableMap<Any?, Any?>?) {
            @Suppress("UNCHECKED_CAST")
            FirebaseReportHelper.reportWithParams(key, data as Map<String, Any?>?)
        }

    }
}
