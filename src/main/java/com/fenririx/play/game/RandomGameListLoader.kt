/*
 * Fetches a random game list and delivers it to a caller's LoadCallback. Request shaping lives in
 * the two build hooks: buildCommonParams adds the region and locale keys, and
 * buildNetworkObservable adds a trace id on top of whatever map it is given. An AtomicBoolean
 * keeps one request at a time. load claims it with compare-and-set. RandomGameListCallback
 * releases it after success or error, and cancel releases it after disposing the pending
 * subscription.
 */
package com.fenririx.play.game

import app.identity.AnonymousIdProvider
import app.util3.LocaleUtil
import com.google.gson.Gson
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.play.home.GameItem
import com.fenririx.play.home.GameItemList
import com.fenririx.repository.retrofit.error.EmptyException
import com.fenririx.repository.retrofit.error.ResponseThrowable
import io.reactivex.disposables.CompositeDisposable
import app.data.DataLoader.LoadCallback
import java.util.concurrent.atomic.AtomicBoolean
import io.reactivex.Observable

class RandomGameListLoader : BaseGamePlay() {
    private val TAG = RandomGameListLoader::class.java.simpleName
    private val disposables = CompositeDisposable()
    /**
     * Atomic so that concurrent load calls cannot both start a request.
     */
    private val inFlight = AtomicBoolean(false)

    override fun buildNetworkObservable(requestParams: MutableMap<String, String>?): Observable<*> {
        // Unlike PopupGameLoader, this keeps the incoming parameters and adds traceId to them,
        // writing into the caller's map when it is non-null. A null map is replaced by a new one.
        val updatedParams = (requestParams ?: mutableMapOf<String, String>()).apply {
            put("traceId", RandomStringUtils.HexIdGenerator.randomHexString())
        }
        return super.buildNetworkObservable(updatedParams)
    }

    override fun buildCommonParams(): MutableMap<String, String> {
        // The !! requires the base map to be non-null. The region and locale keys are added to it
        // in place.
        return super.buildCommonParams()!!.apply {
            put("r", "GLOBAL")
            put("l", LocaleUtil.language)
            put("loc", LocaleUtil.regionCode)
        }
    }

    override fun getChannel(): String {
        return AnonymousIdProvider.INSTANCE.get()
    }

    override fun getBaseUrl(): String {
        return "/gamecenter/random/gameList"
    }

    override fun isInstantPlayAllowed() = true

    override fun getSourceMask(): Int {
        return 32
    }

    fun load(callback: LoadCallback<GameItem>?) {
        // Only one request at a time
        if (!inFlight.compareAndSet(false, true)) return

        // The callback holds the loader so that it can release inFlight.
        val randomGameListCallback = RandomGameListCallback(callback, this)

        val disposable = loadDefault(randomGameListCallback)
        // The subscription is tracked so that cancel can dispose it.
        disposables.add(disposable)
    }

    /**
     * Also resets inFlight, since a disposed request never calls back.
     */
    fun cancel() {
        // clear disposes the pending subscriptions and keeps the composite open for future loads.
        disposables.clear()
        inFlight.set(false)
    }

    override fun parseResponse(data: String?): List<GameItem>? {
        // A null or empty body gives null, which the callback turns into EmptyException.
        if (data.isNullOrEmpty()) return null
        return try {
            // Malformed JSON also gives null, because the exception is swallowed.
            Gson().fromJson(data, GameItemList::class.java).docs
        } catch (ignore: Exception) {
            null
        }
    }

    /**
     * TAG is the simple class name, "RandomGameListLoader".
     */
    override fun getLoaderName() = TAG

    class RandomGameListCallback(
        private val callback: LoadCallback<GameItem>?,
        private val loader: RandomGameListLoader
    ) : LoadCallback<GameItem> {
        override fun onError(e: ResponseThrowable) {
            callback?.onError(e)
            loader.inFlight.set(false)
        }

        /**
         * A null list is reported as EmptyException, while an empty list counts as success.
         * inFlight is released after the caller returns, so a reload from inside the callback is
         * ignored.
         */
        override fun onSuccess(items: List<GameItem>?) {
            callback?.apply {
                if (items == null) {
                    onError(EmptyException())
                } else {
                    onSuccess(items)
                }
            }
            loader.inFlight.set(false)
        }

    }
}
