/*
 * Hands a downloaded APK to an installer service in the com.xiaomi.discover package and reports
 * progress to an InstallCallback. On first use, or once the held InstallService has no installer,
 * start creates an InstallService with the file list and a callback, then binds it to the INSTALL
 * action in that package. Otherwise start calls install on the existing service. The inner
 * callback turns InstallService events into observer calls keyed by the first file's absolute
 * path.
 */
package com.fenririx.play.instant.installExecutor

import android.content.Context
import android.content.Intent
import app.miui.AppContextHolder
import app.util3.SystemUtil
import com.fenririx.Logger
import com.fenririx.play.download.data.DownloadInfo
import com.fenririx.play.instant.service.InstallService
import java.io.File

class DiscoverInstallExecutor : InstallTask {
    /**
     * Overwritten on every start, so callbacks from any in-flight install reach only the most
     * recent observer.
     */
    private var observer: InstallCallback? = null
    override fun getPackageName(): String {
        return "discover"
    }

    override fun isReady(): Boolean {
        return SystemUtil.isDiscoverInstallSupported()
    }

    /**
     * Kept across calls so later installs skip the bind step while its installer is non-null.
     */
    private var service: InstallService? = null

    override fun start(downloadInfo: DownloadInfo, installObserver: InstallCallback) {
        Logger.debug("install", "Discover install start")
        this.observer = installObserver
        try {
            val filelist = arrayListOf(File(downloadInfo.apkPath))
            if (service == null || service?.installer == null) {
                val context = AppContextHolder.getContext()
                service = InstallService(context, "com.xiaomi.discover", filelist, InstallServiceCallback())
                val bindIntent = Intent("com.xiaomi.market.action.INSTALL")
                bindIntent.setPackage("com.xiaomi.discover")
                val services = AppContextHolder.getContext().packageManager.queryIntentServices(bindIntent, 4)
                // Binding happens only if some service matches the intent. When none does, nothing
                // is bound and the observer receives an error.
                if (services.size > 0) {
                    context.bindService(bindIntent, service!!, Context.BIND_AUTO_CREATE)
                } else {
                    installObserver.onError(this, downloadInfo.apkPath, "install service not found")
                }
            } else {
                // Reuse path: no new binding is made and the new callback is handed straight to
                // the existing service.
                service?.install(filelist, InstallServiceCallback())
            }
        } catch (e: Exception) {
            Logger.error("DiscoverInstall", "bindService exception", e)
            installObserver.onError(this, downloadInfo.apkPath, "bindService exception")
        }
    }


    /**
     * Reports events for the first file only. An empty list on start or success becomes an error
     * with a null path.
     */
    private inner class InstallServiceCallback : InstallService.InstallCallback {
        override fun onSuccess(files: ArrayList<File>) {
            if (files.size > 0) {
                val fileUrl = files[0].absolutePath
                observer?.onSuccess(this@DiscoverInstallExecutor, fileUrl)
            } else {
                observer?.onError(this@DiscoverInstallExecutor, null, "InstallSuccess:fileUrl.isNullOrEmpty")
            }

        }

        override fun onStart(files: ArrayList<File>) {
            if (files.size > 0) {
                val fileUrl = files[0].absolutePath
                observer?.onStart(this@DiscoverInstallExecutor, fileUrl)
            } else {
                observer?.onError(this@DiscoverInstallExecutor, null, "InstallStart:fileUrl.isNullOrEmpty")
            }
        }

        /**
         * Failure keeps the service's own message and passes a null path when the list is empty.
         */
        override fun onFailure(files: ArrayList<File>, errorMsg: String) {
            val fileUrl = if (files.size > 0) {
                files[0].absolutePath
            } else null
            observer?.onError(this@DiscoverInstallExecutor, fileUrl, errorMsg)
        }
    }

}
