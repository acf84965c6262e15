/*
 * Requests the user info endpoint through the BaseGamePlay loader and sends one response to every
 * caller waiting at that time. fetchUserInfo queues the caller's callback. Only the caller that
 * flips isRequesting from false to true builds the query and calls loadAll, and the other callers
 * just wait. On success or error, invokeCallbacks passes the first parsed UserInfo, or null, to
 * every queued callback and releases the flag.
 */
package com.fenririx.play.profile

import app.data.DataLoader
import app.identity.AnonymousIdProvider
import app.util3.LocaleUtil
import com.google.gson.Gson
import com.fenririx.Logger
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.repository.retrofit.error.ResponseThrowable
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 用户数据加载器
 *
 * 负责远端用户数据的加载操作
 */
class UserInfoLoader : BaseGamePlay() {

    /**
     * 请求状态锁
     */
    private var isRequesting = AtomicBoolean(false)

    /**
     * 回调队列
     */
    private val callbacks2 : MutableList<(UserInfo?) -> Unit> = mutableListOf()

    /**
     * 获取加载器名称 - 返回UserInfoLoader的简单类名
     *
     * @return 加载器的名称
     */
    override fun getLoaderName(): String? {
        return UserInfoLoader::class.simpleName
    }


    /**
     * 获取数据请求的渠道信息
     *
     * @return 渠道标识字符串
     */
    override fun getChannel(): String {
        return AnonymousIdProvider.INSTANCE.get()
    }

    /**
     * 获取API基础路径
     * 返回用户信息相关的API端点
     *
     * @return API基础路径字符串
     */
    override fun getBaseUrl(): String {
        return "/gamecenter/user/info"
    }

    /**
     * 获取数据源标识
     *
     * @return 数据源标识值32
     */
    override fun getSourceMask(): Int {
        return 32
    }

    fun fetchUserInfo(fromReward: Boolean, callback: (UserInfo?) -> Unit) {
        // The callback is queued before the flag check. If the running request finishes first, the
        // flag is already false and this call starts a new request. Otherwise the callback is
        // already in the list that request will copy, so no callback is left waiting.
        synchronized(callbacks2) { this.callbacks2.add(callback) }
        if (!isRequesting.compareAndSet(false, true)) {
            Logger.info("UserAccountManager", "用户信息已在请求中，callback加入队列等待")
            return
        }
        val outerThis = this
        val loadCallback: DataLoader.LoadCallback<UserInfo?> = object : DataLoader.LoadCallback<UserInfo?> {
            public override fun onError(throwable: ResponseThrowable?) {
                outerThis.invokeCallbacks(null)
            }

            public override fun onSuccess(list: MutableList<UserInfo?>?) {
                // Only the first element is used, and parseResponse builds at most one. A null or
                // empty list reaches the callbacks as null.
                val userInfo = if (list != null && !list.isEmpty()) {
                    list.get(0)
                } else {
                    null
                }
                outerThis.invokeCallbacks(userInfo)
            }
        }
        // LinkedHashMap keeps the parameters in insertion order, with loginFrom first when it is
        // present.
        val params: MutableMap<String?, String?> = java.util.LinkedHashMap<String?, String?>()
        if (fromReward) {
            // 从奖励入口登录时带上登录来源
            params.put("loginFrom", "loginInReward")
        }
        params.put("r", "GLOBAL")
        params.put("l", LocaleUtil.language)
        params.put("loc", LocaleUtil.regionCode)
        params.put("traceId", RandomStringUtils.HexIdGenerator.randomHexString())
        this.loadAll(params, loadCallback)
    }

    private fun invokeCallbacks(info: UserInfo?) {
        // The list is copied and cleared under the lock, so callbacks run without holding it. The
        // request flag is released under the same lock, so a callback queued after the copy starts
        // a new request.
        val list = synchronized(callbacks2) {
            val copy = callbacks2.toList()
            callbacks2.clear()
            isRequesting.set(false)
            copy
        }
        for (cb in list) {
            cb.invoke(info)
        }
    }

    /**
     * Any exception from Gson or updateUserBag is swallowed and gives null, which callers see the
     * same as no data. The raw response is logged before parsing.
     */
    override fun parseResponse(jsonData: String?): MutableList<UserInfo?>? {
        Logger.info("UserInfoLoader", "parseData: $jsonData")
        var list: MutableList<UserInfo?>? = null
        if (!jsonData.isNullOrEmpty()) {
            try {
                val ret = Gson().fromJson(jsonData, UserInfo::class.java)
                ret.updateUserBag()
                Logger.info("UserInfoLoader", "nim = ${ret.nim}")
                list = mutableListOf(ret)
            } catch (e: Exception) {

            }
        }
        return list
    }
}
