/*
 * Fetches the current user's info from a game-center endpoint and returns one parsed object
 * through a callback. fetchUserInfo builds query parameters and calls fetchWithParams, and the
 * callbacks hand over the first item or null. parseResponse turns the raw JSON into a one-item
 * list. An atomic flag drops calls made while a request is in flight.
 */
package com.fenririx.play.profile

import com.google.gson.Gson
import app.loader.BaseDataLoader
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.identity.AnonymousIdProvider
import loader.DataLoader
import app.util3.LocaleUtil
import java.util.concurrent.atomic.AtomicBoolean

class UserInfoRequest : BaseDataLoader() {

    /**
     * Set while a request is pending and cleared in both callbacks, so a dropped call never gets
     * its callback invoked.
     */
    private val requesting = AtomicBoolean(false)

    override fun parseResponse(response: String?): List<UserInfo?>? {
        // A null or empty body, or JSON that Gson cannot parse, yields null instead of throwing.
        return if(response.isNullOrEmpty()){
            null
        }else {
            try{
                mutableListOf(Gson().fromJson(response, UserInfo::class.java))
            }catch (e: Exception){
                null
            }
        }
    }

    override fun getLoaderType() = 32

    fun fetchUserInfo(withRewardAction :Boolean, callback: (UserInfo?) -> Unit) {
        // The check and set happen in one atomic step, so a second call while busy returns at once
        // with no callback.
        if (!requesting.compareAndSet(false, true)) return
        val loadCallback = object : DataLoader.LoadCallback{

            override fun onError(throwable: ResponseThrowable?) {
                callback.invoke(null)
                requesting.set(false)
            }

            override fun onSuccess(data: MutableList<UserInfo?>?) {
                if(data.isNullOrEmpty()){
                    callback.invoke(null)

                }else{
                    callback.invoke(data[0])
                }
                // Cleared only after the callback returns, so if the callback throws, the flag
                // stays set and later fetches are dropped.
                requesting.set(false)
            }
        }
        val params = mutableMapOf<String, String>().apply {
            // loginFrom is sent only for the reward flow; the other parameters are sent on every
            // call.
            if (withRewardAction)
                put("loginFrom","loginInReward")
            put("r", "GLOBAL")
            put("l", LocaleUtil.language)
            put("loc", LocaleUtil.regionCode)
            put("traceId", RandomStringUtils.HexIdGenerator.randomHexString())
        }
        fetchWithParams(params, loadCallback)
    }

    override fun getBaseUrl(): String {
        return "/gamecenter/user/info"
    }

    override fun getLoaderName(): String? {
        return UserInfoRequest::class.simpleName
    }

    override fun getApiVersion(): String {
        return AnonymousIdProvider.INSTANCE.get()
    }
}
