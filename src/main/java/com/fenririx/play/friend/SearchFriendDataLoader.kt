/*
 * Searches for a friend by id through a base loader, one request at a time. searchFriend checks
 * the id and sends it with locale and trace fields. parseResponse turns the JSON reply into at
 * most one account string. The inner callback passes that account, or null, to the caller and then
 * clears the in-progress flag.
 */
package com.fenririx.play.friend

import app.data.DataLoader
import app.identity.AnonymousIdProvider
import app.util3.LocaleUtil
import com.fenririx.Logger
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.helper.RandomStringUtils.HexIdGenerator
import com.fenririx.repository.retrofit.error.ResponseThrowable
import com.google.gson.Gson
import java.util.concurrent.atomic.AtomicBoolean

class SearchFriendDataLoader : BaseGamePlay() {

    private val tag = "SearchFriendDataLoader"

    override fun getBaseUrl(): String {
        return "/gamecenter/api/friend/search"
    }

    override fun getChannel(): String {
        return AnonymousIdProvider.INSTANCE.get()
    }

    override fun getSourceMask(): Int {
        return 32
    }

    override fun getLoaderName(): String? {
        return SearchFriendDataLoader::class.simpleName
    }

    /**
     * Set by compareAndSet before each request and cleared by both outcomes of
     * FriendSearchCallback; calls made while it is true are dropped and get no callback at all.
     */
    private val searchInProgress = AtomicBoolean(false)

    /**
     * 搜索好友
     * 好友是否存在和好友的id通过 `callback` 的回调参数展示。
     * 已有搜索进行中时，本次调用会被忽略。
     */
    fun searchFriend(fid: String, callback: (String?) -> Unit) {
        Logger.log(tag, "search friend: fid = $fid ")
        val fidNormalized = fid.trim()
        // For example, " ab12cd " trims to six letters and digits and passes. "ab-12cd" fails on
        // the dash and "abc12" is too short, so the caller gets null at once and no request is
        // sent.
        if (fidNormalized.length !in 6..10 || fidNormalized.any { !it.isLetterOrDigit() }) {
            Logger.log(tag, "search friend: invalid fid = $fid ")
            return callback.invoke(null)
        }
        if (searchInProgress.compareAndSet(false, true)) {
            loadAll(mutableMapOf(
                "friendId" to fidNormalized
            ).apply {
                this["r"] = "GLOBAL"
                this["l"] = LocaleUtil.language
                this["loc"] = LocaleUtil.regionCode
                this["traceId"] = HexIdGenerator.randomHexString()
            }, FriendSearchCallback(callback))
        }
    }

    override fun parseResponse(data: String?): List<String>? {
        Logger.log(tag, "search parseData: $data ")
        if (data.isNullOrEmpty()) {
            return null
        }
        try {
            val friendBeanFromServer = Gson().fromJson(data, SearchFriendResponse::class.java)
            Logger.log(tag, "search friend result: ${friendBeanFromServer.yunxinAccount} ")
            // A reply with isExist false or an empty yunxinAccount yields an empty list, which
            // onSuccess turns into null.
            return if (friendBeanFromServer.isExist && friendBeanFromServer.yunxinAccount.isNotEmpty()) {
                listOf(friendBeanFromServer.yunxinAccount)
            } else {
                emptyList()
            }
        } catch (e: Exception) {
            // Malformed JSON also yields null instead of throwing.
            return null
        }
    }

    private inner class FriendSearchCallback(private val callback: (String?) -> Unit) : DataLoader.LoadCallback<Any?> {

        override fun onSuccess(data: List<Any?>?) {
            // Only the first element is used; a null or empty list becomes null.
            val friend = data?.firstOrNull() as String?
            callback.invoke(friend)
            // The flag is cleared only after the caller's callback returns, so a search started
            // from inside that callback is dropped.
            searchInProgress.set(false)
        }

        override fun onError(e: ResponseThrowable?) {
            callback.invoke(null)
            searchInProgress.set(false)
        }
    }
}
