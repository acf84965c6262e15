/*
 * Adapts loader callbacks to a function that takes the games and a has-more flag, then clears the
 * item loader's loading flag.
 */
package com.fenririx.play.category

import com.fenririx.play.home.GameItem
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.loader.BaseDataLoader

class CategoryItemLoaderCallback(
	private val resultCallback: (List<GameItem>?, Boolean) -> Unit,
	private val loader: CategoryItemLoader
) : BaseDataLoader.LoadCallback<GameItem> {

	override fun onError(throwable: ResponseThrowable) {
		// Errors pass a null list along with the same has-more flag.
		resultCallback.invoke(null, !loader.isLastPage)
		loader.loading.set(false)
	}

	override fun onSuccess(result: List<GameItem>?) {
		resultCallback.invoke(result, !loader.isLastPage)
		loader.loading.set(false)
	}
}
