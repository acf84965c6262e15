/*
 * Asks the server for today's AI game record and reduces it to a single boolean for the caller.
 * loadToday sends locale and trace parameters, and parseResponse decodes the docs list from the
 * JSON. TodayListener then passes true only when the first item's generateStatus is 60. An error,
 * a null or empty list, or any other status all give false. An atomic loading flag drops
 * overlapping calls until the listener clears it.
 */
package com.fenririx.play.aiGames

import com.google.gson.Gson
import com.fenririx.Logger
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.data.DataLoader
import app.identity.AnonymousIdProvider
import app.util3.LocaleUtil
import java.util.concurrent.atomic.AtomicBoolean

class AiGameTodayLoader : BaseGamePlay() {

    private val tag = "AiResultTodayDataLoader"

    private val loading: AtomicBoolean = AtomicBoolean(false)

    fun loadToday(listener: (Boolean) -> Unit) {
        // A dropped call never invokes its listener, so the caller gets no false for it.
        if (!loading.compareAndSet(false, true)) {
            return
        }
        val callback = TodayListener(listener, this)
        val param = mutableMapOf<String, String>().apply {
            put("r", "GLOBAL")
            put("l", LocaleUtil.language)
            put("loc", LocaleUtil.regionCode)
            put("traceId", RandomStringUtils.HexIdGenerator.randomHexString())
        }
        loadAll(param, callback)
    }

    override fun getChannel(): String {
        return AnonymousIdProvider.INSTANCE.get()
    }

    override fun getBaseUrl(): String {
        return "/gamecenter/aigame/records/today"
    }

    override fun parseResponse(extraInfo: String?): List<AiResultTodayItem>? {
        // Logs the raw body, including null, before any check.
        Logger.log(tag, "parseData: $extraInfo")
        if (extraInfo.isNullOrEmpty()) {
            return null
        }
        return try {
            val bean = Gson().fromJson(extraInfo, AiResultToday::class.java)
            bean?.docs
        } catch (e: Exception) {
            // Decoding failures return null rather than throwing.
            null
        }
    }

    override fun getLoaderName(): String? {
        return AiGameTodayLoader::class.simpleName
    }

    private class TodayListener(
        private val listener: (Boolean) -> Unit,
        private val outer: AiGameTodayLoader
    ) : DataLoader.LoadCallback<Any?> {
        override fun onError(throwable: ResponseThrowable?) {
            listener.invoke(false)
            outer.loading.set(false)
        }

        override fun onSuccess(list: MutableList<Any?>?) {
            // A null or empty list gives a null item, so status is null and the comparison below
            // yields false.
            val item = list?.getOrNull(0) as AiResultTodayItem?
            val status = item?.generateStatus
            listener.invoke(status == 60)
            // Cleared after the callback, so calling loadToday from inside the listener is
            // ignored.
            outer.loading.set(false)
        }

    }

}
