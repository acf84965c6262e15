package app.friend.invite

import com.fenririx.repository.retrofit.ERROR
import com.fenririx.repository.retrofit.error.ResponseThrowable

/**
 * A failed invite request as the callers read it: the server's code and message when the server
 * answered with an error; otherwise no code, and worth retrying (network, timeout, parse).
 */
internal object FriendInviteErrorMapper {
    fun toError(throwable: ResponseThrowable): FriendInviteError {
        val fromServer = throwable.error == ERROR.SERVER_ERROR
        return FriendInviteError(if (fromServer) throwable.httpCode else null, throwable.message, !fromServer)
    }
}
