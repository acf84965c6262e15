/*
 * Maps the friend-match response onto two flags: success comes first, and the second flag is set
 * only for one specific server error.
 */
package com.fenririx.play.game.multiPlayer.socialService

import com.fenririx.repository.retrofit.ERROR
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.data.DataLoader

class FriendMatchCallback internal constructor(private val callback: (Boolean, Boolean) -> Unit) : DataLoader.LoadCallback<Any> {

    override fun onError(error: ResponseThrowable?) {
        // Only SERVER_ERROR with HTTP code 4004 sets the second flag; a null error or any other
        // error gives (false, false).
        if (error != null && error.error == ERROR.SERVER_ERROR && error.httpCode == 4004) {
            callback.invoke(false, true)
        } else callback.invoke(false, false)
    }

    override fun onSuccess(results: MutableList<Any>?) {
        callback.invoke(true, false)
    }
}
