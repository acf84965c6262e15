/*
 * Mirrors the secure setting upload_log_pref into isLogUploadEnabled. register reads the setting
 * and, on its first call, adds a main-looper observer. On each change, that observer re-reads the
 * value and passes it to FirebaseReportHelper. refreshEnabled re-reads on demand without telling
 * Firebase.
 */
package com.fenririx.play.helper

import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import com.fenririx.play.firebase.FirebaseReportHelper

object UploadLogHelper {

    /**
     * Written only by loadEnabledState.
     */
    var isLogUploadEnabled = false
        private set
    private var observer: ContentObserver? = null

    private fun loadEnabledState() {
        // 未设置或读取失败时默认开启
        var enabled = true
        try {
            val contentResolver = app.miui.AppContextHolder.context.contentResolver
            // Only a stored 1 counts as enabled, and 0 or any other value disables upload.
            enabled =  Settings.Secure.getInt(contentResolver, "upload_log_pref", 1) == 1;
        } catch (e: Exception) {
            e.printStackTrace()
        }
        isLogUploadEnabled = enabled
    }

    fun refreshEnabled() {
        loadEnabledState()
    }

    fun register() {
        loadEnabledState()
        // Repeated register calls re-read the setting but never add a second observer.
        if (observer == null) {
            observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
                override fun onChange(selfChange: Boolean) {
                    refreshEnabled()
                    FirebaseReportHelper.setCollectionEnabled(isLogUploadEnabled)
                }
            }
            val contentResolver = app.miui.AppContextHolder.context.contentResolver
            contentResolver.registerContentObserver(
                Settings.Secure.getUriFor("upload_log_pref"),
                false,
                observer!!
            )
        }
    }
}
