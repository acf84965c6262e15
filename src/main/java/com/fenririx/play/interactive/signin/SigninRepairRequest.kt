/*
 * Sends the sign-in repair call to a fixed API path, using the anonymous id as the channel and an
 * empty JSON object as the body. The response text is parsed into a one-element list.
 * requestRepair returns the Disposable from loadFromPath so the caller can cancel it, and results
 * come back through SigninRepairCallback.
 */
package com.fenririx.play.interactive.signin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.fenririx.play.BaseGamePlay
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.identity.AnonymousIdProvider
import io.reactivex.disposables.Disposable

class SigninRepairRequest : BaseGamePlay() {
    override fun getChannel(): String = AnonymousIdProvider.INSTANCE.get()

    override fun getBaseUrl(): String = "/gamecenter/api/sign/repair"

    override fun parseResponse(response: String?): List<SigninRepairResult>? {
        // A null or empty response yields a null list.
        val body = response?.takeIf { it.isNotEmpty() } ?: return null
        return try {
            mutableListOf(Gson().fromJson(body, SigninRepairResult::class.java))
        } catch (e: Exception) {
            null
        }
    }

    fun requestRepair(callback: (SigninRepairResult?, ResponseThrowable?) -> Unit): Disposable {
        return loadFromPath(
            JsonObject().toString(),
            SigninRepairCallback(callback)
        )
    }
}
