/*
 * Sends a sign-in check-in request and hands the parsed result to a plain two-argument Kotlin
 * callback. checkIn posts an empty JSON object to the check-in path through the inherited loader.
 * parseResponse turns the response body into a one-element list. The private adapter then passes
 * that element, or the loader's error, to the callback.
 */
package com.fenririx.play.interactive.signin

import com.google.gson.Gson
import com.google.gson.JsonObject

import app.data.DataLoader
import app.identity.AnonymousIdProvider
import com.fenririx.play.BaseGamePlay
import com.fenririx.repository.retrofit.error.ResponseThrowable

import io.reactivex.disposables.Disposable


class SigninCheckInRequest : BaseGamePlay() {

    /**
     * The channel is the anonymous id from AnonymousIdProvider.
     */
    override fun getChannel(): String = AnonymousIdProvider.INSTANCE.get()

    override fun getBaseUrl(): String = "/gamecenter/api/sign/check-in"

    /**
     * The returned Disposable comes straight from loadFromPath, so callers can dispose it to stop
     * the request.
     */
    fun checkIn(callback: (SigninCheckInResult?, ResponseThrowable?) -> Unit): Disposable =
        loadFromPath(JsonObject().toString(), SigninCheckInCallback(callback))

    override fun parseResponse(json: String?): List<SigninCheckInResult>? {
        // A null or empty body yields null instead of a list.
        val raw = json?.takeIf { it.isNotEmpty() } ?: return null
        return try {
            listOf(Gson().fromJson(raw, SigninCheckInResult::class.java))
        } catch (e: Exception) {
            null
        }
    }

    private class SigninCheckInCallback(
        private val callback: (SigninCheckInResult?, ResponseThrowable?) -> Unit,
    ) : DataLoader.LoadCallback<Any?> {
        override fun onSuccess(data: List<Any?>?) {
            // A null or empty list reaches the caller as (null, null), which is distinct from the
            // (null, throwable) error case.
            callback(data?.firstOrNull() as SigninCheckInResult?, null)
        }

        override fun onError(throwable: ResponseThrowable) {
            callback(null, throwable)
        }
    }
}
