/*
 * Fetches interaction content from the detail endpoint in the same way ConfigRequest fetches the
 * config. parse wraps one InteractionContent from non-empty JSON and returns null for a null,
 * empty or unparsable body. DetailCallback forwards the first item, or null on error. fetch sends
 * the config MD5 as the configMd5 parameter when one is given and otherwise passes a null
 * parameter map.
 */
package interaction2

import com.google.gson.Gson
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.interaction.model.InteractionContent
import com.fenririx.repository.retrofit.error.ResponseThrowable
import io.reactivex.disposables.CompositeDisposable
import app.data.DataLoader

class DetailRequest : BaseGamePlay() {
    private val disposables = CompositeDisposable()

    override fun getBaseUrl(): String {
        return "/gamecenter/api/interaction/config/detail"
    }

    override fun getSourceMask(): Int {
        return 32
    }

    override fun parse(jsonLoad: String?): List<InteractionContent>? {
        return jsonLoad?.takeIf { it.isNotEmpty() }?.let {
            try {
                listOf(Gson().fromJson(it, InteractionContent::class.java))
            } catch (e: Exception) {
                null
            }
        }
    }

    override fun getLoaderName(): String? = DetailRequest::class.simpleName

    fun fetch(configMd5: String?, callback: (InteractionContent?) -> Unit) {
        val params = configMd5?.let {
            mapOf("configMd5" to it)
        }
        val disposable = loadAll(
            params,
            DetailCallback(callback)
        )
        // All subscriptions share one CompositeDisposable. Once cancel disposes it, RxJava
        // disposes any subscription added later right away, so an instance cannot fetch again
        // after cancel.
        disposables.add(disposable)
    }

    fun cancel() {
        disposables.dispose()
    }

    class DetailCallback(
        private val callback: (InteractionContent?) -> Unit
    ) : DataLoader.LoadCallback<Any> {
        override fun onError(throwable: ResponseThrowable) {
            callback.invoke(null)
        }

        override fun onSuccess(data: List<Any>?) {
            callback.invoke(data?.firstOrNull() as InteractionContent?)
        }
    }
}
