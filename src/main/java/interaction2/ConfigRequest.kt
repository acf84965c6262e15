/*
 * Requests the interaction config check endpoint through BaseGamePlay's loadAll and passes the
 * parsed InteractionConfig to the caller's lambda. parse turns a non-empty JSON body into a
 * one-element list and gives null for a null, empty or malformed body. ConfigCallback forwards the
 * first list element, or null on any error. Every subscription goes into one CompositeDisposable,
 * so cancel stops all pending fetches.
 */
package interaction2

import com.google.gson.Gson
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.interaction.model.InteractionConfig
import com.fenririx.repository.retrofit.error.ResponseThrowable
import io.reactivex.disposables.CompositeDisposable
import app.data.DataLoader

class ConfigRequest : BaseGamePlay() {

    private val disposables = CompositeDisposable()

    override fun getBaseUrl(): String =
        "/gamecenter/api/interaction/config/check"

    override fun getSourceMask(): Int = 32

    override fun parse(jsonLoad: String?): List<InteractionConfig>? {
        return jsonLoad
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                try {
                    listOf(
                        Gson().fromJson(
                            it,
                            InteractionConfig::class.java
                        )
                    )
                } catch (e: Exception) {
                    null
                }
            }
    }

    override fun getLoaderName(): String? =
        ConfigRequest::class.simpleName

    fun fetch(callback: (InteractionConfig?) -> Unit) {
        // No query parameters are sent for this request.
        val disposable = loadAll(
            null,
            ConfigCallback(callback)
        )
        disposables.add(disposable)
    }

    fun cancel() {
        disposables.dispose()
    }

    class ConfigCallback(
        private val callback: (InteractionConfig?) -> Unit
    ) : DataLoader.LoadCallback<Any> {

        override fun onError(throwable: ResponseThrowable) {
            callback.invoke(null)
        }

        override fun onSuccess(data: List<Any>?) {
            // Null or empty data reaches the callback as null.
            callback.invoke(data?.firstOrNull() as InteractionConfig?)
        }
    }
}
