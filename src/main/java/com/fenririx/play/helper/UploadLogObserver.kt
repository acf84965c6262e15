/*
 * Runs when the watched setting changes: it re-reads the upload-log preference through
 * UploadLogSwitch, then turns Firebase collection on or off to match.
 */
package com.fenririx.play.helper

import android.database.ContentObserver
import android.os.Handler
import com.fenririx.play.firebase.FirebaseReportHelper

internal class UploadLogObserver(handler: Handler) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean) {
        UploadLogSwitch.onPrefChanged()
        FirebaseReportHelper.setCollectionEnabled(UploadLogSwitch.isUploadLogEnabled())
    }
}
