/*
 * Fetches one page of games for a category from one of two endpoints, chosen by the constructor's
 * type, and pages forward with a counter sent in the session parameter. loadCategory lets only one
 * request run at a time by using an AtomicBoolean. CategoryGamesCallback passes the outcome to the
 * caller, moves the page on after a non-empty result, and clears the flag. parseResponse decodes
 * the JSON, records hasMore, and drops games whose instant version is formally installed. cancel
 * clears the subscriptions that loadCategory tracks.
 */
package com.fenririx.play.category

import app.data.DataLoader
import app.identity.AnonymousIdProvider
import app.util3.LocaleUtil
import com.google.gson.Gson
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.helper.RandomStringUtils.HexIdGenerator
import com.fenririx.play.home.GameItem
import com.fenririx.play.home.GameItemList
import com.fenririx.play.instant.InstantInstallManager
import com.fenririx.repository.retrofit.error.EmptyException
import com.fenririx.repository.retrofit.error.ResponseThrowable
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.atomic.AtomicBoolean

class CategoryGamesLoader(private val type: Int) : BaseGamePlay() {
    private val disposables = CompositeDisposable()

    override fun getBaseUrl(): String {
            // Type 0 and any value other than 1 use the label detail path; only 1 selects the
            // guess-like detail path.
            return when (type) {
                0 -> {
                    "/gamecenter/label/detailGames/v4"
                }
                1 -> {
                    "/gamecenter/guess/like/detail"
                }
                else -> {
                    "/gamecenter/label/detailGames/v4"
                }
            }
        }

    override fun getLoaderName(): String = "CategoryGamesLoader"

    override fun getChannel(): String = AnonymousIdProvider.INSTANCE.get()

    override fun isInstantPlayAllowed(): Boolean = true

    override fun getSourceMask(): Int = 32

    /**
     * Set when a request starts and cleared by CategoryGamesCallback on either outcome;
     * loadCategory calls made while it is set are dropped, not queued.
     */
    private val loading: AtomicBoolean = AtomicBoolean(false)
    private var hasMore = false
    val isHasMore: Boolean
        get() = hasMore

    /**
     * Page number starting at 1, sent inside the session JSON. It advances only after a non-empty
     * page, so an error or an empty list leaves it unchanged and the next call asks for the same
     * page again.
     */
    private var refreshPage: Int = 1

    fun loadCategory(category: String, callback: DataLoader.LoadCallback<GameItem>?) {
        // compareAndSet lets exactly one caller switch false to true, so concurrent calls cannot
        // both start a request.
        if (!loading.compareAndSet(false, true)) {
            return
        }
        val callback = CategoryGamesCallback(callback, this)
        val params = mutableMapOf<String, String>().apply {
            put("cid", category)
            // For example, refreshPage 3 is sent as {"refreshPage": 3}.
            put("session", """{"refreshPage": $refreshPage}""")
            put("count", RemoteConfig.getCateSize().toString())
            put("r", "GLOBAL")
            put("l", LocaleUtil.language)
            put("loc", LocaleUtil.regionCode)
            put("traceId", HexIdGenerator.randomHexString())
        }
        // Kept so that cancel can dispose of the request while it is still running.
        val disposable = loadAll(params, callback)
        disposables.add(disposable)
    }

    fun cancel() {
        disposables.clear()
    }

    private class CategoryGamesCallback constructor(
            private val callback: DataLoader.LoadCallback<GameItem>?,
            private val loader: CategoryGamesLoader) : DataLoader.LoadCallback<GameItem> {

        override fun onError(throwable: ResponseThrowable) {
            callback?.onError(throwable)
            loader.loading.set(false)
        }

        override fun onSuccess(list: MutableList<GameItem>?) {
            // A null list reaches the caller as an EmptyException error, not as a success.
            if (list == null) {
                callback?.onError(EmptyException())
            } else {
                // For example, a page-2 request that returns 10 games makes the next call ask for
                // page 3, while an empty list keeps page 2.
                if (list.isNotEmpty()) loader.refreshPage++
                callback?.onSuccess(list)
            }
            // The flag is cleared only after the caller's callback returns, so a loadCategory call
            // made from inside that callback is still ignored.
            loader.loading.set(false)
        }
    }

    override fun parseResponse(result: String?): List<GameItem>? {
        if (result.isNullOrEmpty()) {
            return null
        }
        return try {
            val list = Gson().fromJson(result, GameItemList::class.java)
            // Comparing with true turns a missing hasMore into false.
            hasMore = list.hasMore == true
            // Games with no instantInfo are kept. A null docs makes the whole result null.
            list.docs?.filter {
                val instant = it.instantInfo
                instant == null || !InstantInstallManager.isFormalInstalled(instant)
            }
        } catch (e: Exception) {
            null
        }
    }
}
