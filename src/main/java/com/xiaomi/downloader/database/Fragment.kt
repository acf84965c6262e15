package com.xiaomi.downloader.database

import app.media.SuperDownloadManager
import okhttp3.Response
import java.io.InputStream
import java.io.RandomAccessFile

/**
 * One byte range of a task (Fragment table); the fields below the row columns live only in memory
 * while a worker thread reads the range.
 */
class Fragment {
    var taskId: Long = 0
    var fragmentId: Long = 0
    var startPosition: Long = 0
    var endPosition: Long = 0
    var currentPosition: Long = 0
    var status: String? = "pending"
    var reason: Int = 0
    var lastModifyTimeStamp: Long = 0

    @Volatile
    var response: Response? = null
    var inputStream: InputStream? = null
    var accessFile: RandomAccessFile? = null
    @Volatile
    var actionDoneAfterPaused: Boolean = true

    /** Inserts or replaces the row and returns its id. */
    fun insertOrReplaceFragment(): Long = SuperDownloadManager.fragmentDao.insert(this)

    fun update() {
        lastModifyTimeStamp = System.currentTimeMillis()
        SuperDownloadManager.fragmentDao.update(this)
    }
}
