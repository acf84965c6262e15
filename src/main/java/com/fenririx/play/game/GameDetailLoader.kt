/*
 * Fetches the details of one game from the game center and passes the parsed items to a caller's
 * LoadCallback. load builds the query map and hands it to the base class's loadAll together with a
 * GameDetailCallback, which receives the list that parseResponse produces from the response body.
 * The loading flag is shared between the loader and its callback. load sets it, and the callback
 * clears it after either outcome, so further loads are dropped until the first request answers.
 */
package com.fenririx.play.game

import android.text.TextUtils
import com.google.gson.Gson
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.play.home.GameItem
import com.fenririx.play.home.GameItemList
import com.fenririx.repository.retrofit.error.EmptyException
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.identity.AnonymousIdProvider
import io.reactivex.disposables.CompositeDisposable
import app.data.DataLoader.LoadCallback
import app.util3.LocaleUtil

class GameDetailLoader : BaseGamePlay() {
    /**
     * Only GameDetailCallback sets this back to false, so it stays true from load until the
     * request ends in success or error.
     */
    private var loading = false
    private val disposables = CompositeDisposable()

    override fun getChannel(): String {
        return AnonymousIdProvider.INSTANCE.get()
    }

    override fun getBaseUrl(): String {
        return "/gamecenter/v2/getGame"
    }

    override fun isInstantPlayAllowed() = true

    override fun getSourceMask(): Int {
        return 32
    }

    fun load(gameUid: String?, gameUrl: String? = null, callback: LoadCallback<GameItem>?) {
        // Ignore new requests while one is still running
        if (loading) return

        loading = true
        val listCallback = GameDetailCallback(callback, this)
        val requestParams = mutableMapOf<String, String>()
        // A null id or url is sent as an empty string, so both keys are always present in the
        // request.
        requestParams["gameUid"] = gameUid ?: ""
        requestParams["gameUrl"] = gameUrl ?: ""
        requestParams["r"] = "GLOBAL"
        requestParams["l"] = LocaleUtil.language
        requestParams["loc"] = LocaleUtil.regionCode
        // A new trace id is generated for every call.
        requestParams["traceId"] = RandomStringUtils.HexIdGenerator.randomHexString()
        val disposable = loadAll(requestParams, listCallback)
        disposables.add(disposable)
    }

    override fun parseResponse(data: String): List<GameItem>? {
        // An empty body becomes null, which GameDetailCallback reports as EmptyException.
        if (TextUtils.isEmpty(data)) return null
        return try {
            // Malformed JSON is caught and treated like an empty body; the docs field may also be
            // null.
            Gson().fromJson(data, GameItemList::class.java).docs
        } catch (ignore: Exception) {
            null
        }
    }

    override fun getLoaderName() = "GameDetailLoader"

    class GameDetailCallback(
        private val callback: LoadCallback<GameItem>?,
        private val loader: GameDetailLoader
    ) : LoadCallback<GameItem> {
        override fun onError(e: ResponseThrowable) {
            callback?.onError(e)
            loader.loading = false
        }

        /**
         * A null list is turned into an EmptyException error, while an empty non-null list still
         * counts as success. The flag is cleared only after the caller has been notified, so a
         * load issued from inside the caller's callback is still ignored.
         */
        override fun onSuccess(items: List<GameItem>?) {
            callback?.apply {
                if (items == null) {
                    onError(EmptyException())
                } else {
                    onSuccess(items)
                }
            }
            loader.loading = false
        }
    }
}
