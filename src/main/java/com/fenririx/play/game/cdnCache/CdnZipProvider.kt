/*
 * Serves the cdn_zip table through a content provider, maps every URI to that table and opens it
 * through CdnZipDbHelper.
 */
package com.fenririx.play.game.cdnCache

import android.net.Uri
import com.fenririx.play.BaseContentProvider

class CdnZipProvider : BaseContentProvider() {

    override fun getTableName(uri: Uri?): String {
        return CDN_ZIP_TABLE
    }

    override fun createDatabaseHelper(): CdnZipDbHelper {
        return CdnZipDbHelper(context)
    }

    companion object {
        internal const val CDN_ZIP_TABLE = "cdn_zip"
    }
}
