/*
 * Sends one interaction event report to the game-center result endpoint and hands the parsed
 * result back through a callback. reportResult builds a JSON body holding the event name and a
 * nested data object, then passes it to the inherited loadFromPath. ReportCallback receives the
 * outcome, and parseResponse turns the response body into a one-element list. The reporting flag
 * is shared state: reportResult sets it and only the callback clears it. A call made while a
 * report is still pending is dropped without ever invoking its callback.
 */
package interact.report

import com.google.gson.Gson
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.interactive.result.InteractResultData
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.data.DataLoader
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

class InteractResultReporter : BaseGamePlay() {

    // Guards against overlapping report requests
    private val reporting = AtomicBoolean(false)

    override fun getBaseUrl() = "/gamecenter/interact/result/report"

    fun reportResult(event: String, gameUid: String, extra: Map<*, *>?, callback: (InteractResultData?) -> Unit) {
        if (!reporting.compareAndSet(false, true)) return

        val loadCallback = ReportCallback(callback, this, event)
        val data = JSONObject().apply {
            put("event", event)
            JSONObject().apply {
                put("gameUid", gameUid)
                if (extra != null) {
                    for (entry in extra.entries) {
                        // Extra entries are written into the same object as gameUid, so an entry
                        // keyed "gameUid" replaces the value passed in.
                        put(entry.key as String, entry.value)
                    }
                }
            }.also {
                put("data", it)
            }
        }
        loadFromPath(data.toString(), loadCallback)
    }

    override fun parseResponse(body: String?): List<InteractResultData>? {
        return if (body.isNullOrEmpty()) null else try {
            // The single parsed object is wrapped in a list to fit the loader's list-based
            // callback; an empty body or malformed JSON yields null.
            listOf(Gson().fromJson(body, InteractResultData::class.java))
        } catch (e: Exception) {
            null
        }
    }

    private class ReportCallback(
        private val callback: (InteractResultData?) -> Unit,
        private val reporter: InteractResultReporter,
        private val eventName: String
    ) : DataLoader.LoadCallback<InteractResultData> {
        override fun onError(throwable: ResponseThrowable?) {
            callback.invoke(null)
            reporter.reporting.set(false)
        }

        override fun onSuccess(data: List<InteractResultData>?) {
            // The first element is tagged with the event name that started the request; a null
            // list gives the caller null.
            data?.get(0)?.apply {
                eventType = eventName
            }.also {
                callback.invoke(it)
            }
            // The flag is cleared only after the callback returns, so a reportResult call made
            // from inside the callback is dropped.
            reporter.reporting.set(false)
        }

    }

}
