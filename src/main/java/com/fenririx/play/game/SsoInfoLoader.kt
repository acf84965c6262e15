/*
 * Fetches a string for a game id and passes it to a lambda, giving null on any error or empty
 * body. parseResponse does not parse the body; it wraps the whole body in a one-element list so
 * that it fits the list-based LoadCallback, and SsoInfoCallback unwraps it again. An AtomicBoolean
 * keeps one request at a time. A call made while busy returns without ever invoking its lambda.
 */
package com.fenririx.play.game

import android.text.TextUtils
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.identity.AnonymousIdProvider
import app.data.DataLoader.LoadCallback
import app.util3.LocaleUtil
import java.util.concurrent.atomic.AtomicBoolean

class SsoInfoLoader : BaseGamePlay() {
    /**
     * Released only by SsoInfoCallback, because there is no cancel. It stays set until the request
     * answers.
     */
    private var inFlight = AtomicBoolean(false)

    override fun getChannel(): String {
        return AnonymousIdProvider.INSTANCE.get()
    }

    override fun getBaseUrl(): String {
        return "/gamecenter/l/u/i"
    }

    override fun getSourceMask(): Int {
        return 32
    }

    fun loadSsoInfo(gameId: String, callback: (String?) -> Unit) {
        // Only one request at a time
        if (!inFlight.compareAndSet(false, true)) return
        val listCallback = SsoInfoCallback(callback, this)
        val requestParams = mutableMapOf<String, String>()
        requestParams["gameId"] = gameId
        requestParams["r"] = "GLOBAL"
        requestParams["l"] = LocaleUtil.language
        requestParams["loc"] = LocaleUtil.regionCode
        // A new trace id is generated for every call.
        requestParams["traceId"] = RandomStringUtils.HexIdGenerator.randomHexString()
        loadAll(requestParams, listCallback)
    }

    override fun parseResponse(data: String?): MutableList<String>? {
        if (TextUtils.isEmpty(data)) return null
        // TextUtils.isEmpty has already returned for null, so the !! here cannot throw.
        return mutableListOf(data!!)
    }

    override fun getLoaderName() = "SsoInfoLoader"

    class SsoInfoCallback(
        private val callback: (String?) -> Unit,
        private val loader: SsoInfoLoader
    ) : LoadCallback<String> {
        override fun onError(e: ResponseThrowable) {
            callback.invoke(null)
            loader.inFlight.set(false)
        }

        /**
         * When the list comes from parseResponse, it holds exactly one element, the raw body,
         * which is what gets passed on. inFlight is released after the lambda returns.
         */
        override fun onSuccess(items: List<String>?) {
            if (items == null) {
                callback.invoke(null)
            } else {
                callback.invoke(items[0])
            }
            loader.inFlight.set(false)
        }
    }

}
