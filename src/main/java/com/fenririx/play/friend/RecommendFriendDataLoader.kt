/*
 * Fetches recommended-friend users from the recommendation endpoint through the BaseGamePlay
 * loader and hands the result to a caller's callback. loadRecommendations guards against
 * overlapping requests with an atomic flag, builds the request extras, and calls loadAll.
 * parseResponse turns the response body into the user list. Only one request runs at a time; calls
 * made while a request is loading are dropped, and their callbacks are never invoked.
 */
package com.fenririx.play.friend

import com.fenririx.Logger
import com.fenririx.nimlib.IMUserInfo
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.identity.AnonymousIdProvider
import app.data.DataLoader
import app.util3.LocaleUtil

import java.util.concurrent.atomic.AtomicBoolean

/**
 * 获取推荐好友数据填充至推荐好友列表
 */

class RecommendFriendDataLoader : BaseGamePlay() {
    private val tag = "RecommendFriendDataLoader"
    /**
     * Set in loadRecommendations and cleared only after the caller's callback has run, on either
     * the success or the error path.
     */
    private var loading = AtomicBoolean(false)

    override fun getSourceMask(): Int {
        return 32
    }

    override fun getLoaderName(): String? {
        return RecommendFriendDataLoader::class.simpleName
    }

    override fun getBaseUrl(): String {
        return "/gamecenter/api/friend/recommendation"
    }

    /**
     * The channel value is the anonymous id from AnonymousIdProvider rather than a fixed string.
     */
    override fun getChannel(): String {
        return AnonymousIdProvider.INSTANCE.get()
    }

    /**
     * Returns null for a null or empty body and for any JSON that Gson fails to parse, so callers
     * get null instead of an exception; the whole body is logged first.
     */
    override fun parseResponse(response: String?): List<IMUserInfo>? {
        Logger.log(tag, "parse recommend friend: $response ")
        return if (response.isNullOrEmpty()) null else try {
            com.google.gson.Gson().fromJson(response, RecommendFriendList::class.java).recommendationsList
        } catch (e: Exception) {
            null
        }
    }

    fun loadRecommendations(accountId: String, callback: (List<IMUserInfo>?) -> Unit) {
        // compareAndSet lets exactly one caller flip the flag from false to true; a second call
        // made while a request is pending returns here without invoking its callback.
        if (loading.compareAndSet(false, true).not()) {
            // already loading
            return
        }
        val myCallback = object : DataLoader.LoadCallback<IMUserInfo> {
            override fun onError(e: ResponseThrowable?) {
                callback.invoke(null)
                loading.set(false)
            }

            override fun onSuccess(data: List<IMUserInfo>?) {
                callback.invoke(data)
                loading.set(false)
            }
        }
        // Extras sent with the request: the caller's accountId, r fixed to GLOBAL, language and
        // region from LocaleUtil, and a fresh random hex traceId generated for each call.
        val extra = mutableMapOf<String, String>(
            "accountId" to accountId
        )
        extra["r"] = "GLOBAL"
        extra["l"] = LocaleUtil.language
        extra["loc"] = LocaleUtil.regionCode
        extra["traceId"] = RandomStringUtils.HexIdGenerator.randomHexString()
        loadAll(extra, myCallback)
    }
}
