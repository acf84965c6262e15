/*
 * Loads the shortcut configuration list from a fixed game-center endpoint by filling in the hooks
 * of BaseGamePlay. The endpoint path, channel, common query parameters and a fresh traceId per
 * network request are all supplied here. loadConfig starts loadDefault with the caller's callback
 * wrapped in NullSafeCallback and keeps the returned disposable until dispose clears it.
 * parseResponse turns the JSON body into the list inside ShortcutConfig and yields null on any
 * failure.
 */
package com.fenririx.play.game.shortcut

import com.google.gson.Gson
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.repository.retrofit.error.EmptyException
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.identity.AnonymousIdProvider
import io.reactivex.disposables.CompositeDisposable
import app.data.DataLoader.LoadCallback
import app.util3.LocaleUtil

class ShortcutConfigLoader : BaseGamePlay() {

    private val tag: String = ShortcutConfigLoader::class.java.simpleName

    override fun getSourceMask(): Int {
        return 32
    }

    override fun isInstantPlayAllowed() = true

    override fun getLoaderName(): String {
        return tag
    }

    override fun getBaseUrl(): String {
        return "/gamecenter/shortCut/config_v2"
    }  // getBaseUrl

    override fun getChannel(): String {
        return AnonymousIdProvider.INSTANCE.get()
    }

    private val disposables = CompositeDisposable()

    override fun buildNetworkObservable(params: MutableMap<String, String>?): io.reactivex.Observable<*> {
        // A null params map is replaced with a new LinkedHashMap; a map passed in is changed in
        // place, so the caller's map keeps the added traceId.
        return super.buildNetworkObservable((params ?: LinkedHashMap()).also {
            it["traceId"] = RandomStringUtils.HexIdGenerator.randomHexString()
        })
    }  // buildNetworkObservable

    override fun buildCommonParams(): MutableMap<String, String> {
        // The !! throws a NullPointerException if the base class returns null.
        val params = super.buildCommonParams()!!
        params["r"] = "GLOBAL"
        params["l"] = LocaleUtil.language
        params["loc"] = LocaleUtil.regionCode
        return params
    }  // buildCommonParams

    fun loadConfig(callback: LoadCallback<ShortcutData>?) {
        // The disposable is collected so that dispose can cancel a load that is still running.
        val disposable = loadDefault(NullSafeCallback(callback))
        disposables.add(disposable)
    }

    fun dispose() {
        // clear disposes every collected load but leaves the container usable, so loadConfig can
        // be called again afterwards.
        disposables.clear()
    }

    override fun parseResponse(responseBody: String?): List<ShortcutData>? {
        return try {
            // A null body gives null without parsing, and malformed JSON is caught below, so both
            // failures give null.
            responseBody?.let { Gson().fromJson(it, ShortcutConfig::class.java).list }
        } catch (e: Exception) {
            null
        }
    }  // parseResponse

    class NullSafeCallback(
        private val callback: LoadCallback<ShortcutData>?
    ) : LoadCallback<ShortcutData> {
        override fun onSuccess(data: List<ShortcutData>?) {
            // With no callback, both the success result and the empty case are dropped, and
            // onError is skipped through the safe call below.
            if (callback == null) return
            // A null list is turned into an EmptyException error, so the wrapped callback only
            // sees onSuccess with a non-null list.
            if (data == null) {
                callback.onError(EmptyException())
            } else {
                callback.onSuccess(data)
            }
        }

        override fun onError(e: ResponseThrowable) {
            callback?.onError(e)
        }
    }  // NullSafeCallback

}
