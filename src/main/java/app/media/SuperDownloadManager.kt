/*
 * Process-wide entry point that sets up the download database once, restores saved task state,
 * then sends commands to DownloadService. init must run before any other member, because it
 * assigns the lateinit context and DAOs. During restore, waiting tasks are queued, failed tasks
 * with no local file are deleted, and active tasks are resumed when the network allows it. After
 * that, enqueue and the send*Command methods each start the service with an intent carrying a
 * command type and a task id. refreshListeners maps task ids to progress listeners.
 */
package app.media

import android.content.Context
import android.content.Intent
import android.util.Log
import app.config.ConfigDao
import app.network.NetworkMonitor
import app.network.NetworkUtils
import android.app.Notification
import com.xiaomi.downloader.database.FragmentDao
import com.xiaomi.downloader.database.Header
import com.xiaomi.downloader.database.HeaderDao
import com.xiaomi.downloader.database.SuperDownloadDatabase
import com.xiaomi.downloader.database.SuperTask
import com.xiaomi.downloader.database.TaskDao
import com.xiaomi.downloader.service.COMMAND
import com.xiaomi.downloader.service.DownloadNotificationService
import com.xiaomi.downloader.service.DownloadService
import downloadconfig.ThreadConfig
import java.io.File

object SuperDownloadManager {
    @Volatile
    private var init = false
    lateinit var context: Context
    lateinit var db: SuperDownloadDatabase
    lateinit var superTaskDao: TaskDao
    lateinit var headerDao: HeaderDao
    lateinit var fragmentDao: FragmentDao
    lateinit var configDao: ConfigDao
    val refreshListeners = mutableMapOf<Long, ProgressListener>()
    var globalListener: (() -> Any?)? = null
    var primaryCallback: ((SuperTask) -> Notification?)? = null
    var secondaryCallback: ((SuperTask) -> Notification?)? = null
    @Synchronized
    fun init(context: Context) {
        if (init) {
            return
        }
        // Keeping the application context means the singleton holds no shorter-lived Activity or
        // Service context.
        SuperDownloadManager.context = context.applicationContext
        db = SuperDownloadDatabase.getInstance(context.applicationContext)
        db.openHelper.setWriteAheadLoggingEnabled(false)
        superTaskDao = db.getSuperTaskDao()
        headerDao = db.getHeaderDao()
        fragmentDao = db.getFragmentDao()
        configDao = db.getConfigDao()

        DownloadService.threadPool.prestartAllCoreThreads()

        // restore the task state left from the previous run
        db.runInTransaction {
            try {
                offerAllTasks()
                checkUnCompleteFileExist()
                autoResumePaused()
                ThreadConfig.applyConfig()
            } catch (e: Exception) {
                Log.e("SuperDownload", "SuperDownload init exception = ${e.message}")
            }
        }
        // This is set even if restore logged an exception, so a later init call will not retry the
        // restore.
        init = true
        NetworkMonitor.getInstance().registerReceiverOnce()
    }


    private fun offerAllTasks() {
        // Tasks are offered to the shared queue in the order the DAO returns them.
        val tasks = superTaskDao.getWaitingTasks()
        for (task in tasks) {
            DownloadService.waitingTaskQueue.offer(task)
        }
    }

    fun getTask(taskId: Long): SuperTask? {
        return superTaskDao.getTask(taskId)
    }

    fun getTaskCount(): Int {
        // Counts only tasks the DAO reports as running, not waiting ones.
        return superTaskDao.getRunningTasks().size
    }

    private fun checkUnCompleteFileExist() {
        try {
            //check unComplete file exist
            val tasks = superTaskDao.getFailedTasks()
            // Tasks are collected first and deleted in a second pass, so no deletion happens while
            // the file checks are still running.
            val deleteTasks = mutableListOf<SuperTask>()
            for (task in tasks) {
                // A failed task whose local file is gone is deleted; one whose file still exists
                // is kept.
                val file = File(task.getOrCreateLocalFileUri())
                if (!file.exists()) {
                    deleteTasks.add(task)
                }
            }
            for (task in deleteTasks) {
                task.deleteTask()
            }
        } catch (e: Exception) {
            Log.e("SuperDownload", "SuperDownload checkUnCompleteFileExist exception = ${e.message}")
        }
    }

    fun autoResumePaused() {
        try {
            val tasks = superTaskDao.getActiveTasks()
            for (task in tasks) {
                // Byte counts are refreshed for every active task, including tasks the network
                // check below does not resume.
                task.updateCurrentBytes()
            }
            val resumeTasks = mutableListOf<SuperTask>()
            for (task in tasks) {
                // A task is resumed only if NetworkUtils.isConnected allows it under that task's
                // metered setting.
                if (NetworkUtils.isConnected(task.allowedOverMetered)) {
                    resumeTasks.add(task)
                }
            }
            for (task in resumeTasks) {
                sendResumeCommand(task.taskId)
            }
        } catch (e: Exception) {
            Log.e("SuperDownload", "SuperDownload autoResumePaused exception = ${e.message}")
        }
    }

    fun enqueue(superRequest: SuperRequest): Long {
        val task = superRequest.buildTask()
        // If the insert throws, taskId stays 0. The start command is still sent and 0 is returned.
        var taskId = 0L
        db.runInTransaction {
            try {
                taskId = superTaskDao.insert(task)
                // Headers are stored in their own table under the new task id, inside the same
                // transaction as the task row.
                for ((key, value) in superRequest.headers) {
                    headerDao.insert(Header(taskId, key, value))
                }
            } catch (e: Exception) {
                Log.e("SuperDownload", "SuperDownload enqueue exception = ${e.message}")
            }
        }
        sendStartCommand(taskId)
        return taskId
    }

    fun registerRefreshListener(taskId: Long, refreshListener: ProgressListener) {
        // Replaces any earlier listener for this id. If the task exists, the listener gets its
        // stored state at once, with useTime fixed at 0.
        refreshListeners[taskId] = refreshListener
        getTask(taskId)?.let {
            refreshListener.onProgress(
                ProgressInfo(
                    progress = it.progress,
                    status = it.status,
                    speed = it.speed,
                    useTime = 0,
                    reason = it.reason
                )
            )
        }
    }

    fun removeRefreshListener(taskId: Long) {
        refreshListeners.remove(taskId)
    }

    /**
     * This and the other two send methods build the same intent and differ only in command_type.
     */
    private fun sendStartCommand(taskId: Long) {
        val intent = Intent(context, DownloadService::class.java).apply {
            putExtra("command_type", COMMAND.START.value)
            putExtra("task_id", taskId)
        }
        DownloadNotificationService.tryStartForegroundService(intent)
    }

    fun sendResumeCommand(taskId: Long) {
        val intent = Intent(context, DownloadService::class.java).apply {
            putExtra("command_type", COMMAND.RESUME.value)
            putExtra("task_id", taskId)
        }
        DownloadNotificationService.tryStartForegroundService(intent)
    }

    fun sendDeleteCommand(taskId: Long) {
        val intent = Intent(context, DownloadService::class.java).apply {
            putExtra("command_type", COMMAND.DELETE.value)
            putExtra("task_id", taskId)
        }
        DownloadNotificationService.tryStartForegroundService(intent)
    }
}
