/*
 * Adapts label-loader callbacks to a single function, then clears the label loader's loading flag
 * after either outcome.
 */
package com.fenririx.play.category

import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.loader.BaseDataLoader

class CategoryLabelLoaderCallback(
	private val resultCallback: (List<CategoryLabel>?) -> Unit,
	private val loader: CategoryLabelLoader
) : BaseDataLoader.LoadCallback<CategoryLabel> {

	override fun onError(throwable: ResponseThrowable) {
		// Errors reach the function as a null list, and the throwable is dropped.
		resultCallback.invoke(null)
		loader.loading.set(false)
	}

	override fun onSuccess(result: List<CategoryLabel>?) {
		resultCallback.invoke(result)
		loader.loading.set(false)
	}
}
