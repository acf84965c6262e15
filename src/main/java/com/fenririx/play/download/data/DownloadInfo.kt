/*
 * Fetches one instant-game APK and leaves it at a path named after the expected MD5. startDownload
 * runs on an IO coroutine and takes the first source that applies: an existing APK whose hash
 * matches, a bundled asset copied into the temp file, or a download manager task. That task is
 * resumed if the repository holds one for the package, and otherwise enqueued and recorded.
 * Manager progress enters through onProgress, while the reuse and asset paths call handleProgress
 * directly; either way, status strings become listener callbacks and DownloadInfoStatus values.
 * status, taskId and elapsedTime are written from background coroutines.
 */
package com.fenririx.play.download.data

import android.net.Uri
import android.text.TextUtils
import app.miui.AppContextHolder
import app.util3.FileUtil
import notification.ChannelHelper
import com.google.gson.Gson
import com.fenririx.FileHashUtils
import com.fenririx.Logger
import com.fenririx.play.download.data.db.DownloadRepository
import com.fenririx.play.download.data.db.LocalDownloadInfo
import com.fenririx.play.instant.InstantInstallManager
import com.fenririx.play.instant.entity.InstantInfo
import com.xiaomi.glgm.R
import app.media.SuperDownloadManager
import app.media.SuperRequest
import app.media.ProgressInfo
import app.media.ProgressListener
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DownloadInfo(
    val instantInfo: InstantInfo,
    private val listener: DownloadInfoListener? = null
) : ProgressListener {

    /**
     * Set only when a manager task is enqueued or resumed, so it stays 0 on the reuse and asset
     * paths; deleteDownload and the repository record rely on it.
     */
    var taskId: Long = 0L

    private var startTime = 0L
    /**
     * Milliseconds from startDownload to the first successful or failed status that handleProgress
     * sees.
     */
    var elapsedTime: Long = 0L
        private set
    var totalBytes: Long = 0L

    /**
     * Both paths share the directory and the insMd5 stem, so swapping the .tmp extension for .apk
     * lands exactly on apkPath.
     */
    val apkPath: String = buildFilePath(true)
    private val tempPath: String = buildFilePath(false)

    // Whether a bundled copy of the APK ships under assets/instant
    private val assetAvailable: Boolean by lazy {
        val fileName = "${instantInfo.gameUid}.apk"
        // The listing runs once per instance; a null result from the asset manager counts as no
        // bundled copy.
        val assetSource = AppContextHolder.getAppContext().resources.assets.list("instant")
        assetSource?.contains(fileName) ?: false
    }

    var status: DownloadInfoStatus = DownloadInfoStatus.WAITING_FOR_DOWNLOAD

    interface DownloadInfoListener {
        fun onComplete(downloadItem: DownloadInfo)
        fun onProgressUpdate(downloadItem: DownloadInfo, progress: Int)
        fun onError(downloadItem: DownloadInfo, errorCode: Int?)
    }

    private fun buildFilePath(isApk: Boolean): String {
        val instantDir = InstantInstallManager.getInstantDirPath()
        return if (isApk) {
            "$instantDir/${instantInfo.insMd5}.apk"
        } else {
            "$instantDir/${instantInfo.insMd5}.tmp"
        }
    }

    private fun isAssetAvailable(): Boolean {
        return assetAvailable
    }

    /**
     * The on-disk APK is not hash-checked here; that happens in startDownload.
     */
    fun hasLocalFile(): Boolean {
        return File(apkPath).exists() || isAssetAvailable()
    }

    fun startDownload() {
        status = DownloadInfoStatus.DOWNLOADING
        startTime = System.currentTimeMillis()
        // Everything below runs on the IO dispatcher, so listener callbacks arrive off the main
        // thread.
        GlobalScope.launch(Dispatchers.IO) {
            val apkFile = File(apkPath)

            // Reuse an already finished APK when its hash matches
            if (apkFile.exists()) {
                val checksum = FileHashUtils.md5(apkFile)
                if (TextUtils.equals(checksum, instantInfo.insMd5)) {
                    handleProgress(
                        ProgressInfo(100, "successful", 0L, 0L),
                        apkPath
                    )
                    return@launch
                } else {
                    // A file with the wrong hash is removed, so the later sources rebuild it from
                    // nothing.
                    apkFile.delete()
                }
            }

            // The bundled asset wins over a network download; the copy runs in its own coroutine.
            if (isAssetAvailable()) {
                copyFileFromAssets(instantInfo)
                return@launch
            }

            ChannelHelper.ensureChannel(AppContextHolder.getAppContext())
            val extras = DownloadNotificationData(
                gameId = instantInfo.gameUid,
                description = AppContextHolder.getAppContext().getString(R.string.description_running_instant)
            )

            // The manager writes to tempPath rather than apkPath, so an unverified file never
            // carries the final name; the notification extras travel as JSON in the description.
            val request = SuperRequest(
                uri = Uri.parse(instantInfo.url),
                packageName = instantInfo.packageName,
                title = instantInfo.title,
                description = Gson().toJson(extras),
                destinationUri = Uri.fromFile(File(tempPath))
            )

            // Resume a task recorded earlier for this request, if any
            val existingTask = request.findTask()
            if (existingTask == null) {
                Logger.info("download", "Download continue - null")
                // The new id is stored against the package name so a later findTask can resume it,
                // and this object is registered for its progress callbacks.
                val taskId = SuperDownloadManager.enqueue(request)
                SuperDownloadManager.getTask(taskId)
                this@DownloadInfo.taskId = taskId
                DownloadRepository.instance.insertInfoForId(LocalDownloadInfo(request.packageName, taskId))
                SuperDownloadManager.registerRefreshListener(taskId, this@DownloadInfo)

            } else {
                Logger.info(
                    "download",
                    "Download continue - ${existingTask.taskId} , ${existingTask.title} , ${existingTask.status}"
                )
                taskId = existingTask.taskId
                // Share of bytes already fetched as a percent, e.g. 512 of 2048 gives 25; the
                // stored task status is forwarded too, so an already finished task completes at
                // once.
                val progress = ((existingTask.currentBytes * 1.0) / existingTask.totalBytes * 100).toInt()
                onProgress(
                    ProgressInfo(progress, existingTask.status, 0, 0)
                )
                SuperDownloadManager.registerRefreshListener(existingTask.taskId, this@DownloadInfo)
            }
        }
    }

    private fun copyFileFromAssets(info: InstantInfo) {
        GlobalScope.launch(Dispatchers.IO) {
            // Removes any earlier partial copy before writing.
            FileUtil.deleteFile(tempPath)
            val targetFile = File(tempPath)

            var inputStream: InputStream? = null
            var outputStream: FileOutputStream? = null

            try {
                FileUtil.ensureParentDirs(targetFile)
                targetFile.createNewFile()
                inputStream =
                    AppContextHolder.getAppContext().assets.open("instant/${info.gameUid}.apk")
                outputStream = FileOutputStream(targetFile)

                val buffer = ByteArray(1024)
                var totalBytesRead = 0
                // available() is taken as the asset's full size for the percentage.
                val totalBytes = inputStream.available()

                while (true) {
                    val bytesRead = inputStream.read(buffer)
                    if (bytesRead == -1) break

                    outputStream.write(buffer, 0, bytesRead)
                    totalBytesRead += bytesRead

                    // Reports after every chunk of up to 1024 bytes, e.g. 3072 of 4096 bytes read
                    // gives 75.
                    handleProgress(
                        ProgressInfo(
                            (totalBytesRead * 1.0f / totalBytes * 100).toInt(),
                            "downloading",
                            0L,
                            0L
                        ),
                        tempPath
                    )
                }

                outputStream.flush()
                handleProgress(
                    ProgressInfo(
                        100,
                        "successful",
                        0L,
                        0L
                    ),
                    tempPath
                )

            } catch (e: Exception) {
                // Any exception during the copy reaches the listener through the failed status.
                handleProgress(
                    ProgressInfo(
                        0,
                        "failed",
                        0L,
                        0L
                    ),
                    tempPath
                )
            } finally {
                outputStream?.close()
                inputStream?.close()
            }
        }
    }

    /**
     * Called after a manager task reaches a final status: the package-to-task record is written on
     * IO while the delete command for taskId goes to the manager.
     */
    private fun deleteDownload() {
        GlobalScope.launch(Dispatchers.IO) {
            val repository = DownloadRepository.instance
            val localInfo = LocalDownloadInfo(instantInfo.packageName, taskId)
            repository.insertInfo(localInfo)
        }
        SuperDownloadManager.sendDeleteCommand(taskId)
    }

    /**
     * A missing file ends in onError; a .tmp file is renamed to .apk before onComplete, and the
     * result of renameTo is not checked.
     */
    private fun finalizeDownloadFile(path: String) {
        if (!isValidFile(path)) {
            listener?.onError(this, null)
            return
        }

        val file = File(path)
        if (file.name.endsWith(".tmp")) {
            // Cuts at the last .tmp, e.g. dir/abc.tmp becomes dir/abc.apk.
            val newName = "${file.absolutePath.substring(0, file.absolutePath.lastIndexOf(".tmp"))}.apk"
            file.renameTo(File(newName))
        }
        listener?.onComplete(this)
    }

    private fun isValidFile(path: String): Boolean {
        return !TextUtils.isEmpty(path) && File(path).exists()
    }

    /**
     * Common sink for the reuse, asset and manager paths: both final statuses set
     * DOWNLOAD_COMPLETE and stamp elapsedTime, only success moves the file, and other status
     * strings are ignored.
     */
    private fun handleProgress(progressInfo: ProgressInfo, targetPath: String) {
        when (progressInfo.status) {
            "successful" -> {
                status = DownloadInfoStatus.DOWNLOAD_COMPLETE
                elapsedTime = System.currentTimeMillis() - startTime
                finalizeDownloadFile(targetPath)
            }

            "failed" -> {
                status = DownloadInfoStatus.DOWNLOAD_COMPLETE
                elapsedTime = System.currentTimeMillis() - startTime
                listener?.onError(this, progressInfo.reason)
            }

            "downloading" -> {
                listener?.onProgressUpdate(this, progressInfo.progress)
            }

            else -> {}
        }
    }

    /**
     * A missing file counts as matching, so a success with no temp file passes through and ends in
     * onError inside finalizeDownloadFile.
     */
    private fun hasExpectedHash(file: File): Boolean {
        return !file.exists() || TextUtils.equals(FileHashUtils.md5(file), instantInfo.insMd5)
    }

    /**
     * Manager callback: a success whose temp file hash differs from insMd5 deletes the file and is
     * handled as a failure instead.
     */
    override fun onProgress(progressInfo: ProgressInfo) {
        val tempFile = File(tempPath)
        val result = if (progressInfo.status == "successful" && !hasExpectedHash(tempFile)) {
            tempFile.delete()
            ProgressInfo(0, "failed", 0L, 0L)
        } else {
            progressInfo
        }
        handleProgress(result, tempPath)
        // Only the two final statuses end the manager task; progress updates leave it running.
        if (result.status == "successful" || result.status == "failed") {
            deleteDownload()
        }
    }
}
