/*
 * Loads paged search results for a title and reports each page along with two flags, hasMore and
 * match. loadPage builds its own full parameter map, including a session JSON that carries the
 * current page, and sends it through the base loadAll. parseResponse stores hasMore and match in
 * fields, and the anonymous callback passes them on together with the items. The page counter
 * advances only after a non-empty page, and a new search resets it to 1.
 */
package com.fenririx.play.search

import android.os.Parcelable
import app.identity.AnonymousIdProvider
import com.google.gson.Gson
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.RandomStringUtils.HexIdGenerator
import com.fenririx.play.home.GameItem
import com.fenririx.repository.retrofit.error.ResponseThrowable
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.parcelize.Parcelize
import app.data.DataLoader
import app.util3.LocaleUtil as LocaleInfo

class SearchResultDataLoader : BaseGamePlay() {
    private val disposables = CompositeDisposable()
    private val loading = AtomicBoolean(false)

    private var hasMore = false
    /**
     * Public, and read when the request is built, so setting it between calls selects the page
     * that is sent.
     */
    var page: Int = 1
    private var match = true

    override fun getChannel(): String {
        return AnonymousIdProvider.INSTANCE.get()
    }

    override fun getBaseUrl(): String = "/gamecenter/search/result/list"
    override fun getSourceMask(): Int = 32
    override fun isInstantPlayAllowed(): Boolean = true

    override fun getLoaderName(): String {
        return "SearchGamesLoader"
    }

    fun loadPage(title: String, loadMore: Boolean, callback: ((List<GameItem>?, Boolean, Boolean) -> Unit)?) {
        if (!loading.compareAndSet(false, true)) return
        // The reset comes after the flag check, so a call ignored as a duplicate leaves page
        // unchanged.
        if (!loadMore) {
            page = 1
        }
        val call = loadAll(mutableMapOf<String, String>().apply {
            put("title", title)
            put("session", "{\"refreshPage\": $page}")
            put("count", "10")
            put("r", "GLOBAL")
            put("l", LocaleInfo.language)
            put("loc", LocaleInfo.regionCode)
            put("traceId", HexIdGenerator.randomHexString())
            put("lan", LocaleInfo.locale.toString())
            put("sdk_v", DeviceInfo.getSdkInt().toString())
            put("miui_vn", DeviceInfo.getIncrementalVersion())
            put("miui_vc", DeviceInfo.getMiuiOsVersionCode())
            put("miui_bvn", DeviceInfo.getMiuiOsVersionName())
        }, object : DataLoader.LoadCallback<GameItem> {
            override fun onError(throwable: ResponseThrowable) {
                // hasMore and match here hold what the last successful parse stored, or their
                // initial false and true.
                callback?.invoke(null, hasMore, match)
                loading.set(false)
            }

            override fun onSuccess(data: List<GameItem>?) {
                if (!data.isNullOrEmpty()) {
                    callback?.invoke(data, hasMore, match)
                    // Example: a first search sends page 1, gets items and moves page to 2, so the
                    // next loadPage with loadMore true asks for page 2.
                    page++
                } else {
                    callback?.invoke(null, hasMore, match)
                }
                loading.set(false)
            }
        })
        disposables.add(call)
    }

    fun cancelLoad() {
        disposables.clear()
        loading.set(false)
    }

    override fun parseResponse(response: String?): List<GameItem>? {
        return if (!response.isNullOrEmpty()) {
            try {
                val list = Gson().fromJson(response, SearchResultList::class.java)
                // Only an explicit false turns hasMore off: a missing field parses to null, and
                // null != false gives true.
                hasMore = list.hasMore != false
                // undefined 或者 true
                match = list.match != false
                if (!list.docs.isNullOrEmpty()) {
                    // Each doc whose apkInfo is not null gets refreshInstallStatus before the list
                    // is returned.
                    for (item in list.docs) {
                        item.apkInfo?.refreshInstallStatus()
                    }
                }
                list.docs
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
    }


    @Parcelize
    data class SearchResultList(
        val docs: List<GameItem>?,
        val hasMore: Boolean?,
        val match: Boolean?
    ) : Parcelable
}
