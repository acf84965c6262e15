/*
 * Forwards game-list results or errors to an optional wrapped callback, then clears the category
 * games loader's loading flag.
 */
package com.fenririx.play.category

import com.fenririx.play.home.GameItem
import com.fenririx.repository.retrofit.error.EmptyException
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.loader.BaseDataLoader

class CategoryGamesLoaderCallback(
    private val callback: BaseDataLoader.LoadCallback<GameItem>?,
    private val loader: CategoryGamesLoader
) : BaseDataLoader.LoadCallback<GameItem> {

    override fun onError(throwable: ResponseThrowable) {
        callback?.onError(throwable)
        loader.loading.set(false)
    }

    override fun onSuccess(result: List<GameItem>?) {
        // A null list is reported to the wrapped callback as an EmptyException error, not as a
        // success.
        if (result == null) {
            callback?.onError(EmptyException())
        } else {
            // Only a non-empty page advances refreshPage.
            if (result.isNotEmpty()) {
                loader.refreshPage++
            }
            callback?.onSuccess(result)
        }
        loader.loading.set(false)
    }
}
