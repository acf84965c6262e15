/*
 * Asks the server whether enough currency is held for a multiplayer game: checkCurrency sends the
 * game id, transformForPost turns the JSON body into a one-item list, and CheckGemCallback passes
 * the first item's flag to the caller.
 */
package com.fenririx.play.game.multiPlayer

import com.google.gson.Gson
import com.fenririx.play.BasePlayLoader
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.identity.AnonymousIdProvider
import app.loader.BaseDataLoader

class CheckGemRequester : BasePlayLoader() {
    fun checkCurrency(gameId: String?, callback: (Boolean?) -> Unit) {
        val params = mutableMapOf<String, String?>()
        params["gameId"] = gameId

        loadData(params, CheckGemCallback(callback))
    }

    class CheckGemCallback(private val callback: (Boolean?) -> Unit) : BaseDataLoader.LoadCallback<CheckGemResult> {
        override fun onSuccess(result: MutableList<CheckGemResult>?) {
            // A null result, or enough not being true, reports false and not null.
            callback(result?.get(0)?.enough == true)
        }

        override fun onError(throwable: ResponseThrowable?) {
            // Null marks a failed request, so callers can tell it apart from false, which means
            // not enough.
            callback(null)
        }
    }

    override fun getApiVersion(): String {
        return AnonymousIdProvider.INSTANCE.get()
    }

    override fun getBaseUrl(): String {
        return "/gamecenter/multiplayer/check/currency"
    }

    override fun transformForPost(response: String?): List<CheckGemResult>? {
        return try {
            // A null or empty body yields null, and malformed JSON is caught below and also yields
            // null.
            response?.takeIf { it.isNotEmpty() }?.let {
                listOf(Gson().fromJson(it, CheckGemResult::class.java))
            }
        } catch (e: Exception) {
            null
        }
    }
}
