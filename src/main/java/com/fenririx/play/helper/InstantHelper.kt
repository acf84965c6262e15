/*
 * Runs the instant-game flow through one shared instance: launchGame finds or creates a
 * DownloadInfo task in downloadTaskList, DownloadListener turns download progress, completion and
 * errors into callback events, and completion hands the task to startInstall. startInstall tries
 * installExecutors in order until one is ready, and waits for the user when none is. Executor
 * results come back through the InstallTask listener methods, and system install results through
 * onInstallSucceeded and onInstallFailed; each reports a Firebase event. Only events whose URL or
 * apk path match currentGame reach the callback, which publishes numbered states on the two
 * live-data fields; tasks for other games still install and report without updating them.
 */
package com.fenririx.play.helper

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.miui.AppContextHolder
import app.util3.FileUtil
import app.util3.SystemUtil
import com.fenririx.Logger
import com.fenririx.play.download.data.DownloadInfo
import com.fenririx.play.download.data.DownloadInfoStatus
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.home.GameItem
import com.fenririx.play.instant.InstantInstallManager
import com.fenririx.play.instant.entity.InstantInfo
import com.fenririx.play.instant.installExecutor.DiscoverInstallExecutor
import com.fenririx.play.instant.installExecutor.GAInstallExecutor
import com.fenririx.play.instant.installExecutor.InstallCallback as InstallExecutorListener
import com.fenririx.play.instant.installExecutor.InstallTask
import com.fenririx.play.instant.installExecutor.SilenceInstallExecutor
import state.DownloadStateData
import state.InstallStateData
import com.fenririx.repository.livedata.UnPeekLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Collections
import java.util.Locale

class InstantHelper private constructor() : InstallExecutorListener {
    /**
     * Game whose progress the UI follows; it is set only by launchGame, and isCurrentGameFile and
     * isCurrentGamePath filter out events for every other task.
     */
    var currentGame: GameItem? = null
        private set


    /**
     * Install-side states posted by LiveDataInstallCallback: 1 downloading, 2 installing, 3
     * installed by an executor, 4 download failed, 5 waiting for the user, 6 system install
     * failed, 7 system install succeeded.
     */
    val installStateLiveData = UnPeekLiveData<InstallStateData>()
    /**
     * Download-side states: 1 started with progress 0, 2 resumed and 3 stopped, the last two
     * carrying the last published install progress.
     */
    val downloadStateLiveData = UnPeekLiveData<DownloadStateData>()

    private var callback: InstallCallback = LiveDataInstallCallback()

    private var downloadListener: DownloadInfo.DownloadInfoListener = DownloadListener()
    /**
     * Tasks in flight; launchGame adds one only when findDownloadTask finds none for that gameUid,
     * and tasks are removed on download error, system install failure or install success.
     * Iterating the list needs its own lock, which the find methods take.
     */
    var downloadTaskList: MutableList<DownloadInfo> = Collections.synchronizedList(mutableListOf<DownloadInfo>())
        private set


    private val TAG = InstantHelper::class.java.simpleName

    // 内置 instant 目录下第一个 apk 的文件名（去掉 .apk 后缀）
    private val apkName: String? by lazy {
        AppContextHolder.appContext.assets.list("instant")?.firstOrNull()?.replace(".apk", "")
    }

    /**
     * startInstall tries these front to back, and nextExecutor follows this order to fall back
     * when an executor is not ready or reports an error.
     */
    private val installExecutors = mutableListOf<InstallTask>(
        SilenceInstallExecutor(),
        GAInstallExecutor(),
        DiscoverInstallExecutor()
    )

    /**
     * Turns callback events into the two live-data states. The same two state objects are changed
     * and emitted each time, so an observer holding one also sees later changes.
     */
    private inner class LiveDataInstallCallback : InstallCallback {
        private val installState: InstallStateData by lazy { InstallStateData() }
        private val downloadState: DownloadStateData by lazy { DownloadStateData() }

        // Time of the last forwarded progress update; because it starts at 0, the first update
        // always gets through.
        private var lastProgressTime = 0L

        // Sets the download side to started with progress 0, assigning the value directly instead
        // of posting it.
        override fun onStart() {
            downloadState.gameItem = currentGame
            downloadState.state = 1
            downloadState.progress = 0
            downloadStateLiveData.value = downloadState
        }

        override fun onInstallSuccess() {
            installState.gameItem = currentGame
            installState.state = 3
            installStateLiveData.postValue(installState)

            Logger.log(TAG, "onInstallSuccess")
        }

        override fun onInstallStart() {
            installState.gameItem = currentGame
            installState.state = 2
            // Installing shows 97, above the 95 cap of the download phase, so the bar does not
            // move backwards.
            installState.progress = 97
            installStateLiveData.postValue(installState)
            Logger.log(TAG, "onInstallStart")
        }

        override fun onDownloadFailure() {
            installState.gameItem = currentGame
            installState.state = 4
            installStateLiveData.postValue(installState)

            Logger.log(TAG, "onDownloadFailure")
        }

        override fun onDownloadPendingUser() {
            installState.gameItem = currentGame
            installState.state = 5
            installStateLiveData.postValue(installState)
            Logger.log(TAG, "onInstallPendingUser")
        }

        override fun onRequestInstallCancel() {
            installState.gameItem = currentGame
            installState.state = 6
            installStateLiveData.postValue(installState)

            Logger.log(TAG, "onRequestInstallCancel")
        }

        override fun onDownloading(progress: Int) {
            // Allows at most one update per 300 ms; updates that arrive inside the window are
            // dropped, not queued.
            if (System.currentTimeMillis() - lastProgressTime < 300) return
            lastProgressTime = System.currentTimeMillis()

            installState.gameItem = currentGame
            installState.state = 1
            // The download fills only 95% of the bar: progress 80 shows as 76 and 100 as 95, which
            // leaves room for the install steps.
            installState.progress = (progress * 0.95).toInt()
            installStateLiveData.postValue(installState)
            Logger.log(TAG, "onDownloading")
        }

        override fun onRequestInstallSuccess() {
            installState.gameItem = currentGame
            installState.state = 7
            installStateLiveData.postValue(installState)
            Logger.log(TAG, "onRequestInstallSuccess")
        }

        override fun onDownloadStopped() {
            // Carries the last published install progress into the stopped state, or 0 if nothing
            // has been published yet.
            val progress = installStateLiveData.value?.progress ?: 0

            downloadState.gameItem = currentGame
            downloadState.state = 3
            downloadState.progress = progress
            downloadStateLiveData.value = downloadState
        }

        override fun onDownloadCompleted() {
            // The whole download, as onDownloading scales it; its 300 ms guard may have dropped
            // the last updates, and the state that follows (install or waiting for the user) carries it.
            installState.progress = 95
        }

        // Mirrors onDownloadStopped, but with state 2.
        override fun onDownloadResumed() {
            val progress = installStateLiveData.value?.progress ?: 0

            downloadState.gameItem = currentGame
            downloadState.state = 2
            downloadState.progress = progress
            downloadStateLiveData.value = downloadState
        }
    }

    interface InstallCallback {
        fun onStart()
        fun onInstallSuccess()
        fun onInstallStart()
        fun onDownloadFailure()
        fun onDownloadPendingUser()
        fun onRequestInstallCancel()
        fun onDownloading(progress: Int)
        fun onRequestInstallSuccess()
        fun onDownloadStopped()
        fun onDownloadCompleted()
        fun onDownloadResumed()
    }

    private inner class DownloadListener : DownloadInfo.DownloadInfoListener {
        /**
         * Reports success, then starts installing even when the download belongs to another game;
         * only the UI update is limited to currentGame.
         */
        override fun onComplete(downloadInfo: DownloadInfo) {
            Logger.log("download", "下载成功")

            reportDownloadEvent(
                "Instant_game_download_success",
                downloadInfo.instantInfo,
                downloadInfo.elapsedTime
            )

            // Download events match currentGame by URL, while install events match it by apk path.
            if (isCurrentGamePath(downloadInfo.instantInfo.url)) {
                callback.onDownloadCompleted()
            }

            startInstall(downloadInfo)
        }

        override fun onProgressUpdate(downloadInfo: DownloadInfo, progress: Int) {
            if (isCurrentGamePath(downloadInfo.instantInfo.url)) {
                callback.onDownloading(progress)
            }
        }

        override fun onError(downloadInfo: DownloadInfo, errorCode: Int?) {
            Logger.log("download", "onDownloadFailure:" + errorCode)

            reportDownloadEvent(
                "Instant_game_download_fail",
                downloadInfo.instantInfo,
                downloadInfo.elapsedTime,
                "onDownloadFailure:" + errorCode
            )

            if (isCurrentGamePath(downloadInfo.instantInfo.url)) {
                callback.onDownloadFailure()
            }

            // With the task dropped, the next launchGame for this game builds and starts a new
            // one.
            downloadTaskList.remove(downloadInfo)
        }

    }

    companion object {
        /**
         * Built lazily, once, under a lock; with the constructor private, this is the only
         * instance.
         */
        val instance: InstantHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { InstantHelper() }
    }

    private fun launchInstalledApp(context: Context, info: InstantInfo): Boolean {
        // Returns false if the app is not installed, has no launch intent, or fails to start, so
        // openInstant can fall back to its scheme.
        if (!InstantInstallManager.isInstantInstalled(info)) return false
        // launch app
        return try {
            val launchIntent =
                context.packageManager.getLaunchIntentForPackage(info.packageName) ?: return false
            context.startActivity(launchIntent)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Deeplink and shortcut sources, and special devices, are always allowed. Otherwise the
     * install channel code must be in a non-empty remote whitelist, and the game must have neither
     * a task nor an apk on disk; a missing or empty whitelist returns false.
     */
    fun canInstantPlay(instantInfo: InstantInfo): Boolean {
        if (TextUtils.equals(
                "deeplink",
                instantInfo.gameSourceFrom
            ) || TextUtils.equals("shortcuts", instantInfo.gameSourceFrom)
        ) {
            return true
        }
        if (DeviceInfo.isSpecialDevice()) {
            return true
        }

        if (RemoteConfig.instantWhitelist.isNullOrEmpty()) return false
        val channels = RemoteConfig.instantWhitelist!!
        val inChannels = channels.contains(SystemUtil.getInstallChannelCode())
        // Built without a listener only to ask whether the apk is already on disk.
        val info = DownloadInfo(instantInfo)

        val hasDownloaded = findDownloadTask(instantInfo) != null || info.hasLocalFile()
        return inChannels && !hasDownloaded
    }

    private fun removeLocalFile(instantInfo: InstantInfo) {
        // Runs without waiting on the IO dispatcher, so the caller returns before the file is
        // deleted.
        GlobalScope.launch(Dispatchers.IO) {
            FileUtil.deleteFile(
                InstantInstallManager.getApkFile(instantInfo).absolutePath
            )
        }
    }

    private fun reportDownloadEvent(
        event: String,
        instantInfo: InstantInfo,
        totalBytes: Long,
        extra: String? = null
    ) {
        FirebaseReportHelper.reportWithParams(event, hashMapOf<String, String>().apply {
            put("game_id", instantInfo.gameUid ?: "")
            // The value passed in is divided by 1000 and printed with two decimals, so 1500 gives
            // 1.50; Locale.CHINA keeps the decimal point a period whatever the device locale.
            put("download_time", String.format(Locale.CHINA, "%.2f", (totalBytes.toFloat() / 1000)))
            put("extra", extra ?: "")
            put("Instant_from", instantInfo.gameSourceFrom ?: "")
            put("install_permissions", SystemUtil.getInstallChannel() ?: "")
        })
    }

    /**
     * Like reportDownloadEvent, but uses the key Install_time and takes the channel as an
     * argument: either system or the executor's package name.
     */
    private fun reportInstallEvent(
        event: String,
        instantInfo: InstantInfo,
        totalBytes: Long,
        extra: String?,
        installChannel: String
    ) {
        FirebaseReportHelper.reportWithParams(event, hashMapOf<String, String>().apply {
            put("game_id", instantInfo.gameUid ?: "")
            put("Install_time", String.format(Locale.CHINA, "%.2f", (totalBytes.toFloat() / 1000)))
            put("extra", extra ?: "")
            put("Instant_from", instantInfo.gameSourceFrom ?: "")
            put("install_permissions", installChannel)
        })
    }

    /**
     * Launches the installed app and reports a click if it can; otherwise opens insScheme inside
     * packageName and deletes the cached apk once the activity starts. Returns false when both
     * fail.
     */
    fun openInstant(context: Context, instantInfo: InstantInfo): Boolean {
        if (launchInstalledApp(context, instantInfo)) {
            FirebaseReportHelper.reportWithParam(
                "Instant_game_apk_click",
                "game_id",
                instantInfo.gameUid ?: ""
            )
            return true
        }

        val intent = Intent(Intent.ACTION_VIEW)
        // NEW_TASK lets a context that is not an activity start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.data = Uri.parse(instantInfo.insScheme)
        intent.setPackage(instantInfo.packageName)
        return try {
            context.startActivity(intent)
            // 删除本地缓存文件
            removeLocalFile(instantInfo)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Walks the executor chain recursively. For example, if the silent executor is not ready but
     * GAInstallExecutor is, GA starts; if none of the three is ready, nextExecutor returns null
     * and the task waits for the user.
     */
    fun startInstall(
        downloadInfo: DownloadInfo,
        executor: InstallTask? = installExecutors.first()
    ) {
        // From here on, totalBytes holds the install start time in milliseconds, and install
        // events subtract it from the current time.
        downloadInfo.totalBytes = System.currentTimeMillis()
        if (executor == null) {
            downloadInfo.status = DownloadInfoStatus.INSTALL_PENDING_USER
            startDefaultInstall(downloadInfo)
            return
        }

        if (executor.isReady) {
            downloadInfo.status = DownloadInfoStatus.INSTALLING
            // This helper is the executor's listener, so its onStart, onSuccess and onError carry
            // the flow on.
            executor.start(downloadInfo, this)
            return
        }

        startInstall(downloadInfo, nextExecutor(executor))
    }

    /**
     * Returns the executor after the given one, or null after the last; an executor not in the
     * list gives index -1, and so the first one.
     */
    private fun nextExecutor(executor: InstallTask): InstallTask? {
        val index = installExecutors.indexOf(executor)
        return installExecutors.getOrNull(index + 1)
    }

    /**
     * Only moves the UI to waiting for the user; startInstall has already set the task status.
     */
    fun startDefaultInstall(downloadInfo: DownloadInfo) {
        Logger.log(TAG, "default install start")
        if (isCurrentGameFile(downloadInfo.apkPath)) {
            callback.onDownloadPendingUser()
        }
    }

    fun notifyDownloadResumed() {
        callback.onDownloadResumed()
    }

    fun notifyDownloadPaused() {
        callback.onDownloadStopped()
    }

    /**
     * Does nothing when the game has no instantInfo, which leaves currentGame unchanged.
     */
    fun launchGame(gameItem: GameItem) {
        if (gameItem.instantInfo != null) {
            currentGame = gameItem
            val info = gameItem.instantInfo!!
            callback.onStart()

            //步骤01：找到gameInstantInfo对应的下载任务，为空创建新任务,不为空执行步骤02
            val downloadTask = findDownloadTask(info)
            if (downloadTask == null) {
                Logger.log("download", "downloadTaskList - null")
                info.title = gameItem.title
                // The title is copied onto the info first, so the new task's info carries it.
                val download = DownloadInfo(info, downloadListener)
                downloadTaskList.add(download)
                download.startDownload()
            } else {
                //步骤02：根据任务状态通知安装中，等待用户确认时重新安装
                Logger.log("download", "downloadTaskList - downloadStatus_${downloadTask.status}")
                // Any other status changes nothing here.
                when (downloadTask.status) {
                    DownloadInfoStatus.INSTALL_PENDING_USER -> {
                        notifyInstallingFor(downloadTask.apkPath)
                        // Restarting the chain retries executors that may have become ready since;
                        // if none has, the user is asked again.
                        startInstall(downloadTask)
                    }
                    DownloadInfoStatus.INSTALLING -> {
                        notifyInstallingFor(downloadTask.apkPath)
                    }
                    else -> {

                    }
                }
            }
        }
    }

    //安装信息回调：成功、失败、取消
    fun onInstallSucceeded(filepath: String) {
        // Handles a system install result: success is reported with channel system and cleaned up
        // the same way as an executor success.
        if (isCurrentGameFile(filepath)) {
            callback.onRequestInstallSuccess()
        }
        onInstallSuccess(filepath, "system")
    }

    /**
     * A system install failure ends the task: the UI gets the cancel state, the failure is
     * reported, and the task is removed, so the next launchGame builds a new one.
     */
    fun onInstallFailed(filepath: String, extra: String?) {
        if (isCurrentGameFile(filepath)) {
            callback.onRequestInstallCancel()
        }
        val task = findDownloadTaskByPath(filepath)
        task?.let {
            reportInstallEvent(
                "Instant_game_Install_fail",
                it.instantInfo,
                System.currentTimeMillis() - it.totalBytes,
                extra,
                "system"
            )
            downloadTaskList.remove(task)
        }
    }
    //onStart2,确保一键安装或Discover等任务正在执行
    private fun notifyInstallingFor(filepath: String) {
        if (isCurrentGameFile(filepath)) {
            callback.onInstallStart()
        }
    }

    /**
     * An executor start marks the current game as installing.
     */
    override fun onStart(executor: InstallTask, filepath: String) {
        notifyInstallingFor(filepath)
    }

    override fun onSuccess(executor: InstallTask, filepath: String) {
        if (isCurrentGameFile(filepath)) {
            callback.onInstallSuccess()
        }
        onInstallSuccess(filepath, executor.getPackageName())
    }

    /**
     * An executor error passes the task to the next executor, or to waiting for the user after the
     * last one, and reports the failure with that executor's package name; a missing path or one
     * with no task is ignored.
     */
    override fun onError(executor: InstallTask, filepath: String?, extra: String?) {
        if (filepath.isNullOrEmpty()) return
        val task = findDownloadTaskByPath(filepath) ?: return
        startInstall(task, nextExecutor(executor))
        reportInstallEvent(
            "Instant_game_Install_fail",
            task.instantInfo,
            System.currentTimeMillis() - task.totalBytes,
            extra,
            executor.getPackageName()
        )
    }

    //由安装成功回调调用
    private fun onInstallSuccess(filepath: String, installChannel: String) {
        // Shared by executor and system success: it reports the install, deletes the cached apk
        // and drops the task; a path with no task does nothing.
        val downloadTask = findDownloadTaskByPath(filepath)

        downloadTask?.let {
            reportInstallEvent(
                "Instant_game_Install_success",
                downloadTask.instantInfo,
                System.currentTimeMillis() - it.totalBytes,
                null,
                installChannel
            )
            removeLocalFile(downloadTask.instantInfo)
            downloadTaskList.remove(downloadTask)
        }

    }

    /**
     * Holds the list's lock because iterating a synchronized list requires it. Matching is by
     * gameUid, so two infos whose gameUid is null also match.
     */
    private fun findDownloadTask(instantInfo: InstantInfo): DownloadInfo? {
        synchronized(downloadTaskList) {
            return downloadTaskList.firstOrNull {
                it.instantInfo.gameUid == instantInfo.gameUid
            }
        }
    }


    /**
     * Takes the same lock and matches the task's apkPath exactly.
     */
    private fun findDownloadTaskByPath(path: String): DownloadInfo? {
        synchronized(downloadTaskList) {
            return downloadTaskList.firstOrNull {
                it.apkPath == path
            }
        }
    }

    /**
     * Returns false when there is no current game or it has no instantInfo.
     */
    private fun isCurrentGameFile(path: String): Boolean {
        val info = currentGame?.instantInfo ?: return false
        return InstantInstallManager.getApkFile(info).absolutePath == path
    }

    private fun isCurrentGamePath(path: String): Boolean {
        // A null current URL compares as false against any path.
        return currentGame?.instantInfo?.url.equals(path)
    }
}
