package app.friend

import com.fenririx.nimlib.IMUserInfo

/**
 * A friend application sent to the current user: who sent it, when (ms), whether it was read, and
 * its status (0 pending, 1 accepted, 2 rejected, 3 expired).
 */
data class FriendRequest(
    val info: IMUserInfo,
    val timestamp: Long,
    var isRead: Boolean,
    var status: Int
)
