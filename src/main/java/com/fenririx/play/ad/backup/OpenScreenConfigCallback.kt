/*
 * Turns the loader's list result into a single nullable config for the caller.
 */
package com.fenririx.play.ad.backup

import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.data.DataLoader

class OpenScreenConfigCallback(private val callback: ((OpenScreenConfig?) -> Unit)?) : DataLoader.LoadCallback<OpenScreenConfig> {

    override fun onSuccess(list: List<OpenScreenConfig>?) {
        // An empty or null list gives null, the same as an error. Only the first element is used.
        callback?.invoke(list?.firstOrNull())
    }

    override fun onError(e: ResponseThrowable) {
        callback?.invoke(null)
    }
}
