/*
 * Fetches details for several games in one request and delivers the parsed items to a caller's
 * LoadCallback. load fills the query map with the ids and locale keys, then passes it to loadAll
 * with a GameListDetailCallback. The loading flag keeps one request at a time. load sets it, and
 * either the callback, after notifying the caller, or cancel clears it. cancel also disposes the
 * tracked subscription, so a cancelled request never reaches the callback.
 */
package com.fenririx.play.game

import android.text.TextUtils
import app.identity.AnonymousIdProvider
import com.google.gson.Gson
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.home.GameItem
import com.fenririx.play.home.GameItemList
import com.fenririx.repository.retrofit.error.EmptyException
import com.fenririx.repository.retrofit.error.ResponseThrowable
import io.reactivex.disposables.CompositeDisposable
import app.data.DataLoader.LoadCallback
import app.util3.LocaleUtil
import com.fenririx.play.helper.RandomStringUtils

class GameListDetailLoader : BaseGamePlay() {
    /**
     * Set to true by load and reset by the callback or by cancel.
     */
    private var loading = false
    private val disposables = CompositeDisposable()

    override fun getChannel(): String {
        return AnonymousIdProvider.INSTANCE.get()
    }

    override fun getBaseUrl(): String {
        return "/gamecenter/getGameList"
    }

    override fun isInstantPlayAllowed(): Boolean {
        return true
    }

    override fun getSourceMask(): Int {
        return 32
    }

    fun load(gameUids: String, callback: LoadCallback<GameItem>?) {
        // Ignore new requests while one is still running
        if (loading) return

        // GameListDetailCallback clears this on success or error; cancel also clears it.
        loading = true
        val listCallback = GameListDetailCallback(callback, this)
        val requestParams = mutableMapOf<String, String>()

        // The ids string is sent unchanged, so the caller must join the ids in whatever form the
        // endpoint expects.
        requestParams["gameUids"] = gameUids
        requestParams["r"] = "GLOBAL"
        requestParams["l"] = LocaleUtil.language
        requestParams["loc"] = LocaleUtil.regionCode
        // A new trace id is generated for every call.
        requestParams["traceId"] = RandomStringUtils.HexIdGenerator.randomHexString()
        val disposable = loadAll(requestParams, listCallback)
        // The subscription is kept so that cancel can dispose it.
        disposables.add(disposable)

    }

    override fun parseResponse(data: String): List<GameItem>? {
        // An empty body becomes null, which the callback reports as EmptyException.
        if (TextUtils.isEmpty(data)) return null
        return try {
            // A parse failure is swallowed and yields null, the same result as an empty body.
            Gson().fromJson(data, GameItemList::class.java).docs
        } catch (ignore: Exception) {
            null
        }
    }

    override fun getLoaderName() = "GameListDetailLoader"

    class GameListDetailCallback(
        private val callback: LoadCallback<GameItem>?,
        private val loader: GameListDetailLoader
    ) : LoadCallback<GameItem> {
        override fun onError(e: ResponseThrowable) {
            callback?.onError(e)
            loader.loading = false
        }

        /**
         * A null list is reported as an EmptyException error, and an empty list still counts as
         * success. The flag is cleared after the caller returns, so a reload triggered from inside
         * the callback is ignored.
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

    /**
     * Disposes pending requests and clears loading so later loads can run.
     */
    fun cancel() {
        // clear disposes the pending subscriptions but leaves the composite usable for later
        // loads, whereas dispose would make it reject new ones.
        disposables.clear()
        loading = false
    }
}
