/*
 * Requests more search keywords and passes them to a callback as a list of strings. loadMore
 * allows one request at a time through the loading flag, and its anonymous callback clears the
 * flag on success or on error. cancelLoad disposes pending requests and clears the flag as well.
 * parseResponse returns only the list field of the parsed SearchKeyWords.
 */
package com.fenririx.play.search

import app.identity.AnonymousIdProvider
import com.google.gson.Gson
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.helper.RandomStringUtils.HexIdGenerator
import com.fenririx.repository.retrofit.error.ResponseThrowable
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.atomic.AtomicBoolean
import app.data.DataLoader
import app.util3.LocaleUtil as LocaleInfo

class SearchKeyMoreLoader : BaseGamePlay() {
    private val disposables = CompositeDisposable()
    private val loading = AtomicBoolean(false)

    override fun buildCommonParams() = super.buildCommonParams().apply {
        put("r", "GLOBAL")
        put("l", LocaleInfo.language)
        put("loc", LocaleInfo.regionCode)
        put("traceId", HexIdGenerator.randomHexString())
    }

    override fun getChannel(): String {
        return AnonymousIdProvider.INSTANCE.get()
    }

    override fun getBaseUrl(): String = "/gamecenter/search/key/more"
    override fun getSourceMask(): Int = 32
    override fun isInstantPlayAllowed(): Boolean = true


    fun loadMore(callback: (List<String>) -> Unit) {
        // Returns silently while a request is in flight, without invoking this callback.
        if (!loading.compareAndSet(false, true)) return
        val call = loadDefault(object : DataLoader.LoadCallback<String> {
            override fun onError(e: ResponseThrowable) {
                loading.set(false)
            }

            override fun onSuccess(data: List<String>?) {
                // Null or empty results, like errors, leave the callback uncalled.
                if (!data.isNullOrEmpty()) {
                    callback.invoke(data)
                }
                loading.set(false)
            }
        })
        disposables.add(call)
    }

    fun cancelLoad() {
        // clear disposes the held requests but keeps the container usable, so later loads can
        // still be added.
        disposables.clear()
        loading.set(false)
    }

    override fun parseResponse(response: String?): List<String>? {
        return if (!response.isNullOrEmpty()) {
            try {
                val list = Gson().fromJson(response, SearchKeyWords::class.java)
                list.list
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
    }
}
