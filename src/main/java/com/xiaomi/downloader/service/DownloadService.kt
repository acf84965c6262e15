/*
 * Runs a started Android service that downloads each task as byte-range fragments on a shared
 * thread pool. Intents from onStartCommand are handled one at a time on a command thread, which
 * starts, resumes, pauses or deletes tasks. Worker threads stream response bodies into the local
 * file and post progress, pause, delete and error objects to a second message thread, where byte
 * counts and database state change. Once getTaskCount() reaches two, further tasks wait in a
 * shared deque, which is drained after completion, deletion or a user pause. Network-type
 * callbacks post messages that resume, relabel or pause queued tasks.
 */
package com.xiaomi.downloader.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.util.Log
import com.xiaomi.downloader.connectivity.NetworkChange
import com.xiaomi.downloader.database.Fragment
import com.xiaomi.downloader.database.SuperTask
import app.media.SuperDownloadManager
import app.network.NetworkMonitor
import app.network.NetworkUtils
import download.HttpClientProvider
import okhttp3.Call
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.net.ConnectException
import java.net.SocketException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class DownloadService : DownloadNotificationService(), NetworkMonitor.NetworkListener {

    //可以做分片下载的服务
    @Volatile
    private lateinit var cmdServiceLooper: Looper

    /**
     * Set in onCreate and read by onStartCommand; Android runs onCreate before any onStartCommand,
     * so this lateinit is assigned by the time it is read.
     */
    @Volatile
    private lateinit var cmdServiceHandler: CommandHandler

    @Volatile
    private lateinit var msgServiceLooper: Looper

    /**
     * Every worker-side message class posts here, and its single looper thread orders progress,
     * pause, delete and error handling for all tasks.
     */
    @Volatile
    private lateinit var msgServiceHandler: Handler

    /**
     * Tasks started by this service, keyed by taskId. Commands prefer this instance over a fresh
     * database copy so flags such as deletedByUser and pausedByUser reach the worker threads holding
     * the same object. PAUSE only acts on tasks found here.
     */
    private val superTaskMap: ConcurrentHashMap<Long, SuperTask> = ConcurrentHashMap()

    companion object {
        // Lives in the companion, so every service instance shares it and it survives onDestroy.
        // New waiting tasks go to the back with offer, while tasks paused by the service go to the
        // front with offerFirst, so scheduleNextWaitingTask sees those first.
        val waitingTaskQueue: LinkedBlockingDeque<SuperTask> = LinkedBlockingDeque()

        // Core and maximum size are both maxFragmentCount and the work queue is unbounded, so
        // extra fragment jobs queue instead of being rejected, and the 30-second keep-alive does
        // not reclaim core threads. All tasks share these threads.
        val threadPool = ThreadPoolExecutor(
            FragmentConfig.maxFragmentCount,
            FragmentConfig.maxFragmentCount,
            30,
            TimeUnit.SECONDS,
            LinkedBlockingQueue()
        )

        // Values of Message.what for MessageHandler; each pairs with one message class below,
        // REPEATED_TASK with InvalidFileMsg and NO_ENOUGH_SPACE with InvalidSpaceMsg.
        private const val MSG_TYPE_DOWNLOAD_PROGRESS = 1
        private const val MSG_TYPE_DOWNLOAD_COMPLETE = 2
        private const val MSG_TYPE_PAUSE_ACTION = 3
        private const val MSG_TYPE_DELETE_ACTION = 4
        private const val MSG_TYPE_REPEATED_TASK = 5
        private const val MSG_TYPE_NO_ENOUGH_SPACE = 6
        private const val MSG_TYPE_DOWNLOAD_ERROR = 7
        private const val MSG_TYPE_NETWORK_CONNECT = 8
        private const val MSG_TYPE_NETWORK_CHANGE = 9
        private const val MSG_TYPE_DISCONNECT_DELAY = 10

        // Compared with NetworkUtils.networkType() and with the values passed to
        // onNetworkTypeChanged, where anything other than MOBILE or WIFI is handled as a
        // disconnect.
        private const val NETWORK_TYPE_NONE = 0
        private const val NETWORK_TYPE_MOBILE = 1
        private const val NETWORK_TYPE_WIFI = 2
    }

    /**
     * Binding is not supported, so the service is driven only through started intents.
     */
    override fun onBind(intent: Intent): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        Log.i("SuperDownload", "DownloadService onCreate!")

        // The listener is added before either handler thread exists, so an early callback can
        // reach NetworkChangeMsg.send before msgServiceHandler is assigned.
        NetworkMonitor.addListener(this)

        // A single command thread handles START, RESUME, PAUSE and DELETE intents strictly in
        // arrival order, never two at once.
        HandlerThread("DownloadService").apply {
            start()
            cmdServiceLooper = looper
            cmdServiceHandler = CommandHandler(cmdServiceLooper)
        }

        HandlerThread("MsgHandlerThread").apply {
            start()
            msgServiceLooper = looper
            msgServiceHandler = MessageHandler(msgServiceLooper)
        }
    }

    /**
     * quitSafely lets messages that are already due finish but drops delayed ones, such as a
     * pending DISCONNECT_DELAY. The calls recorded in each in-memory task's subCallMap are then
     * cancelled so that blocked worker reads stop.
     */
    override fun onDestroy() {
        stopForegroundSafely(this)
        cmdServiceLooper.quitSafely()
        msgServiceLooper.quitSafely()

        NetworkMonitor.removeListener(this)
        superTaskMap.forEachValue { task ->
            (task as SuperTask).subCallMap.forEachValue { downloadCall ->
                (downloadCall as Call).cancel()
            }
        }
    }

    /**
     * Every intent is posted to the command thread, including the null intent Android delivers
     * when a START_STICKY service is restarted; a null intent matches no command there.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        cmdServiceHandler.obtainMessage().apply {
            obj = intent
            cmdServiceHandler.sendMessage(this)
        }

        return Service.START_STICKY
    }

    /**
     * Closes each cached fragment's input stream and file handle, logging any IOException and
     * moving on to the next fragment. It then nulls both, so downloadFragment cannot later reuse a
     * closed stream.
     */
    private fun SuperTask.closeStreams() = cachedFragmentList.forEach {
        try {
            it.inputStream?.close()
            it.accessFile?.close()
        } catch (e: IOException) {
            log("closeStreams exception = ${e.message}", Log.ERROR)
        }
        it.inputStream = null
        it.accessFile = null
    }

    /**
     * Only forgets the recorded calls; nothing here cancels them.
     */
    private fun SuperTask.clearCalls() = subCallMap.clear()

    inner class CommandHandler(looper: Looper) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            handleCommand(msg.obj as? Intent)
        }
    }

    /**
     * Runs on the command thread for idle tasks and on the message thread after a worker posts
     * DeleteMsg. Removing the map entry first makes later commands reload the task from the
     * database.
     */
    private fun deleteTask(task: SuperTask?) {
        task ?: return

        superTaskMap.remove(task.taskId)
        // A failure to delete the file or the record is only logged, and the queue handling below
        // still runs.
        try {
            File(task.getOrCreateLocalFileUri()).delete()
            task.deleteTask()
        } catch (e: Exception) {
            task.log("deleteTask exception = ${e.message}", Log.ERROR)
        }

        SuperDownloadManager.run {
            // removed is true only for a task that was still queued, and a queued task never held
            // a download slot. Example: deleting a downloading task gives removed false with
            // status downloading, so it is logged and the next waiting task is scheduled. Deleting
            // a queued task or a successful one schedules nothing, because completion already
            // scheduled the next task.
            val removed = waitingTaskQueue.remove(task)
            val isSuccess = task.status == "successful"
            val isFailed = task.status == "failed"
            if ((!removed && !isSuccess) || isFailed) {
                task.log("deleteTask! title = ${task.title}, packageName = ${task.packageName}, runningTaskCount = ${getTaskCount()}")
            }
            // With no counted tasks left, the foreground notification is dropped.
            if (getTaskCount() == 0) {
                stopForegroundSafely(this@DownloadService)
            }

            if ((!removed && !isSuccess) || isFailed) {
                scheduleNextWaitingTask()
            }
        }
    }

    /**
     * Every start or resume path passes through this check, and onReady runs only when the task
     * has disk space and a network is present. curNetwork lets a caller that already knows the
     * type, such as the Wi-Fi resume, skip the query.
     */
    private fun startDownloadChecked(
        task: SuperTask,
        curNetwork: Int? = null,
        onReady: () -> Unit
    ) {
        // On low space the task is marked failed with reason 1007 and the UI is refreshed, and
        // onReady is not called.
        if (!task.hasEnoughSpace()) {
            task.log("not enough disk space!", Log.ERROR)
            task.status = "failed"
            task.reason = 1007
            task.refreshUiProgress(task.reason)
            return
        }

        val network = curNetwork ?: NetworkUtils.networkType()
        task.log("curNetwork = $network, superTask.networkChange = ${task.networkChange}")
        // Without a network only a log line is written, and the task's status and flags stay as
        // they were.
        if (network == NETWORK_TYPE_NONE) {
            task.log("has no network!", Log.ERROR)
            return
        }

        onReady()
    }

    /**
     * commandType is null for a null intent, and a null matches no branch, so the intent!! calls
     * are only reached with a non-null intent.
     */
    private fun handleCommand(intent: Intent?) {
        val commandType = intent?.getIntExtra("command_type", -1)
        when {
            // START always reads a fresh copy from the database, ignoring superTaskMap, and takes
            // the first-download path with range detection.
            commandType == COMMAND.START.value -> {
                val taskId = intent!!.getLongExtra("task_id", -1)
                val superTask = try {
                    // A lookup that throws is logged and the command is dropped, the same as when
                    // no task is found.
                    SuperDownloadManager.getTask(taskId)
                } catch (e: Exception) {
                    Log.e("SuperDownload", "START exception = ${e.message}")
                    null
                } ?: return

                superTask.log("START")
                startForegroundSafely(this, superTask)
                startDownloadChecked(superTask, null) {
                    downloadSuperTask(superTask, false)
                }
            }

            commandType == COMMAND.RESUME.value -> {
                val taskId = intent!!.getLongExtra("task_id", -1)
                val superTask = try {
                    superTaskMap[taskId] ?: SuperDownloadManager.getTask(taskId)
                } catch (e: Exception) {
                    Log.e("SuperDownload", "RESUME exception = ${e.message}")
                    null
                } ?: return

                // startTask sets resuming and a pause-causing download error clears it, so a
                // second RESUME that arrives while one is in flight is ignored.
                if (superTask.resuming) {
                    return
                }

                superTask.log("RESUME")
                startForegroundSafely(this, superTask)
                // A lastNetworkType of -1 means no network type has been recorded for the task
                // yet, so it goes back through range detection. Any other value resumes on its
                // cached fragments.
                val isMultiDownload = (superTask.lastNetworkType != -1)
                startDownloadChecked(superTask, null) {
                    startTask(superTask, isMultiDownload)
                }
            }

            commandType == COMMAND.PAUSE.value -> {
                val taskId = intent!!.getLongExtra("task_id", -1)
                val superTask = superTaskMap[taskId] ?: return

                superTask.log("PAUSE")
                startForegroundSafely(this, superTask)
                pauseTask(superTask)
            }

            commandType == COMMAND.DELETE.value -> {
                val taskId = intent!!.getLongExtra("task_id", -1)
                val superTask = try {
                    superTaskMap[taskId] ?: SuperDownloadManager.getTask(taskId)
                } catch (e: Exception) {
                    Log.e("SuperDownload", "DELETE exception = ${e.message}")
                    null
                } ?: return

                superTask.log("DELETE")
                startForegroundSafely(this, superTask)
                // A task that is still connecting or downloading is only flagged. Its worker sees
                // deletedByUser and posts DeleteMsg once, and the message thread deletes the task
                // after the writes stop. A task in any other status is deleted here on the command
                // thread.
                if (superTask.status == "downloading" || superTask.status == "connecting") {
                    superTask.deletedByUser = true
                } else {
                    deleteTask(superTask)
                }
            }

            // Unlike PAUSE, this also pauses running tasks that exist only in the database, using
            // the in-memory instance when there is one. The try wraps the whole loop, so a task
            // that throws stops the rest.
            commandType == COMMAND.PAUSE_ALL.value -> {
                try {
                    SuperDownloadManager.superTaskDao.getRunningTasks()
                        .forEach {
                            val superTask = superTaskMap[it.taskId] ?: it
                            superTask.log("PAUSE")
                            startForegroundSafely(this, superTask)
                            pauseTask(superTask)
                        }
                } catch (e: Exception) {
                    Log.e("SuperDownload", "PAUSE_ALL exception = ${e.message}")
                }
            }

            commandType == COMMAND.RESUME_ALL.value -> {
                try {
                    SuperDownloadManager.superTaskDao.getActiveTasks()
                        .forEach {
                            val superTask = superTaskMap[it.taskId] ?: it
                            if (superTask.resuming) {
                                // return@forEach skips only this task, and the others are still
                                // resumed.
                                return@forEach
                            }

                            superTask.log("RESUME")
                            startForegroundSafely(this, superTask)
                            val isMultiDownload = (superTask.lastNetworkType != -1)
                            startDownloadChecked(superTask, null) {
                                startTask(superTask, isMultiDownload)
                            }
                        }
                } catch (e: Exception) {
                    Log.e("SuperDownload", "RESUME_ALL exception = ${e.message}")
                }
            }

            commandType == COMMAND.DELETE_ALL.value -> {
                try {
                    SuperDownloadManager.superTaskDao.getAllTasks()
                        .forEach {
                            val superTask = superTaskMap[it.taskId] ?: it

                            superTask.log("DELETE")
                            startForegroundSafely(this, superTask)
                            if (superTask.status == "downloading" || superTask.status == "connecting") {
                                superTask.deletedByUser = true
                            } else {
                                deleteTask(superTask)
                            }
                        }
                } catch (e: Exception) {
                    Log.e("SuperDownload", "DELETE_ALL exception = ${e.message}")
                }
            }
        }
    }

    /**
     * Holds the task's monitor, the same lock that workers and message handlers take, so the pause
     * transaction cannot interleave with the status check in writeFragmentStream.
     */
    private fun pauseTask(task: SuperTask) {
        synchronized(task) {
            SuperDownloadManager.db.runInTransaction(PauseTaskRunnable(task))
        }
    }

    /**
     * Registers this instance in superTaskMap and resets the per-run flags and counters, so a
     * pause, delete or error left from an earlier run cannot stop the new one.
     */
    private fun downloadSuperTask(task: SuperTask, isMultiDownload: Boolean = false) {
        task.log("downloading with superDownload! title = ${task.title}, url = ${task.uri}")
        superTaskMap[task.taskId] = task

        task.validFile = true
        task.validSpace = true
        task.invalidFileRefreshed = false
        task.invalidSpaceRefreshed = false
        task.exceptionRefreshed = false
        task.pausedByUser = false
        task.pausedMsgSent = false
        task.deletedByUser = false
        task.deletedMsgSent = false
        task.rangeDetectCount = 0
        task.fragmentFailCount = 0

        SuperDownloadManager.run {
            // When getTaskCount() already reports two or more, the task is marked waiting and
            // appended to the queue, unless an entry with its taskId is already there. Example: a
            // third START while two tasks download leaves it waiting at the back.
            if (getTaskCount() >= 2) {
                task.log("runningTaskCount = ${getTaskCount()}, waiting in the Queue!")
                task.status = "waiting"

                val isTaskExist = waitingTaskQueue.any { it.taskId == task.taskId }
                if (!isTaskExist) {
                    waitingTaskQueue.offer(task)
                }

                task.refreshUiProgress()
            } else {
                task.status = "connecting"
                task.refreshUiProgress()
                task.log("runningTaskCount = ${getTaskCount()}, start Downloading!")

                task.speed = 0
                task.startTime = System.currentTimeMillis()
                // A resume reuses task.cachedFragmentList as it stands. A first download records
                // the current network type once, then passes prepareDownload and refreshFail to
                // detectRangeSupport as its two callbacks.
                if (isMultiDownload) {
                    startDownloadFragments(task, true)
                } else {
                    val networkType = NetworkUtils.networkType()
                    if (task.lastNetworkType == -1) {
                        task.lastNetworkType = networkType
                        task.networkChange = NetworkChange.NO_CHANGE
                    }

                    detectRangeSupport(task, ::prepareDownload, ::refreshFail)
                }
            }
        }
    }

    /**
     * Creates the destination file and sets its length to totalBytes, so every fragment can seek
     * to its own offset. Mode rwd writes each change of content synchronously to storage. The file
     * is then closed, and the fragments are loaded or built.
     */
    private fun prepareDownload(task: SuperTask) {
        with(task) {
            log("packageName = $packageName, mTotal = $totalBytes")
            val dest = File(getOrCreateLocalFileUri())
            if (!dest.exists()) {
                dest.createNewFile()
            }

            val file = RandomAccessFile(dest, "rwd")
            file.setLength(totalBytes)
            file.preAllocateSpace(task)
            file.close()
        }

        startDownloadFragments(task, false)
    }

    private fun startDownloadFragments(task: SuperTask, isMultiDownload: Boolean = false) {
        try {
            // On a first download the fragments come from the database. If there are none, they
            // are built and inserted in one transaction that stores each generated fragmentId back
            // on its fragment. A resume skips this step and uses the list cached earlier.
            if (!isMultiDownload) {
                var fragmentList: List<Fragment>
                SuperDownloadManager.run {
                    fragmentList = fragmentDao.getFragments(task.taskId)
                    if (fragmentList.isEmpty()) {
                        fragmentList = task.buildFragments()
                        db.runInTransaction {
                            fragmentList.forEach {
                                it.fragmentId = it.insertOrReplaceFragment()
                            }
                        }
                    }
                }

                task.cachedFragmentList = fragmentList
            }

            // Ranges already finished before a pause are not fetched again.
            val newFragmentList = task.cachedFragmentList.filter { it.status != "successful" }.take(task.threadCount)
            // At most threadCount fragments get their own job, and the rest are reached when a
            // worker finishes and calls continueNextFragment. Example: eight fragments, two
            // successful, threadCount 3 gives three of the six remaining submitted.
            newFragmentList.forEach { fragment ->
                threadPool.submit(
                    Runnable {
                        downloadFragment(task, fragment, isMultiDownload)
                    }
                )
            }
        } catch (e: Exception) {
            // A database or submit failure is only logged, and the task keeps its current status.
            task.log("startDownload exception = ${e.message}", Log.ERROR)
        }
    }

    /**
     * Runs on a pool thread for one fragment: it checks for a delete or pause, requests the
     * fragment's byte range, then streams the body through writeFragmentStream. Through
     * continueNextFragment it may chain into further fragments on the same thread.
     */
    private fun downloadFragment(task: SuperTask, fragment: Fragment, isMultiDownload: Boolean = false) {
        // Handle a pending delete before connecting
        synchronized(task) {
            if (task.deletedByUser && !task.deletedMsgSent) {
                task.deletedMsgSent = true
                DeleteMsg(task).send()
                return
            }
        }

        if (task.status == "paused") {
            task.status = "connecting"
            task.refreshUiProgress()
        }

        // actionDoneAfterPaused stays cleared while the request is pending. startTask refuses to
        // resume until a pause, completion, error or non-success response sets it again.
        fragment.actionDoneAfterPaused = false
        fragment.status = "connecting"
        fragment.update()
        task.log("threadId = ${Thread.currentThread().id}, fragment with fragmentId = ${fragment.fragmentId}...")

        val request = Request.Builder()
            .url(task.uri!!)
            .addHeader("Connection", "keep-alive")
            .apply {
                // HTTP ranges are inclusive, so currentPosition 1000 and endPosition 1999 request
                // 1000 bytes. Without range support no header is sent, and the full body is
                // requested.
                if (task.isRangeSupported()) {
                    addHeader("range", "bytes=${fragment.currentPosition}-${fragment.endPosition}")
                }
                // Stored per-task headers are added after the defaults; if reading them throws,
                // the request still goes out without them.
                try {
                    val headers = SuperDownloadManager.headerDao.getHeaders(task.taskId)
                    headers.forEach {
                        addHeader(it.header, it.value)
                    }
                } catch (e: Exception) {
                    task.log("add headers exception = ${e.message}", Log.ERROR)
                }
            }
            .build()
        val call = HttpClientProvider.getOrCreateClient().newCall(request)

        // When a pause arrived first, the call is built but never executed; PauseMsg lets the
        // message thread mark the fragment paused.
        if (task.pausedByUser) {
            task.log("fragmentId = ${fragment.fragmentId}, pausedByUser before network request!", Log.DEBUG)
            PauseMsg(task, fragment).send()
            return
        }

        try {
            val curFragment = task.findFragmentById(fragment.fragmentId)
            // The open stream is reused only on a resume, when canResume() agrees and the task's
            // copy of this fragment still holds a stream that closeStreams has not nulled.
            if (isMultiDownload && task.canResume() && curFragment?.inputStream != null) {
                task.log("resume with same inputStream!")
                writeFragmentStream(
                    task,
                    curFragment,
                    curFragment.inputStream!!,
                    curFragment.accessFile!!
                )
            } else {
                // Clear error 1008 before a fresh request
                if (task.reason == 1008) {
                    task.reason = null
                }
                val response = call.execute()
                fragment.response = response
                if (response.isSuccessful) {
                    task.log("threadId = ${Thread.currentThread().id}, fragment with fragmentId = ${fragment.fragmentId}, get response!")
                    // The call is recorded so that onDestroy can cancel it. Each fragment opens
                    // its own RandomAccessFile on the shared file, so seeks by different workers
                    // do not move each other's file pointer.
                    task.subCallMap[fragment.fragmentId] = call
                    // A missing body throws here and takes the catch path like any other failure.
                    val inputStream = response.body?.byteStream()!!
                    val accessFile = RandomAccessFile(
                        File(task.getOrCreateLocalFileUri()),
                        "rwd"
                    )
                    fragment.inputStream = inputStream
                    fragment.accessFile = accessFile
                    writeFragmentStream(task, fragment, inputStream, accessFile)
                } else {
                    // 416 is the HTTP status for an unsatisfiable range, so it is only logged and
                    // marked done. Any other non-success code fails the fragment through
                    // refreshFail with reason 1002.
                    if (response.code != 416) {
                        task.log(
                            "threadId = ${Thread.currentThread().id}, fragmentId = ${fragment.fragmentId}, response code = ${response.code}",
                            Log.ERROR
                        )
                        refreshFail(
                            task,
                            fragment,
                            1002
                        )
                        fragment.actionDoneAfterPaused = true
                    } else {
                        task.log(
                            "threadId = ${Thread.currentThread().id}, fragmentId = ${fragment.fragmentId}, response code = 416, do nothing",
                            Log.WARN
                        )
                        fragment.actionDoneAfterPaused = true
                    }
                }
            }
        } catch (e: Exception) {
            // The error goes to the message thread. The streams and calls of every fragment of the
            // task are dropped here, not only this fragment's.
            ExceptionMsg(task, fragment, e).send()
            task.closeStreams()
            task.clearCalls()

            // If the task may continue and the exception is not one that pauses it, this thread
            // retries the same fragment. When this fragment already succeeded, it asks the
            // database for the next one instead.
            if (task.canContinueDownload() && !e.canCausePause()) {
                continueNextFragment(task, if (fragment.status != "successful") fragment else null)
            }
        }
    }

    /**
     * An explicit fragment is used as given; otherwise getNextFragment is queried under the task
     * lock. A null result, or a query that fails, ends this worker's chain.
     */
    private fun continueNextFragment(task: SuperTask, fragment: Fragment? = null) {
        var nextFragment: Fragment?

        synchronized(task) {
            nextFragment = try {
                fragment ?: SuperDownloadManager.fragmentDao.getNextFragment(task.taskId)
            } catch (e: Exception) {
                task.log("get1st2StartFragment exception = ${e.message}", Log.ERROR)
                null
            }
        }

        if (nextFragment == null) {
            task.log("threadId = ${Thread.currentThread().id}, found no next fragment to download!")
        } else {
            task.log("threadId = ${Thread.currentThread().id}, continue next fragment ${nextFragment!!.fragmentId}, fragment.status = ${nextFragment!!.status}...")
            // Recurses into downloadFragment on the current pool thread, so one thread can work
            // through several fragments in turn.
            downloadFragment(task, nextFragment!!, false)
        }
    }

    /**
     * Writes one response body into the fragment's range of the local file, 8192 bytes at a time,
     * and posts each count as a ProgressMsg. Offsets and totals therefore advance only on the
     * message thread.
     */
    private fun writeFragmentStream(
        task: SuperTask,
        fragment: Fragment,
        inputStream: InputStream,
        accessFile: RandomAccessFile
    ) {
        synchronized(task) {
            try {
                // The database copy decides whether this worker may write. If the fragment is
                // already downloading or successful, or the task is paused, the method returns at
                // once, so a second worker does not start on a range that is being written.
                val curFragment = SuperDownloadManager.fragmentDao.getFragment(
                    fragment.fragmentId,
                    task.taskId
                ) ?: return
                if (curFragment.status == "downloading"
                    || curFragment.status == "successful"
                    || task.status == "paused") {

                    // A user pause found here still posts PauseMsg, so the fragment is marked
                    // paused and its pause is acknowledged.
                    if (task.status == "paused" && task.pausedByUser) {
                        task.log("fragmentId = ${fragment.fragmentId}, pausedByUser in while start!", Log.DEBUG)
                        PauseMsg(task, fragment).send()
                    } else {
                        task.log("threadId = ${Thread.currentThread().id}, superTask.status = ${task.status}, fragment.status = ${fragment.status}, do nothing for doOnSuccess!")
                    }

                    return
                }

                task.status = "downloading"
                task.refreshUiProgress()
                fragment.status = "downloading"
                fragment.update()
            } catch (e: Exception) {
                task.log("getFragmentById exception! fragment.fragmentId = ${fragment.fragmentId}, e = ${e.message}")
            }
        }

        val buffer = ByteArray(8192)
        // The seek uses currentPosition as the message thread last updated it, which is also the
        // first byte of a Range request built from it.
        accessFile.seek(fragment.currentPosition)
        var bytesRead = inputStream.read(buffer)
        // Setting the timestamp here makes the progress throttle skip refreshes during the first
        // second of streaming.
        task.lastModifyTimeStamp = System.currentTimeMillis()

        // Handle case where stream is already at EOF
        if (bytesRead == -1) {
            ProgressMsg(task, fragment, -1).send(MSG_TYPE_DOWNLOAD_COMPLETE)
            continueNextFragment(task, null)
            return
        }

        // Each round checks, in order, for a delete, a missing local file, low space, a user pause
        // and waiting status before the normal write, and only the normal path reads again.
        // Example: a 20000-byte body could arrive as reads of 8192, 8192 and 3616 bytes, giving
        // three progress messages and one completion.
        while (bytesRead > 0) {
            if (task.deletedByUser) {
                synchronized(task) {
                    if (!task.deletedMsgSent) {
                        task.deletedMsgSent = true
                        DeleteMsg(task).send()
                    }
                }
                return
            }

            if (!task.checkLocalFileExists()) {
                InvalidFileMsg(fragment).send()
                return
            }

            if (!task.checkValidSpace()) {
                InvalidSpaceMsg(fragment).send()
                return
            }

            // On a user pause the bytes already read are written and counted first, so they are
            // not lost when the fragment later resumes from currentPosition.
            if (task.pausedByUser) {
                task.log("fragmentId = ${fragment.fragmentId}, pausedByUser in while start!", Log.DEBUG)
                accessFile.write(buffer, 0, bytesRead)
                ProgressMsg(task, fragment, bytesRead).send(MSG_TYPE_DOWNLOAD_PROGRESS)
                PauseMsg(task, fragment).send()
                return
            }

            // A task moved back to waiting stops after writing the current buffer, and no PauseMsg
            // is sent.
            if (task.status == "waiting") {
                accessFile.write(buffer, 0, bytesRead)
                ProgressMsg(task, fragment, bytesRead).send(MSG_TYPE_DOWNLOAD_PROGRESS)
                return
            }

            accessFile.write(buffer, 0, bytesRead)
            ProgressMsg(task, fragment, bytesRead).send(MSG_TYPE_DOWNLOAD_PROGRESS)
            bytesRead = inputStream.read(buffer)
            // At EOF this posts completion and moves the thread on to the next fragment; the loop
            // then ends because bytesRead is -1.
            if (bytesRead == -1) {
                ProgressMsg(task, fragment, -1).send(MSG_TYPE_DOWNLOAD_COMPLETE)
                continueNextFragment(task, null)
            }
        }
    }

    /**
     * Only logs. The branch order matters because a ConnectException is a SocketException, which
     * is an IOException, and the first matching branch wins.
     */
    private fun handleDownloadException(task: SuperTask, e: Exception, fragment: Fragment?) {
        task.log("exception! networkType = ${NetworkUtils.networkTypeName()}", Log.ERROR)
        when (e) {
            is ConnectException -> {
                task.log("ConnectException = ${e.message}", Log.ERROR)
            }

            is SocketException -> {
                task.log("SocketException = ${e.message} due to pause/cancel the request by manually or network issue! fragmentId = ${fragment?.fragmentId}", Log.ERROR)
            }

            is IOException -> {
                task.log("IOException = ${e.message}, fragmentId = ${fragment?.fragmentId}", Log.ERROR)
            }

            else -> {
                task.log("Exception = ${e.message}", Log.ERROR)
            }
        }

        e.printStackTrace()
    }

    /**
     * Records the failure through FinishTaskRunnable in one transaction, under the task lock like
     * the other database updates.
     */
    private fun handleFragmentException(task: SuperTask, fragment: Fragment?, e: Exception) {
        synchronized(task) {
            SuperDownloadManager.db.runInTransaction(FinishTaskRunnable(task, e, fragment))
        }
    }

    /**
     * Used when the local file has gone missing. The bytes written so far are lost, so the
     * position is rewound to startPosition and the whole range is fetched again.
     */
    private fun markFragmentFailed(fragment: Fragment) {
        fragment.run {
            status = "failed"
            currentPosition = startPosition
            update()
        }
    }

    /**
     * Used on low space. currentPosition is kept, so the bytes already written stay counted.
     */
    private fun markFragmentFailedSimple(fragment: Fragment) {
        fragment.run {
            status = "failed"
            update()
        }
    }

    /**
     * Decides what a progress or completion message does to the task. An invalid file or low space
     * is reported as failed once each, guarded by its refreshed flag. A failed task ignores later
     * messages, a waiting task is refreshed but stays waiting, and any other task updates both
     * task and fragment.
     */
    private fun refreshProgress(task: SuperTask, fragment: Fragment) {
        when {
            task.status != "failed" && !task.validFile && !task.invalidFileRefreshed -> {
                task.invalidFileRefreshed = true
                task.updateProgress(task.currentBytes, "failed")
            }

            task.status != "failed" && !task.validSpace && !task.invalidSpaceRefreshed -> {
                task.invalidSpaceRefreshed = true
                task.updateProgress(task.currentBytes, "failed")
            }

            task.status == "failed" -> {
                task.log("receiving subsequent fragment failed message, ignore!")
            }

            task.status == "waiting" -> {
                task.log("receive fragment ${fragment.fragmentId} is still downloading in waiting status, might be a quick pause/resume case!", Log.WARN)
                notifyProgress(task)
                task.updateProgress(task.currentBytes, "waiting")
            }

            else -> {
                updateFragmentProgress(task, fragment)
            }
        }
    }

    /**
     * Runs FailTaskRunnable in a transaction under the task lock. It is used for non-success HTTP
     * responses and as the failure callback of range detection.
     */
    private fun refreshFail(task: SuperTask, fragment: Fragment?, reason: Int) {
        synchronized(task) {
            SuperDownloadManager.db.runInTransaction(FailTaskRunnable(task, fragment, reason))
        }
    }

    /**
     * increase is the byte count just written, or -1 with MSG_TYPE_DOWNLOAD_COMPLETE, where it is
     * not added. The message carries the worker's own task and fragment objects, so the handler
     * updates those same instances.
     */
    inner class ProgressMsg(val superTask: SuperTask, val fragment: Fragment, val increase: Int) {

        fun send(what: Int) {
            Message.obtain().apply {
                this.what = what
                obj = this@ProgressMsg
                msgServiceHandler.sendMessage(this)
            }
        }
    }

    inner class PauseMsg(val superTask: SuperTask, val fragment: Fragment) {

        fun send() {
            Message.obtain().apply {
                what = MSG_TYPE_PAUSE_ACTION
                obj = this@PauseMsg
                msgServiceHandler.sendMessage(this)
            }
        }
    }

    /**
     * Posted once per run by the first worker that sees deletedByUser, guarded by deletedMsgSent.
     */
    inner class DeleteMsg(val superTask: SuperTask) {

        fun send() {
            Message.obtain().apply {
                what = MSG_TYPE_DELETE_ACTION
                obj = this@DeleteMsg
                msgServiceHandler.sendMessage(this)
            }
        }
    }

    inner class InvalidFileMsg(val fragment: Fragment) {

        fun send() {
            Message.obtain().apply {
                what = MSG_TYPE_REPEATED_TASK
                obj = this@InvalidFileMsg
                msgServiceHandler.sendMessage(this)
            }
        }
    }

    inner class InvalidSpaceMsg(val fragment: Fragment) {

        fun send() {
            Message.obtain().apply {
                what = MSG_TYPE_NO_ENOUGH_SPACE
                obj = this@InvalidSpaceMsg
                msgServiceHandler.sendMessage(this)
            }
        }
    }

    /**
     * The handler logs the exception and records it, and for a pause-causing exception it returns
     * the task to the waiting queue.
     */
    inner class ExceptionMsg(val superTask: SuperTask, val fragment: Fragment, val exception: Exception) {

        fun send() {
            Message.obtain().apply {
                what = MSG_TYPE_DOWNLOAD_ERROR
                obj = this@ExceptionMsg
                msgServiceHandler.sendMessage(this)
            }
        }
    }

    inner class NetworkChangeMsg(private val what: Int) {

        /**
         * Only a positive delay uses sendMessageDelayed, and a null or zero delay sends at once.
         * The elvis fallback runs only when the delay chain is null, because sendMessageDelayed
         * returns a non-null Boolean.
         */
        fun send(delayInMillis: Long? = null) {
            // Skip when the message handler has not been created yet
            if (!this@DownloadService::msgServiceHandler.isInitialized) {
                return
            }

            Message.obtain().apply {
                what = this@NetworkChangeMsg.what
                obj = this@NetworkChangeMsg
                delayInMillis
                    ?.takeIf {
                        it > 0
                    }
                    ?.let {
                        msgServiceHandler.sendMessageDelayed(this, it)
                    } ?: msgServiceHandler.sendMessage(this)
            }
        }
    }

    /**
     * A switch to mobile relabels queued paused tasks at once, Wi-Fi resumes them, and any other
     * type is handled as a disconnect after 2000 ms.
     */
    override fun onNetworkTypeChanged(networkType: Int) {
        Log.i("SuperDownload", "onNetWorkStateChange >>> : ${NetworkUtils.typeName(networkType)}")
        when (networkType) {
            NETWORK_TYPE_MOBILE -> {
                NetworkChangeMsg(MSG_TYPE_NETWORK_CHANGE).send()
            }

            NETWORK_TYPE_WIFI -> {
                NetworkChangeMsg(MSG_TYPE_NETWORK_CONNECT).send()
            }

            else -> {
                NetworkChangeMsg(MSG_TYPE_DISCONNECT_DELAY).send(2000L)
            }
        }
    }

    /**
     * Starts at most one task: the first in queue order whose canAutoResumeFromQueue() is true. It
     * goes through startTask with isMultiDownload false, so range detection is repeated.
     */
    private fun scheduleNextWaitingTask() {
        val filteredTask = waitingTaskQueue.find { it.canAutoResumeFromQueue() }
        if (filteredTask != null) {
            startTask(filteredTask, false)
        }
    }

    /**
     *由暂停状态改为开始下载状态
     * 当前线程为worker thread
     */
    fun startTask(task: SuperTask, isMultiDownload: Boolean = true) {
        // any serves as a loop here. A fragment that never got a response is marked done. The
        // first fragment whose pause is still unacknowledged returns from startTask itself, so
        // nothing starts. Example: with fragments A (no response), B (done) and C (not done), A is
        // marked and the resume is dropped at C.
        val actionDoneAfterPaused = task.cachedFragmentList.any {
            task.log("fragmentId = ${it.fragmentId}, actionDoneAfterPaused = ${it.actionDoneAfterPaused}", Log.DEBUG)
            when {
                it.response == null -> {
                    it.actionDoneAfterPaused = true
                    task.log("fragmentId = ${it.fragmentId}, did not get response yet, set actionDoneAfterPaused = true", Log.DEBUG)
                    false
                }

                !it.actionDoneAfterPaused -> {
                    task.log("Resume too quick! Pause action was NOT done yet.", Log.WARN)
                    return
                }

                else -> false
            }
        }

        // The queued entry is removed before starting; downloadSuperTask adds the task back only
        // if the running limit is still reached.
        val superTask = waitingTaskQueue.find {
            it.taskId == task.taskId
        }

        superTask?.run {
            waitingTaskQueue.remove(superTask)
        }

        // resuming blocks further RESUME commands. In this file it is cleared only in the
        // DOWNLOAD_ERROR branch, for pause-causing exceptions.
        task.resuming = true
        downloadSuperTask(task, isMultiDownload)
    }

    /**
     * Runs on MsgHandlerThread, so progress, pauses, deletes and errors for all tasks are applied
     * one at a time.
     */
    inner class MessageHandler(looper: Looper) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_TYPE_DOWNLOAD_PROGRESS -> {
                    // Byte counts change only here, on the single message thread, so worker
                    // threads never mutate currentBytes or currentPosition. While reason is
                    // 1008 the increments are dropped.
                    val progressMsg = msg.obj as ProgressMsg
                    if (progressMsg.superTask.reason != 1008) {
                        progressMsg.superTask.run {
                            currentBytes = currentBytes + progressMsg.increase
                        }
                        progressMsg.fragment.run {
                            currentPosition = currentPosition + progressMsg.increase
                        }
                    }

                    // Progress refreshes are throttled to one per second per task, except while
                    // the task is waiting. Example: with the last refresh at 10000 ms, a message
                    // at 10800 ms returns early, and one at 11050 ms refreshes and becomes the new
                    // stamp.
                    val progressTime = System.currentTimeMillis()
                    val noNeedRefresh = (progressTime - progressMsg.superTask.lastModifyTimeStamp) <= 1000 && progressMsg.superTask.status != "waiting"
                    if (noNeedRefresh) {
                        return
                    } else {
                        progressMsg.superTask.lastModifyTimeStamp = progressTime
                    }

                    refreshProgress(progressMsg.superTask, progressMsg.fragment)
                }

                MSG_TYPE_DOWNLOAD_COMPLETE -> {
                    val progressMsg = msg.obj as ProgressMsg
                    progressMsg.superTask.log("fragment ${progressMsg.fragment.fragmentId} download complete!")
                    // Completion bypasses the throttle, so the final bytes of every fragment reach
                    // updateFragmentProgress.
                    refreshProgress(progressMsg.superTask, progressMsg.fragment)
                    progressMsg.superTask.log("fragmentId = ${progressMsg.fragment.fragmentId}, fragment download success! set actionDoneAfterPaused = true anyway!", Log.DEBUG)
                    progressMsg.fragment.actionDoneAfterPaused = true
                }

                MSG_TYPE_PAUSE_ACTION -> {
                    val pauseMsg = msg.obj as PauseMsg
                    pauseFragment(pauseMsg.superTask, pauseMsg.fragment)
                }

                MSG_TYPE_DELETE_ACTION -> {
                    val deleteMsg = msg.obj as DeleteMsg
                    deleteTask(deleteMsg.superTask)
                }

                MSG_TYPE_REPEATED_TASK -> {
                    val repeatMsg = msg.obj as InvalidFileMsg
                    markFragmentFailed(repeatMsg.fragment)
                }

                MSG_TYPE_NO_ENOUGH_SPACE -> {
                    val noSpaceMsg = msg.obj as InvalidSpaceMsg
                    markFragmentFailedSimple(noSpaceMsg.fragment)
                }

                MSG_TYPE_DOWNLOAD_ERROR -> {
                    val errorMsg = msg.obj as ExceptionMsg
                    // For a pause-causing exception, resuming is cleared and the task is pushed
                    // back to the waiting queue as a network issue. Setting actionDoneAfterPaused
                    // last lets startTask accept a later resume.
                    handleDownloadException(errorMsg.superTask, errorMsg.exception, errorMsg.fragment)
                    handleFragmentException(errorMsg.superTask, errorMsg.fragment, errorMsg.exception)
                    if (errorMsg.exception.canCausePause()) {
                        errorMsg.superTask.run {
                            resuming = false
                            synchronized(this) {
                                handleWaitingQueueAfterPause(this, true)
                            }
                        }
                    }

                    errorMsg.fragment.actionDoneAfterPaused = true
                }

                MSG_TYPE_NETWORK_CONNECT -> {
                    resumeInterruptedTasks()
                }

                MSG_TYPE_NETWORK_CHANGE -> {
                    handleNetworkChange(NETWORK_TYPE_MOBILE)
                }

                MSG_TYPE_DISCONNECT_DELAY -> {
                    handleNetworkChange(NETWORK_TYPE_NONE)
                }
            }
        }
    }

    /**
     * Runs in one transaction under the task lock. The task is finished once currentBytes reaches
     * totalBytes, and the status check makes the completion steps run once even when other
     * fragments report after it.
     */
    private fun updateFragmentProgress(task: SuperTask, fragment: Fragment) {
        synchronized(task) {
            SuperDownloadManager.db.runInTransaction(
                    Runnable {
                        task.apply {
                            val taskFinished = (currentBytes >= totalBytes)
                            if (taskFinished) {
                                val isSuccessTask = (status == "successful")
                                if (!isSuccessTask) {
                                    updateProgress(totalBytes, "successful")
                                    log("task download successful! runningTaskCount = ${SuperDownloadManager.getTaskCount()}")
                                    // Completion frees a slot, so the next queued task is started
                                    // before this task's streams are closed.
                                    scheduleNextWaitingTask()

                                    notifyDownloadComplete(this)

                                    closeStreams()
                                    clearCalls()
                                }
                            } else {
                                notifyProgress(this)

                                when {
                                    // Below totalBytes the stored status is paused after a user
                                    // pause or a recorded exception, and downloading otherwise.
                                    pausedByUser || exceptionRefreshed -> updateProgress(currentBytes, "paused")
                                    else -> updateProgress(currentBytes, "downloading")
                                }
                            }
                        }

                        with(fragment) {
                            // A fragment counts as done once currentPosition reaches endPosition,
                            // and the position is then stepped back by one. Example: range 0 to
                            // 999 has currentPosition 1000 after 1000 bytes, which is stored as
                            // 999 with status successful.
                            when (currentPosition >= endPosition) {
                                true -> {
                                    currentPosition = currentPosition - 1
                                    status = "successful"
                                }

                                false -> {
                                    status = "downloading"
                                }
                            }

                            update()
                        }
                    }
                )
        }
    }

    /**
     * Marks the fragment paused in a transaction under the task lock. Only the first pause in a
     * run, guarded by pausedMsgSent, touches the waiting queue. Each fragment still sets its own
     * acknowledgement for startTask.
     */
    private fun pauseFragment(task: SuperTask, fragment: Fragment) {
        synchronized(task) {
            SuperDownloadManager.db.runInTransaction(
                    Runnable {
                        fragment.run {
                            status = "paused"
                            update()

                            if (!task.pausedMsgSent) {
                                task.pausedMsgSent = true
                                handleWaitingQueueAfterPause(task, false)
                            }

                            actionDoneAfterPaused = true
                            task.log("fragmentId = $fragmentId, pausedByUser in while end!", Log.DEBUG)
                        }
                    }
                )
        }
    }

    /**
     * A task that is not already queued goes to the front when needPush2WaitQueue agrees, ahead of
     * tasks that never started. The next waiting task is scheduled only when pausedByUser is set,
     * since a user pause frees a slot.
     */
    private fun handleWaitingQueueAfterPause(task: SuperTask, networkIssue: Boolean = false) {
        val taskExistInWaitingQueue = waitingTaskQueue.any { it.taskId == task.taskId }
        if (!taskExistInWaitingQueue) {
            val shouldEnq = task.needPush2WaitQueue(networkIssue)
            if (shouldEnq) {
                waitingTaskQueue.offerFirst(task)
                task.log("handleWaitingQueueAfterPause runningTaskCount = ${SuperDownloadManager.getTaskCount()}")
            }
        }

        if (task.pausedByUser) {
            scheduleNextWaitingTask()
        }
    }

    /**
     * Runs when Wi-Fi connects. Every queued task that is paused but not by the user gets its
     * network change recorded, but only as many start as there are free slots below two. Example:
     * with getTaskCount() at 1, only the first matching task starts, on its cached fragments.
     */
    private fun resumeInterruptedTasks() {
        Log.i("SuperDownload", "continue to download interrupted tasks! waitingTaskQueue size = ${waitingTaskQueue.size}")
        waitingTaskQueue
            .filter {
                it.status == "paused" && !it.pausedByUser
            }.apply {
                forEach {
                    it.networkChange = NetworkChange.fromCodes(it.lastNetworkType, NETWORK_TYPE_WIFI)
                    it.lastNetworkType = NETWORK_TYPE_WIFI
                    it.log("lastNetworkType = wifi, networkChange = ${it.networkChange}")
                }
            }.take(
                2 - SuperDownloadManager.getTaskCount()
            ).forEach {
                it.log("continue to download with wifi network!")
                startDownloadChecked(it, NETWORK_TYPE_WIFI) {
                    startTask(it)
                }
            }
    }

    /**
     * Records the new network type on queued tasks that were paused without the user. On a
     * disconnect, waiting tasks become paused too, which makes them eligible for
     * resumeInterruptedTasks when Wi-Fi returns.
     */
    private fun handleNetworkChange(networkType: Int) {
        waitingTaskQueue
            .filter {
                it.status == "paused" && !it.pausedByUser
            }.map {
                it.apply {
                    networkChange = NetworkChange.fromCodes(lastNetworkType, networkType)
                    lastNetworkType = networkType
                    refreshUiProgress()
                    log("lastNetworkType = $networkType, networkChange = $networkChange")
                }
            }

        if (networkType == NETWORK_TYPE_NONE) {
            waitingTaskQueue
                .filter {
                    it.status == "waiting"
                }.apply {
                    forEach {
                        it.status = "paused"
                        it.refreshUiProgress()
                    }
                }
        }
    }
}
