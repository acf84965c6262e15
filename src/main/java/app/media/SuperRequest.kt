/*
 * Describes a download a caller wants and turns it into a SuperTask row for the download manager
 * to insert. By default the request is for an APK, may use metered networks and is visible.
 * buildTask copies the fields onto a new SuperTask; headers are not copied and are stored
 * separately when the request is enqueued.
 */
package app.media

import android.net.Uri
import com.xiaomi.downloader.database.SuperTask

data class SuperRequest(
    val uri: Uri,
    val packageName: String,
    val mimeType: String = "application/vnd.android.package-archive",
    val destinationUri: Uri? = null,
    val allowedOverMetered: Boolean = true,
    val headers: HashMap<String, String> = hashMapOf(),
    val title: String? = null,
    val description: String? = null,
    val notificationVisibility: Boolean = true,
    val visibleInDownloadsUi: Boolean = true,
) {
    fun buildTask() = SuperTask().apply {
        this.uri = this@SuperRequest.uri.toString()
        // Only the path of the destination is kept, and it stays null when no destination was
        // given.
        localFileUri = destinationUri?.path
        allowedOverMetered = this@SuperRequest.allowedOverMetered
        this.packageName = this@SuperRequest.packageName
        this.mimeType = this@SuperRequest.mimeType
        this.notificationVisibility = this@SuperRequest.notificationVisibility
        this.title = this@SuperRequest.title
        this.description = this@SuperRequest.description
        this.visibleInDownloadsUi = this@SuperRequest.visibleInDownloadsUi
        // The timestamp is taken when the task is built, in milliseconds.
        this.lastModifyTimeStamp = System.currentTimeMillis()
    }
}
