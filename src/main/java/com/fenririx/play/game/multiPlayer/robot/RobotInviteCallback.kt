/*
 * Adapts a DataLoader.LoadCallback into a plain list callback, so an error and null data both
 * reach the caller as an empty list.
 */
package com.fenririx.play.game.multiPlayer.robot

import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.data.DataLoader

class RobotInviteCallback internal constructor(
    private val callback: (List<RobotInviteResponse>) -> Unit
) : DataLoader.LoadCallback<RobotInviteResponse> {
    override fun onError(throwable: ResponseThrowable?) {
        callback.invoke(emptyList())
    }

    override fun onSuccess(data: List<RobotInviteResponse>?) {
        callback.invoke(data ?: emptyList())
    }
}
