/*
 * Fetches gift coins from /gamecenter/user/giftCoins through the BaseGamePlay loader, with the
 * anonymous id as the channel. requestGiftCoins uses an AtomicBoolean so that only one request is
 * in flight at a time. ResponseCallback passes the first parsed NewcomersData, or null, to the
 * caller and then clears that flag.
 */
package com.fenririx.play.interactive

import com.google.gson.Gson
import com.fenririx.Logger
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.identity.AnonymousIdProvider
import app.data.DataLoader
import app.util3.LocaleUtil
import java.util.concurrent.atomic.AtomicBoolean

class NewcomersCoinRequest : BaseGamePlay() {

    private val TAG = "NewcomersCoinRequest"
    /**
     * Set in requestGiftCoins and cleared only by ResponseCallback; if neither of its methods
     * runs, every later request is dropped.
     */
    private val requesting = AtomicBoolean(false)

    override fun getBaseUrl(): String {
        return "/gamecenter/user/giftCoins"
    }

    override fun getChannel(): String = AnonymousIdProvider.INSTANCE.get()

    override fun parseResponse(data: String?): MutableList<NewcomersData>? {
        Logger.log(TAG, "data: $data")
        // Gives null for a null or empty body or when Gson throws; otherwise it gives a
        // one-element list.
        return data?.takeIf { it.isNotEmpty() }?.run {
            return try {
                mutableListOf(
                    Gson().fromJson(this, NewcomersData::class.java)
                )
            } catch (e: Exception) {
                null
            }
        }
    }

    fun requestGiftCoins(gameId: String?, callback: (NewcomersData?) -> Unit) {
        // A call made while another is in flight returns at once, and its callback is never
        // invoked.
        if (!requesting.compareAndSet(false, true)) return

        val call = ResponseCallback(callback, this)
        val params = mutableMapOf<String, String>()
        // A null gameId is sent as an empty string.
        params["gameId"] = gameId.orEmpty()
        params["r"] = "GLOBAL"
        params["l"] = LocaleUtil.language
        params["loc"] = LocaleUtil.regionCode
        params["traceId"] = RandomStringUtils.HexIdGenerator.randomHexString()
        loadFromPathAll(params, "", call)
    }

    override fun getLoaderName(): String {
        return TAG
    }

    class ResponseCallback(
        private val callback: (NewcomersData?) -> Unit,
        private val request: NewcomersCoinRequest
    ) : DataLoader.LoadCallback<NewcomersData> {
        override fun onSuccess(list: MutableList<NewcomersData>?) {
            list?.takeIf { it.isNotEmpty() }?.let {
                callback(it[0])
            } ?: kotlin.run {
                callback(null)
            }
            // The flag is cleared after the callback, so a request started from inside the
            // callback is dropped.
            request.requesting.set(false)
        }

        override fun onError(throwable: ResponseThrowable?) {
            callback(null)
            request.requesting.set(false)
        }
    }
}
