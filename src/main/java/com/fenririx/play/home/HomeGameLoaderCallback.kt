/*
 * Forwards load results to the wrapped callback, advances the loader's page counter on non-empty
 * results and clears its loading flag after either outcome.
 */
package com.fenririx.play.home

import com.fenririx.play.helper.PrefHelper
import com.fenririx.repository.retrofit.error.EmptyException
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.loader.BaseDataLoader.LoadCallback

internal class HomeGameLoaderCallback(
  private val callback: LoadCallback?,
  private val loader: HomeGameLoader
) : LoadCallback {
  override fun onSuccess(response: List<GameItem>?) {
    // A null list is reported as an empty error, but an empty list still reaches onSuccess.
    if (response == null) {
      callback?.onError(EmptyException())
    } else {
      if (response.isNotEmpty()) {
        // On the first page with the counter past one, e.g. 3, it becomes 4 but isn't saved.
        if ((loader.isFirstPage && loader.refreshPage == 1) || !loader.isFirstPage) {
          loader.refreshPage = loader.refreshPage + 1
          PrefHelper.gameCenterPage = loader.refreshPage
        } else {
          loader.refreshPage = loader.refreshPage + 1
        }
      }
      callback?.onSuccess(response)
    }
    loader.loadingFlag.set(false)
  }

  override fun onError(e: ResponseThrowable) {
    callback?.onError(e)
    loader.loadingFlag.set(false)
    // Rolls the counter back to the last saved page.
    loader.refreshPage = PrefHelper.gameCenterPage
  }
}
