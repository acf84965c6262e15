package taskcenter

import com.google.gson.Gson
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.play.task.TaskCenterData
import com.fenririx.play.task.TaskCenterListItem
import com.fenririx.play.task.TaskTypeCode
import com.fenririx.play.task.action.tracker.TaskActionInfo
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.data.DataLoader
import app.identity.AnonymousIdProvider
import app.util3.LocaleUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Loader for the task center task list.
 *
 * Requests `/gamecenter/api/task/index` with the supported task types as the
 * `supportTask` parameter.
 */
class TaskListLoader : BaseGamePlay() {
    /** Disposables of the started requests. */
    private val disposables: CompositeDisposable = CompositeDisposable()

    override fun getBaseUrl(): String = "/gamecenter/api/task/index"

    /**
     * Load the task list from the server.
     *
     * @param validActions the task actions recorded locally in the current period
     * @param callback receives the [TaskCenterData] on success or null on failure
     */
    fun loadTasks(validActions: List<TaskActionInfo>, callback: (TaskCenterData?) -> Unit) {
        val callbackObj = TaskListCallback(callback)
        // Params are built here rather than by overriding buildParams, so each call gets a fresh
        // trace id.
        val params = buildCommonParams()
        params!!.put(KEY_REGION, "GLOBAL")
        params.put(KEY_LANGUAGE, LocaleUtil.language)
        params.put(KEY_COUNTRY_CODE, LocaleUtil.regionCode)
        params.put(KEY_TRACE_ID, RandomStringUtils.HexIdGenerator.randomHexString())
        // supportTask names every task type the client can show.
        params.put(KEY_SUPPORT_TASK, TaskTypeCode.joinTypeCodes())
        // There is no in-flight guard: concurrent calls each send a request and each callback
        // fires.
        val disposable: Disposable = loadWithParams(params, callbackObj)
        disposables.add(disposable)
    }

    /** Set item view type 2 on each task item. */
    private fun applyItemStatus(data: TaskCenterData): TaskCenterData {
        // Items are changed in place, and the same object is returned.
        val tasks: List<TaskCenterListItem> = data.tasks
        for (task in tasks) {
            task.itemViewType = 2
        }
        return data
    }

    override fun isInstantPlayAllowed(): Boolean {
        return true
    }

    override fun getSourceMask(): Int {
        return 32
    }

    override fun getChannel(): String {
        val anonymousId: String = AnonymousIdProvider.INSTANCE.get()
        return anonymousId
    }

    override fun parseResponse(responseData: String?): MutableList<TaskCenterData?>? {
        var data: String? = responseData
        // An empty body is treated the same as a null body and yields null.
        if (data == null || data.length == 0) {
            data = null
        }
        if (data != null) {
            // Any exception, whether from Gson or applyItemStatus, is swallowed and the result is
            // null.
            try {
                var taskCenterData: TaskCenterData = Gson().fromJson(data, TaskCenterData::class.java)
                taskCenterData = applyItemStatus(taskCenterData)
                return mutableListOf<TaskCenterData?>(taskCenterData)
            } catch (ignored: Exception) {
            }
        }
        return null
    }

    override fun getLoaderName(): String {
        return "TaskCenterLoader"
    }

    /**
     * Internal callback that passes the first loaded item, or null, to [callback].
     */
    internal class TaskListCallback(private val callback: (TaskCenterData?) -> Unit) : DataLoader.LoadCallback<Any?> {
        override fun onSuccess(dataList: MutableList<Any?>?) {
            // A null or empty list reaches the caller as null, the same as an error.
            if (dataList != null && !dataList.isEmpty()) {
                callback.invoke(dataList.get(0) as TaskCenterData?)
            } else {
                callback.invoke(null)
            }
        }

        override fun onError(e: ResponseThrowable) {
            callback.invoke(null)
        }
    }

    companion object {
        // -- Request parameter keys --

        private const val KEY_REGION = "r"
        private const val KEY_LANGUAGE = "l"
        private const val KEY_COUNTRY_CODE = "loc"
        private const val KEY_TRACE_ID = "traceId"
        private const val KEY_SUPPORT_TASK = "supportTask"
    }
}
