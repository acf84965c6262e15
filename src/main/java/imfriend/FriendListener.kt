package imfriend

import app.friend.FriendRequest
import com.fenririx.nimlib.IMUserInfo

/** What FriendManager reports: the friend list, a deletion, the applications and their unread count. */
interface FriendListener {
    fun onFriendListChanged(friendList: List<IMUserInfo>)

    fun onFriendDeleted(account: String?)

    fun onApplicationListChanged(requestList: List<FriendRequest>)

    fun onUnreadApplicationCountChanged(unReadCount: Int?)
}
