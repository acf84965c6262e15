/*
 * Turns a loader callback for the coin check into a nullable Boolean: null on error, otherwise the
 * first result's enough flag, defaulting to false.
 */
package com.fenririx.play.game.multiPlayer.socialService

import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.data.DataLoader

class CheckGemCallback internal constructor(private val callback: (Boolean?) -> Unit) : DataLoader.LoadCallback<Any> {

    override fun onError(error: ResponseThrowable?) {
        callback.invoke(null)
    }

    override fun onSuccess(results: MutableList<Any>?) {
        val ret = (results?.get(0) as CheckGemResult?)?.enough ?: false
        callback.invoke(ret)
    }
}
