/*
 * Caches whether log upload is enabled, read from the Settings.Secure key upload_log_pref.
 * registerObserver reads it once and registers a single UploadLogObserver on the main looper, so
 * later changes refresh the cache.
 */
package com.fenririx.play.helper

import android.os.Handler
import android.os.Looper
import android.provider.Settings
import app.miui.AppContextHolder

abstract class UploadLogSwitch {
    companion object {
        /**
         * Stays false until registerObserver or onPrefChanged first reads the setting.
         */
        private var uploadLogEnabled: Boolean = false
        private var observer: UploadLogObserver? = null

        fun isUploadLogEnabled(): Boolean {
            return uploadLogEnabled
        }
        fun onPrefChanged() {
            readUploadLogPref()
        }
        fun isLogUploadAllowed(): Boolean {
            return uploadLogEnabled
        }
        fun registerObserver() {
            readUploadLogPref()
            // The null check stops repeated calls from registering a second observer.
            if (observer == null) {
                observer = UploadLogObserver(Handler(Looper.getMainLooper()))
                AppContextHolder.getContext().contentResolver.registerContentObserver(
                    Settings.Secure.getUriFor("upload_log_pref"), false, observer!!
                )
            }
        }

        private fun readUploadLogPref() {
            // Any value other than 1 disables upload; a missing key reads as 1, and a read failure
            // leaves upload enabled.
            var enabled = true
            try {
                if (Settings.Secure.getInt(
                        AppContextHolder.getContext().contentResolver,
                        "upload_log_pref",
                        1
                    ) != 1
                ) {
                    enabled = false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            uploadLogEnabled = enabled
        }
    }
}
