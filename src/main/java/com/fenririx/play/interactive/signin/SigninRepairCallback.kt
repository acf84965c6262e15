/*
 * Adapts DataLoader's list-based callback into a single-result callback for repair requests.
 * Errors pass through with a null result; on success only the first list item is delivered.
 */
package com.fenririx.play.interactive.signin

import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.data.DataLoader

internal class SigninRepairCallback(
    private val callback: (SigninRepairResult?, ResponseThrowable?) -> Unit
) : DataLoader.LoadCallback<SigninRepairResult> {
    override fun onError(throwable: ResponseThrowable) {
        callback.invoke(null, throwable)
    }

    override fun onSuccess(result: List<SigninRepairResult>?) {
        // A null or empty list gives the caller a null result and a null error together.
        callback.invoke(result?.firstOrNull(), null)
    }
}
