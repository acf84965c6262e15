/*
 * Holds one download task's stored columns and runtime flags, and the operations the download
 * service runs on a task. getOrCreateLocalFileUri picks the target path, which the space check
 * reads. checkValidSpace and checkLocalFileExists mark the task failed with a reason code, which
 * canResume later reads back from superTaskDao. buildFragments splits the bytes to fetch into
 * fragments, and updateCurrentBytes sums their progress from fragmentDao. updateProgress and
 * refreshUiProgress first persist the task through update(), then post a ProgressInfo to the
 * task's listener on the main looper.
 */
package com.xiaomi.downloader.database

import android.content.Context
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.os.StatFs
import android.util.Log
import com.xiaomi.downloader.connectivity.NetworkChange
import com.xiaomi.downloader.service.FragmentConfig
import com.xiaomi.downloader.service.RangeSupport
import com.xiaomi.downloader.service.RangeSupportChange
import app.media.MediaTypes
import app.media.ProgressInfo
import app.media.ProgressListener
import app.media.SuperDownloadManager
import java.io.File
import java.util.concurrent.ConcurrentHashMap

data class SuperTask(
    var uri: String? = null,
    var localFileUri: String? = null,

    var allowedOverMetered: Boolean = true,
    var mimeType: String = "application/vnd.android.package-archive",

    var totalBytes: Long = 0,

    @Volatile
    var currentBytes: Long = 0,

    var notificationVisibility: Boolean = true,
    var fileIconUri: String? = null,

    var title: String? = null,
    var description: String? = null,
    var packageName: String? = null,

    @Volatile
    var status: String = "pending",

    // 为什么会失败？==> 判断是否能否重试
    var reason: Int? = null,

    @Volatile
    var deletedByUser: Boolean = false,

    @Volatile
    var deletedMsgSent: Boolean = false,

    @Volatile
    var pausedByUser: Boolean = false,

    @Volatile
    var pausedMsgSent: Boolean = false,

    @Volatile
    var resuming: Boolean = false,

    @Volatile
    var validFile: Boolean = true,

    @Volatile
    var validSpace: Boolean = true,

    // 文件尺寸或存储空间是否校验过
    @Volatile
    var invalidFileRefreshed: Boolean = false,

    @Volatile
    var invalidSpaceRefreshed: Boolean = false,

    var visibleInDownloadsUi: Boolean = true,

    var lastModifyTimeStamp: Long = 0,

    var originRangeSupport: RangeSupport = RangeSupport.UNKNOWN,

    // 指定任务分块个数
    var threadCount: Int = FragmentConfig.supportFragmentCount,

    // 当前实际已创建分块个数
    var fragmentCount: Int = threadCount,

    var cachedFragmentList: List<Fragment> = emptyList(),

    var lastNetworkType: Int = -1,
    var networkChange: NetworkChange = NetworkChange.UNKNOWN,

    val subCallMap: ConcurrentHashMap<Any, Any> = ConcurrentHashMap(),

    var notifyLastProgress: Int = 0,

    var notifyId: Int = 0,
    var wakeLock: PowerManager.WakeLock? = null,
    var wifiLock: WifiManager.WifiLock? = null,

    var speed: Long = 0L,
    var startTime: Long = 0,
    var endTime: Long = 0,

    @Volatile
    var exceptionRefreshed: Boolean = false,

    var rangeDetectCount: Int = 0,

    @Volatile
    var fragmentFailCount: Int = 0,

    var rangeSupportChange: RangeSupportChange = RangeSupportChange.UNCHANGED

) {
    // Declared in the body, so equals, hashCode and toString skip it, and copy() leaves the copy
    // at 0. File names, log lines, DAO lookups and the listener key all use it.
    var taskId: Long = 0

    // 需要重新分块的字节数
    private val remainingBytes: Long
        get() = when (rangeSupportChange) {
            // Without a change, or when ranges stop being supported, the whole file is split
            // again.
            RangeSupportChange.UNCHANGED, RangeSupportChange.TO_NOT_SUPPORT -> {
                totalBytes
            }
            // When ranges become supported, only the part not yet fetched is split, starting from
            // currentBytes.
            RangeSupportChange.TO_SUPPORT -> {
                totalBytes - currentBytes
            }
        }

    // 解决long与整数相除取整问题
    val progress
        get() = (currentBytes * 1.0 / totalBytes * 100).toInt()

    // The task id prefix keeps two downloads with the same last path segment from sharing a file;
    // for example, id 42 and segment "app" become "42_app" before the extension step.
    private fun buildFileName(taskIdString: String, fileName: String?): String {
        return if (fileName != null) {
            getSafeFileName("${taskIdString}_$fileName")
        } else {
            getSafeFileName(taskIdString)
        }
    }

    private fun getSafeFileName(fileUri: String): String {
        // Any dot anywhere counts as having an extension. So "42_v1.2" is returned unchanged,
        // while "42_app" gets the extension that MediaTypes maps for mimeType.
        return if (fileUri.contains(".") == false) {
            val extension = MediaTypes.instance.mimeToExtension[mimeType]
            if (extension != null) {
                "$fileUri.$extension"
            } else {
                log("getSafeFileName() unknown mimeType", Log.ERROR)
                fileUri
            }
        } else {
            fileUri
        }
    }

    // Besides returning the path, this stores it in localFileUri and persists it, so later calls
    // to getOrCreateLocalFileUri take the stored-path branch.
    private fun getDefaultStorageFileUri(): String {
        val externalFilesDir = SuperDownloadManager.context.getExternalFilesDir(null)

        // getExternalFilesDir returns null when shared storage is unavailable, so the app's
        // internal files directory is the fallback.
        val defaultParentDir = if (externalFilesDir == null) {
            SuperDownloadManager.context?.filesDir
        } else {
            externalFilesDir
        }

        val defaultStorageDir = "${defaultParentDir!!.absolutePath}/super_download"
        log("getDefaultStorageFileUri(), parentDir = $defaultStorageDir")

        val defaultStorageFile = File(defaultStorageDir)
        if (defaultStorageFile.exists() == false) {
            // mkdir creates only the last level; the parent is the app's own files directory.
            defaultStorageFile.mkdir()
        }

        // lastPathSegment is null for a URI with no path, and then the file is named from the task
        // id alone.
        val fileName = Uri.parse(uri).lastPathSegment
        val fileUri = buildFileName(taskId.toString(), fileName)
        localFileUri = "$defaultStorageDir/$fileUri"
        update()

        return "$defaultStorageDir/$fileUri"
    }

    fun getOrCreateLocalFileUri(): String {
        return if (localFileUri.isNullOrEmpty()) {
            getDefaultStorageFileUri()
        } else {
            // For a path set earlier, only the missing parent directories are created; the file
            // itself is not created.
            val parentDir = File(localFileUri.toString()).parent
            val parentFile = File(parentDir)
            if (parentFile.exists() == false) {
                parentFile.mkdirs()
            }
            localFileUri.toString()
        }
    }

    // Only these five priorities produce output; any other value, such as Log.ASSERT, logs
    // nothing.
    fun log(msg: String, priority: Int = Log.INFO) {
        val message = "taskId = $taskId, $msg"
        when (priority) {
            Log.VERBOSE -> Log.v("SuperDownload", message)
            Log.DEBUG -> Log.d("SuperDownload", message)
            Log.INFO -> Log.i("SuperDownload", message)
            Log.WARN -> Log.w("SuperDownload", message)
            Log.ERROR -> Log.e("SuperDownload", message)
        }
    }

    fun update() {
        try {
            // Failures are only logged, so callers cannot tell whether the row was written.
            SuperDownloadManager.superTaskDao.update(this)
        } catch (e: Exception) {
            log("superTask update exception = ${e.message}", Log.ERROR)
        }
    }

    fun releaseWakeLock() {
        wakeLock?.release()
        // Clearing the reference lets acquireWakeLock create a fresh lock next time.
        wakeLock = null
    }

    fun releaseWifiLock() {
        wifiLock?.release()
        wifiLock = null
    }

    fun acquireWakeLock() {
        // The null check stops repeated calls from creating and acquiring a second lock.
        if (wakeLock == null) {
            val powerManager = SuperDownloadManager.context
                .getSystemService(Context.POWER_SERVICE) as PowerManager
            wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE,
                "DownloadService:"
            )
            wakeLock?.acquire()
        }
    }

    fun acquireWifiLock() {
        // As with the wake lock, at most one WiFi lock is held per task.
        if (wifiLock == null) {
            val wifiManager = SuperDownloadManager.context
                .getSystemService(Context.WIFI_SERVICE) as WifiManager
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "DownloadService")
            wifiLock?.acquire()
        }
    }

    fun updateCurrentBytes() {
        var passByteCount = 0L
        val fragments = SuperDownloadManager.fragmentDao.getFragments(taskId)
        fragments.forEach {
            passByteCount += (it.currentPosition - it.startPosition)
            // endPosition is inclusive, so a finished fragment gets one more byte. For example,
            // start 0, end 99 and current 99 count 99 + 1 = 100 bytes.
            passByteCount += if (it.currentPosition >= it.endPosition) 1 else 0
        }
        currentBytes = passByteCount
        update()
    }

    fun isRangeSupported(): Boolean {
        return originRangeSupport == RangeSupport.SUPPORT
    }

    // Reads the stored row rather than this object, so a reason written through another instance
    // also blocks resuming. Returns false unless the network is NO_CHANGE and the reason is
    // neither 1008 (set by checkLocalFileExists) nor 1007 (set by checkValidSpace), and also
    // returns false if the DAO throws.
    fun canResume(): Boolean {
        val resume: Boolean
        try {
            val updated = SuperDownloadManager.superTaskDao.getTask(taskId)
            resume = networkChange == NetworkChange.NO_CHANGE && updated?.reason != 1008 &&
                    updated?.reason != 1007
        } catch (e: Exception) {
            log("getTaskById exception = ${e.message}!", Log.ERROR)
            return false
        }
        return resume
    }

    // Only notifies; nothing is persisted. The listener is looked up on the calling thread and
    // invoked later on the main thread.
    fun notifyDeleted() {
        val progressListener =
            SuperDownloadManager.refreshListeners[taskId] as ProgressListener?
        val progressInfo = ProgressInfo(
            progress,
            "deleted",
            speed,
            0,
            1009
        )
        Handler(Looper.getMainLooper()).post {
            progressListener?.onProgress(progressInfo)
        }
    }

    fun checkLocalFileExists(): Boolean {
        // The result is latched: once the file has been found missing, the disk is not checked
        // again.
        if (validFile == false) {
            return false
        }

        if (File(localFileUri.toString()).exists() == false) {
            log("localFileUri = $localFileUri does not exists!", Log.ERROR)
            // These fields change in memory only; a later update() or refreshUiProgress call is
            // what persists them.
            status = "failed"
            reason = 1008
            currentBytes = 0
            validFile = false
        }
        return validFile
    }

    fun updateProgress(progress: Long, updateStatus: String) {
        currentBytes = progress
        status = updateStatus
        lastModifyTimeStamp = System.currentTimeMillis()
        // The default preAction of refreshUiProgress persists the new bytes, status and timestamp.
        refreshUiProgress()
    }

    fun checkValidSpace(): Boolean {
        // Latched like validFile: after one failed check, later calls return false without
        // querying StatFs.
        if (validSpace == false) {
            return false
        }

        if (hasEnoughSpace() == false) {
            log("not enough disk space!", Log.ERROR)
            status = "failed"
            reason = 1007
            validSpace = false
        }
        return validSpace
    }

    // Pass a no-op preAction to notify without a database write. An exception in preAction is
    // logged, and the listener is still notified.
    fun refreshUiProgress(
        reason: Int? = null,
        preAction: () -> Unit = ::update
    ) {
        try {
            preAction()
        } catch (e: Exception) {
            log("superTask preAction exception = ${e.message}", Log.ERROR)
        }

        val progressListener =
            SuperDownloadManager.refreshListeners[taskId] as ProgressListener?
        val info = ProgressInfo(
            progress,
            status,
            speed,
            0L,
            reason
        )

        Handler(Looper.getMainLooper()).post {
            progressListener?.onProgress(info)
        }
    }

    fun deleteTask() {
        try {
            SuperDownloadManager.superTaskDao.deleteById(taskId)
        } catch (e: Exception) {
            log("superTask delete exception = ${e.message}", Log.ERROR)
        }
    }

    fun hasEnoughSpace(): Boolean {
        var enoughSpace = false
        try {
            // Can persist a default path as a side effect through getDefaultStorageFileUri.
            val filePath = getOrCreateLocalFileUri()
            val directory = File(filePath).parent
            val directoryFile = File(directory)
            if (directoryFile.exists() == false) {
                directoryFile.mkdir()
            }

            val statFs = StatFs(directory)
            // The full totalBytes is compared, not the remaining bytes, and the comparison is
            // strict. Exactly equal space counts as not enough, and any exception also leaves the
            // result false.
            enoughSpace = statFs.availableBytes > totalBytes
        } catch (e: Exception) {
            log("enoughSpace() exception = ${e.message}", Log.ERROR)
        }
        return enoughSpace
    }

    fun findFragmentById(fragmentId: Long): Fragment? {
        // Searches only the in-memory cache, so it returns null until cachedFragmentList is
        // filled.
        return cachedFragmentList.firstOrNull { it.fragmentId == fragmentId }
    }

    fun buildFragments(fragmentCount: Int = this.fragmentCount): List<Fragment> {
        val fragmentList = ArrayList<Fragment>()
        // fragmentCount must be at least 1, since Long division by zero throws.
        val fragmentSize = remainingBytes / fragmentCount

        for (i in 0 until fragmentCount) {
            val start = currentBytes + i * fragmentSize

            // 最后一块的end延伸到文件末尾
            var end = currentBytes + (i + 1) * fragmentSize - 1
            if (i == fragmentCount - 1) {
                // The last fragment absorbs the division remainder. For example, total 1000,
                // current 0 and 3 fragments give size 333 and the ranges [0,332], [333,665],
                // [666,999]. Under TO_SUPPORT with current 400, the size is 200 and the ranges are
                // [400,599], [600,799], [800,999].
                end = totalBytes - 1
            }

            val fragment = Fragment()
            fragment.taskId = taskId
            fragment.startPosition = start
            // A new fragment starts with nothing fetched, so its current position equals its
            // start.
            fragment.currentPosition = start
            fragment.endPosition = end
            fragment.lastModifyTimeStamp = System.currentTimeMillis()
            fragmentList.add(fragment)
        }

        return fragmentList
    }
}
