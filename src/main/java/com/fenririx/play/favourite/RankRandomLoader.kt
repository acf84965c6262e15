/*
 * Loads one random ranked game from the rank endpoint through BaseGamePlay's loading pipeline and
 * passes it to a caller's callback. The overrides set the URL, region and language parameters, the
 * channel (taken from the anonymous id) and how the JSON body is parsed. loadRandomRank starts
 * loadAll with a RankLoadCallback, which reports the result and clears the loading flag.
 * cancelLoad disposes the CompositeDisposable that holds the subscriptions.
 */
package com.fenririx.play.favourite

import android.text.TextUtils
import com.google.gson.Gson
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.play.home.GameItemList
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.data.DataLoader
import app.identity.AnonymousIdProvider
import io.reactivex.disposables.CompositeDisposable
import app.util3.LocaleUtil
import io.reactivex.Observable

class RankRandomLoader : BaseGamePlay() {

    private val disposables = CompositeDisposable()

    /**
     * Only loadRandomRank sets this and only RankLoadCallback clears it, so a second call while a
     * request is in flight returns without ever invoking its callback.
     */
    private var loading = false

    override fun buildNetworkObservable(extraParams: MutableMap<String, String>?): Observable<*> {
        val params = HashMap<String, String>()
        // Each request carries a freshly generated random hex traceId.
        params["traceId"] = RandomStringUtils.HexIdGenerator.randomHexString()
        return super.buildNetworkObservable(params)
    }

    override fun buildCommonParams(): MutableMap<String, String> {
        val commonParams = super.buildCommonParams()
        commonParams["r"] = "GLOBAL"
        commonParams["l"] = LocaleUtil.language
        commonParams["loc"] = LocaleUtil.regionCode
        return commonParams
    }

    override fun getChannel(): String {
        return AnonymousIdProvider.INSTANCE.get()
    }

    override fun getBaseUrl(): String {
        return "/gamecenter/random/rank/game"
    }

    override fun isInstantPlayAllowed(): Boolean {
        return true
    }

    override fun getSourceMask(): Int {
        return 32
    }

    fun loadRandomRank(callback: (Any?) -> Unit) {
        if (loading) return
        loading = true
        val loaderCallback = RankLoadCallback(callback, this)
        val disposable = loadAll(HashMap(), loaderCallback)
        disposables.add(disposable)
    }

    fun cancelLoad() {
        disposables.dispose()
    }

    override fun parseResponse(data: String): List<*>? {
        // An empty or null body, and any Gson failure, both yield null instead of throwing.
        if (TextUtils.isEmpty(data)) return null
        return try {
            val gameItemList = Gson().fromJson<GameItemList>(data, GameItemList::class.java)
            gameItemList.docs
        } catch (e: Exception) {
            null
        }
    }

    override fun getLoaderName(): String {
        return TAG
    }

    private class RankLoadCallback(
        private val callback: (Any?) -> Unit,
        private val loader: RankRandomLoader
    ) : DataLoader.LoadCallback<Any> {
        override fun onSuccess(list: MutableList<Any>?) {
            // A null list also makes list?.get(0) null, so empty and missing results both reach
            // the callback as null; only a non-empty list passes its first item.
            if (list?.isEmpty() == true) {
                callback.invoke(null)
            } else {
                callback.invoke(list?.get(0))
            }
            // Cleared after the callback runs, on success and on error alike, which lets
            // loadRandomRank start again.
            loader.loading = false
        }

        override fun onError(e: ResponseThrowable) {
            callback.invoke(null)
            loader.loading = false
        }
    }

    companion object {
        private const val TAG = "RankRandomLoader"
    }
}
