/*
 * Requests local push data for a scene from the push list endpoint and passes the first result to
 * a caller callback. It reports the request, success and failure events to Firebase. An
 * AtomicBoolean allows only one request per instance at a time, and the callback clears it on
 * success or error. PushHistory keeps up to ten recent push ids in a lazily loaded list shared by
 * every instance and backed by a stored JSON string. Those ids go out with each request as the
 * comma-joined exist parameter.
 */
package app.gamecenter.config

import android.text.TextUtils
import app.identity.AnonymousIdProvider
import app.data.DataLoader
import com.google.gson.reflect.TypeToken
import app.util3.LocaleUtil
import com.google.gson.Gson
import com.fenririx.CryptoUtil
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.helper.PreDataHelper
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.play.local.loader.PushData
import com.fenririx.repository.retrofit.error.ResponseThrowable
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.atomic.AtomicBoolean

class LocalPushRequest : BaseGamePlay() {

    private val tag = LocalPushRequest::class.java.simpleName

    private val disposables = CompositeDisposable()

    companion object {
        // Ids of recently received pushes, restored from the stored JSON list
        private val cachedPushes: Lazy<MutableList<String>> = lazy {
            // A missing or unparsable stored string falls back to an empty list. The !! sends a
            // null Gson result down the same catch path.
            try {
                val gson = Gson()
                gson.fromJson<MutableList<String>>(
                    PreDataHelper.pushHistoryIds,
                    PushIdListTypeToken().type
                )!!
            } catch (ignored: Exception) {
                ArrayList()
            }
        }
    }

    /**
     * Subclassing TypeToken captures the generic List<String> type for Gson to deserialize into.
     */
    private class PushIdListTypeToken : TypeToken<List<String>>()

    private val requesting = AtomicBoolean(false)

    fun fetchPushData(scene: String, packageName: String, callback: ((PushData?) -> Unit)?) {
        /**
         * A call made while another request is in flight returns silently, and its callback is
         * never invoked.
         */
        if (!requesting.compareAndSet(false, true)) {
            return
        }
        reportPushEvent("push_data_request", scene, null, null)

        val loadCallback = PushDataCallback(callback, this, scene)
        val params = mutableMapOf<String, String>()
        params["scene"] = scene

        if (PushHistory.getPushIds().isNotEmpty()) {
            // Example: a history of [b, a] is sent as exist=b,a, with the most recent id first.
            params["exist"] = PushHistory.getPushIds().joinToString(",")
        }
        if (!TextUtils.isEmpty(packageName)) {
            // The package name is sent only when non-empty. It is encrypted together with the
            // current time in milliseconds, and the same time string goes out as capt so both
            // values match.
            val ts = System.currentTimeMillis().toString()
            params["cap"] = CryptoUtil.encrypt(packageName, "YOUR_CAP_KEY", ts)
            params["capt"] = ts
        }

        val disposable = loadWithParams(params, loadCallback)
        disposables.add(disposable)
    }

    private fun reportPushEvent(eventType: String, type: String, pushId: String?, extra: String?) {
        val params = HashMap<String, String>()
        // A missing id or extra is reported as an empty string, so every event carries all four
        // keys.
        params["push_id"] = pushId ?: ""
        params["event_type"] = eventType
        params["type"] = type
        params["extra"] = extra ?: ""
        FirebaseReportHelper.reportWithParams("push", params)
    }

    override fun buildCommonParams(): MutableMap<String, String> {
        val params = super.buildCommonParams()!!
        params["r"] = "GLOBAL"
        params["l"] = LocaleUtil.language
        params["loc"] = LocaleUtil.regionCode
        params["traceId"] = RandomStringUtils.HexIdGenerator.randomHexString()
        return params
    }

    override fun getChannel(): String = AnonymousIdProvider.INSTANCE.get()

    override fun getBaseUrl(): String = "/gamecenter/localPush/list/v2"

    override fun parseList(json: String?): List<PushData>? {
        return if (TextUtils.isEmpty(json)) {
            null
        } else {
            try {
                val gson = Gson()
                // The body is parsed as a single PushData and wrapped. Empty or malformed JSON
                // yields null instead of an exception.
                listOf(gson.fromJson(json, PushData::class.java))
            } catch (ignored: Exception) {
                null
            }
        }
    }

    override fun isInstantPlayAllowed(): Boolean = false

    override fun getSourceMask(): Int = 32

    override fun getLoaderName(): String = tag

    object PushHistory {
        fun getPushIds(): List<String> {
            val pushIds: List<String> = readHistory()
            return pushIds
        }

        private fun readHistory(): MutableList<String> {
            return cachedPushes.value
        }

        // Moves the id to the front and keeps at most 10 ids
        fun addPushId(pushId: String) {
            if (TextUtils.isEmpty(pushId)) return

            // The shared list itself is the lock, so concurrent adds run one after another. The
            // JSON save below runs after the block.
            synchronized(readHistory()) {
                val history = readHistory()
                if (history.contains(pushId)) {
                    history.remove(pushId)
                }
                // Example: adding c to [a, b, c] gives [c, a, b]. Adding a new id to a full list
                // of 10 makes 11, and the oldest at the end is dropped.
                history.add(0, pushId)
                if (history.size > 10) {
                    history.removeAt(history.lastIndex)
                }
            }
            PreDataHelper.pushHistoryIds = Gson().toJson(readHistory())
        }
    }

    class PushDataCallback(
        private val callback: ((PushData?) -> Unit)?,
        private val request: LocalPushRequest,
        private val scene: String
    ) : DataLoader.LoadCallback<PushData> {

        override fun onSuccess(list: List<PushData>?) {
            if (!list.isNullOrEmpty()) {
                val data = list[0]
                callback?.invoke(data)
                // The id comes from localPushModel when non-empty, otherwise from fixedModel, and
                // becomes an empty string if both are absent.
                val pushId = if (!TextUtils.isEmpty(data.localPushModel?.pushId)) {
                    data.localPushModel?.pushId ?: ""
                } else {
                    data.fixedModel?.pushId ?: ""
                }
                // The callback runs before the success event is reported, and an empty result
                // reports no event. The in-flight flag is cleared only after both.
                request.reportPushEvent("push_data_request_success", scene, pushId, null)
            } else {
                callback?.invoke(null)
            }
            request.requesting.set(false)
        }

        override fun onError(e: ResponseThrowable) {
            // On error the flag is cleared before the fail event is sent, and the event's extra
            // field holds the error text.
            callback?.invoke(null)
            request.requesting.set(false)
            request.reportPushEvent(
                "push_data_request_fail",
                scene,
                null,
                e.error.toString()
            )
        }
    }
}
