/*
 * Fetches the list of sign-in tasks and passes it to a callback. An AtomicBoolean lets only one
 * request be in flight. A call made while one is pending returns at once, and its callback is
 * never invoked. The request carries region, language, locale and a random trace id.
 * SigninTaskCallback clears the flag on both success and error.
 */
package com.fenririx.play.interactive.signin

import com.google.gson.Gson
import com.fenririx.play.BasePlayLoader
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.loader.BaseDataLoader
import app.util3.LocaleUtil
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean

class SigninTaskRequest : BasePlayLoader() {

    fun loadTaskList(callback: (List<SignInfo>?) -> Unit) {
        // compareAndSet lets only one caller move the flag from false to true; any later caller is
        // dropped until the flag is cleared.
        if (!loading.compareAndSet(false,true)){
            return
        }
        val requestBack = SigninTaskCallback(callback,this)
        val params: MutableMap<String?, Any?> = LinkedHashMap()
        params["r"] = "GLOBAL"
        params["l"] = LocaleUtil.language
        params["loc"] = LocaleUtil.regionCode
        params["traceId"] = RandomStringUtils.HexIdGenerator.randomHexString()
        fetchWithParams(params, requestBack)
    }

    /**
     * Shared with SigninTaskCallback through its loader reference.
     */
    private val loading = AtomicBoolean(false)

    override fun transformForPost(string: String?): List<SignInfo>? {
        return try {
            if (string.isNullOrEmpty()) {
                null
            } else {
                // The body is parsed as a SigninTaskList wrapper, and only its signInList is
                // returned.
                Gson().fromJson(string,
                    SigninTaskList::class.java).signInList
            }
        } catch (e: Exception) {
            null
        }
    }

    override fun getBaseUrl(): String {
        return "/gamecenter/signIn/task/list"
    }

    class SigninTaskCallback(
        private val callback: (List<SignInfo>?) -> Unit,
        private val loader: SigninTaskRequest
    ) : BaseDataLoader.LoadCallback<SignInfo> {
        override fun onSuccess(data: List<SignInfo>?) {
            // The callback runs before the flag is cleared, so a reload started inside the
            // callback is dropped.
            callback.invoke(data)
            loader.loading.set(false)
        }

        override fun onError(e: ResponseThrowable) {
            // On error the flag is still cleared, so a later call can retry.
            callback.invoke(null)
            loader.loading.set(false)
        }
    }
}
