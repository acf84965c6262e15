/*
 * Fetches registration info from a game-center endpoint and gives the caller one NIMInfo or null.
 * requestNimInfo builds the query parameters and passes them to the inherited loadAll. The
 * parseResponse override wraps the parsed JSON in a one-element list, and RegisterCallbackAdapter
 * reduces that list to a single value for the lambda.
 */
package com.fenririx.play.interactive.im

import com.google.gson.Gson
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.identity.AnonymousIdProvider
import app.data.DataLoader
import app.util3.LocaleUtil
import java.util.LinkedHashMap

class NIMRegisterRequest : BaseGamePlay() {
    override fun getBaseUrl(): String = "/gamecenter/yunxin/register"

    /**
     * Only bit 5 is set, so this returns 32.
     */
    override fun getSourceMask(): Int = 1 shl 5

    override fun parseResponse(data: String?): List<NIMInfo>? {
        var result: List<NIMInfo>? = null
        // Null, empty or unparseable data gives null instead of throwing, because the exception is
        // swallowed.
        if (!data.isNullOrEmpty()) {
            try {
                val info = Gson().fromJson(data, NIMInfo::class.java)
                result = mutableListOf(info)
            } catch (t: Exception) {
                // ignore
            }
        }
        return result
    }

    override fun getChannel(): String {
        return AnonymousIdProvider.INSTANCE.get()
    }

    fun requestNimInfo(callback: (NIMInfo?) -> Unit) {
        val loadCallback = RegisterCallbackAdapter(callback)
        // LinkedHashMap keeps the parameters in the order they are inserted below.
        val params = LinkedHashMap<String, String>()
        params["r"] = "GLOBAL"
        params["l"] = LocaleUtil.language
        params["loc"] = LocaleUtil.regionCode
        // A new random hex id is made on each call.
        params["traceId"] = RandomStringUtils.HexIdGenerator.randomHexString()
        loadAll(params, loadCallback)
    }


    class RegisterCallbackAdapter(
        private val callback: (NIMInfo?) -> Unit
    ) : DataLoader.LoadCallback<NIMInfo> {
        override fun onError(throwable: ResponseThrowable) {
            callback.invoke(null)
        }

        /**
         * Only the first element is passed on. A null or empty list gives null, just as onError
         * does, so the callback cannot tell a failure from an empty result.
         */
        override fun onSuccess(data: List<NIMInfo>?) {
            if (!data.isNullOrEmpty())
                callback.invoke(data[0])
            else
                callback.invoke(null)

        }
    }
}
