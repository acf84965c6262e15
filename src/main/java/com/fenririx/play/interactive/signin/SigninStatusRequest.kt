/*
 * Fetches the sign-in status and delivers it through a two-argument callback. loadStatus uses the
 * loader's default request, with no body built here. parseResponse deserializes the body into a
 * single SigninStatus wrapped in a list. The private adapter passes the first element, or the
 * loader's error, to the callback.
 */
package com.fenririx.play.interactive.signin

import com.google.gson.Gson

import app.data.DataLoader
import app.identity.AnonymousIdProvider
import com.fenririx.play.BaseGamePlay
import com.fenririx.repository.retrofit.error.ResponseThrowable

import io.reactivex.disposables.Disposable


class SigninStatusRequest : BaseGamePlay() {

    override fun getChannel(): String = AnonymousIdProvider.INSTANCE.get()

    override fun getBaseUrl(): String = "/gamecenter/api/sign/status"

    /**
     * The returned Disposable comes from loadDefault and can be disposed to drop the request.
     */
    fun loadStatus(callback: (SigninStatus?, ResponseThrowable?) -> Unit): Disposable =
        loadDefault(SigninStatusCallback(callback))

    override fun parseResponse(json: String?): List<SigninStatus>? {
        // A null or empty body yields null instead of a list.
        val raw = json?.takeIf { it.isNotEmpty() } ?: return null
        return try {
            listOf(Gson().fromJson(raw, SigninStatus::class.java))
        } catch (e: Exception) {
            null
        }
    }

    private class SigninStatusCallback(
        private val callback: (SigninStatus?, ResponseThrowable?) -> Unit,
    ) : DataLoader.LoadCallback<Any?> {
        override fun onSuccess(data: List<Any?>?) {
            // A null or empty list arrives as (null, null). Errors arrive as (null, throwable).
            callback(data?.firstOrNull() as SigninStatus?, null)
        }

        override fun onError(throwable: ResponseThrowable) {
            callback(null, throwable)
        }
    }
}
