/*
 * Installs a downloaded APK through InstallManager on a background coroutine and forwards the
 * results to an InstallCallback. start records the observer and returns at once. The inner
 * listener then turns InstallManager events into observer calls, treating a missing path on start
 * or success as an error.
 */
package com.fenririx.play.instant.installExecutor

import app.util3.SystemUtil
import com.fenririx.Logger
import com.fenririx.play.download.data.DownloadInfo
import com.fenririx.play.instant.service.InstallListener
import com.fenririx.play.instant.service.InstallManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SilenceInstallExecutor : InstallTask {

    /**
     * Set on each start, so only the latest caller receives events.
     */
    private var observer: InstallCallback? = null

    override fun getPackageName(): String {
        return "gamecenter"
    }

    override fun isReady(): Boolean {
        return SystemUtil.isSilenceInstallSupported()
    }

    override fun start(downloadInfo: DownloadInfo, installObserver: InstallCallback) {
        Logger.debug("install", "silence install start")
        this.observer = installObserver
        // GlobalScope ties the install to no lifecycle; it keeps running even if the caller goes
        // away.
        GlobalScope.launch(Dispatchers.IO) {
            InstallManager.install(downloadInfo.apkPath, SilenceInstallListener())
        }

    }

    /**
     * A null or empty path on start or success is reported through onError with a null path.
     * onError is passed through as is.
     */
    inner class SilenceInstallListener : InstallListener {
        override fun onError(fileUrl: String?, error: String?) {
            observer?.onError(this@SilenceInstallExecutor, fileUrl, error)
        }

        override fun onSuccess(fileUrl: String?) {
            if (fileUrl.isNullOrEmpty()) {
                observer?.onError(this@SilenceInstallExecutor, null, "InstallSuccess:fileUrl.isNullOrEmpty")
            } else {
                observer?.onSuccess(this@SilenceInstallExecutor, fileUrl)
            }
        }

        override fun onStart(fileUrl: String?) {
            if (fileUrl.isNullOrEmpty()) {
                observer?.onError(this@SilenceInstallExecutor, null, "InstallStart:fileUrl.isNullOrEmpty")
            } else {
                observer?.onStart(this@SilenceInstallExecutor, fileUrl)
            }
        }

    }
}
