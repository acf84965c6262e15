/*
 * Submits a finished multiplayer game for a group id and passes the parsed result to a callback.
 * submitResult stores the win flag from the page, blocks overlapping requests with an atomic flag
 * and hands the group id to loadAll. parseResponse turns the JSON body into a one-element list and
 * fills in win values the server left unset. MultiResultCallback unwraps that list and clears the
 * flag.
 */
package com.fenririx.play.game.multiPlayer

import app.data.DataLoader
import app.identity.AnonymousIdProvider
import com.google.gson.Gson
import com.fenririx.Logger
import com.fenririx.play.BaseGamePlay
import com.fenririx.repository.retrofit.error.ResponseThrowable
import java.util.concurrent.atomic.AtomicBoolean

class MultiGameResultRequest : BaseGamePlay() {
    /**
     * Set while a request is outstanding and cleared only in MultiResultCallback, on success or on
     * error.
     */
    private val inFlight = AtomicBoolean(false)
    private var isWin: Int? = null

    override fun getChannel(): String {
        return AnonymousIdProvider.INSTANCE.get()
    }

    override fun getBaseUrl(): String {
        return API_MULTI_GAME_RESULT
    }

    override fun parseResponse(body: String?): List<MultiGameResultData?>? {
        if (body.isNullOrEmpty()) {
            return null
        }
        return try {
            val res = Gson().fromJson(
                body,
                MultiGameResultData::class.java
            )
            applyWinState(res)
            listOf(res)
        } catch (e: Exception) {
            null
        }
    }

    fun submitResult(groupId: String?, isWin: Int?, callback: (MultiGameResultData?) -> Unit) {
        if (groupId == null) return
        this.isWin = isWin
        Logger.d("MultiGame", "isWin from h5: $isWin")
        // A second call while one is in flight returns here with no callback, though isWin has
        // already been replaced above.
        if (!inFlight.compareAndSet(false, true)) return
        val params = mapOf("groupId" to groupId)

        loadAll(
            params,
            MultiResultCallback(callback, this)
        )
    }

    private fun applyWinState(data: MultiGameResultData?) {
        if (data == null) return
        val list = data.gameResult
        val head = list.getOrNull(0) ?: return
        // Win values are filled only when the first entry carries -1 and a flag was supplied. For
        // example, isWin 0 gives win 1 to entries with isMySelf 0 and win 0 to the player's own
        // entry.
        if (head.win != -1 || isWin == null) return
        list.forEach { result ->
            val my = result.isMySelf
            result.win = if (my == isWin) 1 else 0
            Logger.d("MultiGame", result.toString())
        }
    }

    class MultiResultCallback(
        private val callback: (MultiGameResultData?) -> Unit,
        private val owner: MultiGameResultRequest
    ) : DataLoader.LoadCallback<Any?> {
        override fun onSuccess(result: List<Any?>?) {
            // parseResponse builds a single-item list, so only the first element is used; a null
            // list passes null to the callback.
            callback(result?.get(0) as MultiGameResultData?)
            owner.inFlight.set(false)
        }

        override fun onError(throwable: ResponseThrowable) {
            callback(null)
            owner.inFlight.set(false)
        }
    }
    private companion object {
        private const val API_MULTI_GAME_RESULT = "/gamecenter/multiplayer/game/result"
    }
}
