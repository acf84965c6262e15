/*
 * Sends the sign-in request to "/gamecenter/signIn" and hands one parsed SignResult to a callback.
 * requestSignin passes an empty JSON object as the fetch key. When the post is built,
 * loadDataFromRemoteByPost adds region, language, locale and a fresh trace id. The response body
 * becomes a one-element list that SigninCallback unwraps. Empty bodies, parse failures and errors
 * all reach the caller as null.
 */
package com.fenririx.play.interactive.signin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.fenririx.play.BasePlayLoader
import com.fenririx.play.helper.RandomStringUtils
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.loader.BaseDataLoader
import request.RequestBuilder
import settings.ApiSettings
import app.util3.LocaleUtil
import java.util.LinkedHashMap

class SigninRequest : BasePlayLoader() {

    /**
     * The caller gets null both on failure and on an empty reply, so the two cases can't be told
     * apart.
     */
    fun requestSignin(callback: (SignResult?) -> Unit) {
        val requestBack = SigninCallback(callback)
        val json = JsonObject()
        // JsonObject().toString() yields "{}", so every call uses the same key.
        fetchByKey(json.toString(),requestBack)
    }

    override fun loadDataFromRemoteByPost(
        params: MutableMap<String?, Any?>?,
        featureId: String?
    ): RequestBuilder<*> {
        var _params = params
        // A null map is replaced with a new one; a map that is passed in is changed in place.
        if (_params == null) _params = LinkedHashMap()
        _params["r"] = "GLOBAL"
        _params["l"] = LocaleUtil.language
        _params["loc"] = LocaleUtil.regionCode
        _params["traceId"] = RandomStringUtils.HexIdGenerator.randomHexString()
        return super.loadDataFromRemoteByPost(_params, featureId)
    }

    /**
     * Any exception while parsing becomes null instead of being thrown.
     */
    override fun transformForPost(string: String?): List<SignResult>? {
        return try {
            if (string.isNullOrEmpty()) {
                null
            } else {
                // The single object is wrapped in a one-element list to fit the list-based loader
                // contract.
                mutableListOf(Gson().fromJson(string,
                    SignResult::class.java))
            }
        } catch (e: Exception) {
            null
        }
    }

    override fun getApiVersion(): String {
        return ApiSettings.apiVersion.get()
    }

    override fun getBaseUrl(): String {
        return "/gamecenter/signIn"
    }

    class SigninCallback(private val callback: (SignResult?) -> Unit) : BaseDataLoader.LoadCallback<SignResult> {
        override fun onSuccess(data: List<SignResult>?) {
            // Only the first element is ever passed on.
            if (!data.isNullOrEmpty()) {
                callback.invoke(data[0])
            } else {
                callback.invoke(null)
            }
        }

        override fun onError(e: ResponseThrowable) {
            callback.invoke(null)
        }
    }

}
