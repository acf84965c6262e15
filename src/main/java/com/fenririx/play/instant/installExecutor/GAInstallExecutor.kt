/*
 * Sends a downloaded APK to the installer service in com.xiaomi.mipicks and relays its results to
 * an InstallCallback. start saves the observer and then takes one of two paths. If no
 * InstallService with an installer exists, it builds one with the file list and callback, then
 * binds it to the INSTALL action in that package. Otherwise it calls install on the service it
 * already holds. The inner callback maps service events to observer calls using the first file's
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

class GAInstallExecutor : InstallTask {
    /**
     * Replaced on each start; events from an earlier install are delivered to whichever observer
     * was set last.
     */
    private var observer: InstallCallback? = null
    override fun getPackageName(): String {
        return "getapps"
    }

    override fun isReady(): Boolean {
        return SystemUtil.isGAInstallSupported()
    }

    /**
     * Reused while its installer is non-null; replaced and rebound otherwise.
     */
    private var service: InstallService? = null

    override fun start(downloadInfo: DownloadInfo, installObserver: InstallCallback) {
        Logger.debug("install","GA install start")
        this.observer = installObserver
        try {
            val filelist = arrayListOf(File(downloadInfo.apkPath))
            if (service == null || service?.installer == null) {
                val context = AppContextHolder.getContext()
                service = InstallService(context, "com.xiaomi.mipicks", filelist, InstallServiceCallback())
                val bindIntent = Intent("com.xiaomi.market.action.INSTALL")
                bindIntent.setPackage("com.xiaomi.mipicks")

                val services =
                    AppContextHolder.getContext().packageManager.queryIntentServices(bindIntent, 4)

                // Binds only if a service matches the intent. With no match, nothing is bound and
                // the observer gets an error from this call.
                if (services.size > 0) {
                    context.bindService(bindIntent, service!!, Context.BIND_AUTO_CREATE)
                } else {
                    installObserver.onError(this, downloadInfo.apkPath, "install service not found")
                }
            } else {
                // No bind happens here, so the existing connection must still be usable for the
                // install to proceed.
                service?.install(filelist, InstallServiceCallback())
            }
        } catch (e: Exception) {
            Logger.error("GAInstall", "bindService exception", e)
            installObserver.onError(this, downloadInfo.apkPath, "bindService exception")
        }
    }


    /**
     * Uses only files[0]. For onStart and onSuccess, an empty list is turned into an error with no
     * path.
     */
    private inner class InstallServiceCallback : InstallService.InstallCallback {
        override fun onSuccess(files: ArrayList<File>) {
            if (files.size > 0) {
                val fileUrl = files[0].absolutePath
                observer?.onSuccess(this@GAInstallExecutor, fileUrl)
            } else {
                observer?.onError(this@GAInstallExecutor, null, "InstallSuccess:fileUrl.isNullOrEmpty")
            }

        }

        override fun onStart(files: ArrayList<File>) {
            if (files.size > 0) {
                val fileUrl = files[0].absolutePath
                observer?.onStart(this@GAInstallExecutor, fileUrl)
            } else {
                observer?.onError(this@GAInstallExecutor, null, "InstallStart:fileUrl.isNullOrEmpty")
            }
        }

        /**
         * The path is null when no files are given, but the error message from the service is
         * passed through unchanged.
         */
        override fun onFailure(files: ArrayList<File>, errorMsg: String) {
            val fileUrl = if (files.size > 0) {
                files[0].absolutePath
            } else null
            observer?.onError(this@GAInstallExecutor, fileUrl, errorMsg)
        }
    }

}
