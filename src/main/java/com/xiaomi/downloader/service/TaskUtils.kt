/*
 * Maps exceptions to numeric error codes and decides whether a task should wait, pause, continue
 * or auto-resume. These decisions combine pausedByUser, status and NetworkUtils connectivity under
 * the task's metered-network setting. Also reserves disk space for a download file, falling back
 * from fallocate to ftruncate.
 */
package com.xiaomi.downloader.service

import android.os.Build
import android.system.ErrnoException
import android.system.Os
import android.system.OsConstants
import android.util.Log
import app.network.NetworkUtils
import com.xiaomi.downloader.database.SuperTask
import java.io.IOException
import java.io.RandomAccessFile
import java.net.ConnectException
import java.net.SocketException
import java.util.concurrent.ConcurrentHashMap

/**
 * Most specific first: ConnectException is a SocketException, which is an IOException. For
 * example, a ConnectException yields 1004, not 1005 or 1006.
 */
fun Exception.getErrorReason(): Int {
    return when (this) {
        is ConnectException -> 1004
        is SocketException -> 1005
        is IOException -> 1006
        else -> 1000
    }
}

/**
 * True if any one of the three conditions holds.
 */
fun SuperTask.needPush2WaitQueue(networkIssue: Boolean): Boolean {
    return pausedByUser || !NetworkUtils.isConnected(allowedOverMetered) || networkIssue
}

/**
 * A null message yields false; otherwise the result depends on the network type and on the message
 * containing one of the listed substrings.
 */
fun Exception.canCausePause(): Boolean {
    return message?.run {
        NetworkUtils.networkType() != 2
                && (contains("stream was reset: CANCEL") || contains("Software caused connection abort") || contains("Failed to connect to") || contains("Unable to resolve host")
                || contains("ETIMEDOUT") || contains("I/O error during system call"))
    } ?: false
}

/**
 * Iterating a ConcurrentHashMap's values is weakly consistent, so changes made during the loop do
 * not throw.
 */
fun ConcurrentHashMap<*, *>.forEachValue(action: (Any?) -> Unit) {
    for (value in values) {
        action(value)
    }
}

fun SuperTask.canContinueDownload(): Boolean {
    return if (pausedByUser) { // paused by client
        false
    } else if (!NetworkUtils.isConnected(allowedOverMetered)) { // network changes to unavailable
        false
    } else {
        // Only the "paused" and "downloading" statuses count as resumable.
        status == "paused" || status == "downloading"
    }
}


fun SuperTask.canAutoResumeFromQueue(): Boolean {
    // A "paused" task auto-resumes only if the user did not pause it; a "waiting" task resumes
    // whenever the network is connected, whatever pausedByUser says.
    return if (status == "paused" && !pausedByUser){
        NetworkUtils.isConnected(allowedOverMetered)
    } else if (status == "waiting"){
        NetworkUtils.isConnected(allowedOverMetered)
    } else{
        false
    }
}

/**
 * Reserves blocks for the file's current length. Errors are caught and logged here rather than
 * propagated to the caller.
 */
@Throws(IOException::class)
fun RandomAccessFile.preAllocateSpace(superTask: SuperTask) {
    val fileLength = this.length()

    try {
        // 关键：若已支持 fallocate，会走系统调用分配空间；
        //      若 length() 实际为 0，这条语句几乎等同于白做，不会真正拿到空间/锁。
        Os.posix_fallocate(fd, 0, fileLength)
    } catch (t: Throwable) {
        // 这里会捕获 ErrnoException、OutOfMemoryError 等
        if (t is ErrnoException) {
            when (t.errno) {
                // Only ENOSYS and ENOTSUP trigger the ftruncate fallback.
                OsConstants.ENOSYS, OsConstants.ENOTSUP -> {
                    // 不支持 fallocate，就退回到 ftruncate
                    superTask.log("fallocate() not supported; falling back to ftruncate()", Log.WARN)
                    try {
                        Os.ftruncate(fd, fileLength)
                    } catch (t1: Throwable) {
                        superTask.log("It can't pre-allocate length($fileLength) on the sdk version(${Build.VERSION.SDK_INT}), because of ${t1.message}", Log.ERROR)
                    }
                }
            }
        } else {
            superTask.log("It can't pre-allocate length($fileLength) on the sdk version(${Build.VERSION.SDK_INT}), because of ${t.message}", Log.ERROR)
        }
    }
}
