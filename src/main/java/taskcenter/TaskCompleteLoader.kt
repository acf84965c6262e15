package taskcenter

import com.google.gson.Gson
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.play.task.TaskCenterCompleteData
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.data.DataLoader
import app.identity.AnonymousIdProvider
import app.util3.LocaleUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Loader that posts a task-completion request and sets item view type 2 on
 * the returned [TaskCenterCompleteData].
 *
 * [loading] guards against duplicate in-flight requests.
 */
class TaskCompleteLoader : BaseGamePlay() {
    /** Disposables of the started requests. */
    private val disposables: CompositeDisposable = CompositeDisposable()

    /** In-flight flag -- ensures only one completion request runs at a time. */
    private val loading = AtomicBoolean(false)

    override fun getBaseUrl(): String = "/gamecenter/api/task/complete"

    /** Inject the region, language, location and a trace id into the common params. */
    override fun buildCommonParams(): MutableMap<String, String> {
        val params = super.buildCommonParams()
        params.put(KEY_REGION, "GLOBAL")
        params.put(KEY_LANGUAGE, LocaleUtil.language)
        params.put(KEY_COUNTRY_CODE, LocaleUtil.regionCode)
        // A fresh trace id is generated per buildParams call, so each request carries its own.
        params.put(KEY_TRACE_ID, RandomStringUtils.HexIdGenerator.randomHexString())
        return params
    }

    /** Tag the response item as a completion view. */
    private fun applyCompleteStatus(data: TaskCenterCompleteData): TaskCenterCompleteData {
        data.info.itemViewType = 2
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

    override fun parseResponse(responseData: String?): MutableList<TaskCenterCompleteData?>? {
        var data: String? = responseData
        // An empty body is treated the same as a null body and yields null.
        if (data == null || data.length == 0) {
            data = null
        }
        if (data != null) {
            // Any exception, whether from Gson or applyCompleteStatus, is swallowed and the result
            // is null.
            try {
                var complete: TaskCenterCompleteData = Gson().fromJson(data, TaskCenterCompleteData::class.java)
                complete = applyCompleteStatus(complete)
                return mutableListOf<TaskCenterCompleteData?>(complete)
            } catch (ignored: Exception) {
            }
        }
        return null
    }

    /**
     * POST a task-completion request. Does nothing while another request is in flight.
     *
     * @param taskId the task identifier to complete
     * @param callback receives the [TaskCenterCompleteData] on success or `null`
     *                 on failure
     */
    fun startComplete(taskId: String, callback: (TaskCenterCompleteData?) -> Unit) {
        // A call made while a request is in flight is dropped and its callback never fires. Only
        // TaskCompleteCallback clears the flag.
        if (!loading.compareAndSet(false, true)) {
            return
        }
        // The callback holds the loader so it can reset loading when the request ends.
        val callbackObj = TaskCompleteCallback(callback, this)
        val payload = JSONObject()
        payload.put(KEY_TASK_ID, taskId)
        val disposable: Disposable = loadFromPath(payload.toString(), callbackObj)
        disposables.add(disposable)
    }

    override fun getLoaderName(): String {
        return "TaskCenterCompleteLoader"
    }

    /**
     * Internal callback that relays success/failure from the loader back to the
     * caller's callback, then resets [loading].
     */
    internal class TaskCompleteCallback(
        private val callback: (TaskCenterCompleteData?) -> Unit,
        private val loader: TaskCompleteLoader
    ) : DataLoader.LoadCallback<Any?> {
        override fun onSuccess(dataList: MutableList<Any?>?) {
            if (dataList != null && !dataList.isEmpty()) {
                callback.invoke(dataList.get(0) as TaskCenterCompleteData?)
            } else {
                callback.invoke(null)
            }
            // The flag is reset after the caller's callback, so a startComplete made from inside
            // that callback is still dropped.
            loader.loading.set(false)
        }

        override fun onError(e: ResponseThrowable) {
            callback.invoke(null)
            loader.loading.set(false)
        }
    }

    companion object {
        // -- Request parameter keys --

        private const val KEY_REGION = "r"
        private const val KEY_LANGUAGE = "l"
        private const val KEY_COUNTRY_CODE = "loc"
        private const val KEY_TRACE_ID = "traceId"
        private const val KEY_TASK_ID = "taskId"
    }
}
