/*
 * Drives FriendManager against the NIM friend service with two logged-in clients on one
 * Robolectric main looper: the app's account through IMEngine and a second account from
 * NIMClient.newClient. Results reach the test only through FriendListener callbacks, so each step
 * idles the main looper before it asserts. The first test follows an application from arrival,
 * through acceptance, to both friend lists. The second checks that the request list holds only
 * applications made to this account, not its own outgoing one.
 */
package app.friend

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.account.IMEngine
import app.miui.AppContextHolder
import com.fenririx.nimlib.IMUserInfo
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendService
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddMode
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendAddParams
import imfriend.FriendListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FriendManagerTest {
    /**
     * Runs every task queued on the main looper, where the login, SDK and listener callbacks of
     * these tests are delivered.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun requestFromASecondAccountShowsAndCanBeAccepted() {
        AppContextHolder.init(ApplicationProvider.getApplicationContext())
        // The login result is ignored. The idle that follows lets the login complete before the
        // manager is built.
        IMEngine.getInstance().login2("fm_me", "token") { _, _ -> }
        idle()
        var requests: List<FriendRequest> = emptyList()
        var friends: List<IMUserInfo> = emptyList()
        var unread: Int? = null
        val manager = FriendManager().apply {
            listener = object : FriendListener {
                override fun onFriendListChanged(friendList: List<IMUserInfo>) { friends = friendList.toList() }
                override fun onFriendDeleted(account: String?) {}
                override fun onApplicationListChanged(requestList: List<FriendRequest>) { requests = requestList.toList() }
                override fun onUnreadApplicationCountChanged(unReadCount: Int?) { unread = unReadCount }
            }
        }
        // Ben, on his own device, applies to be a friend.
        val ben = NIMClient.newClient()
        ben.login("u_ben", "token", null, null, null)
        ben.addFriend("fm_me", V2NIMFriendAddParams.V2NIMFriendAddParamsBuilder.builder(V2NIMFriendAddMode.V2NIM_FRIEND_MODE_TYPE_APPLY).build(), null, null)
        idle()
        assertEquals("u_ben", requests.single().info.account)
        // Status 0 marks a new application, and the unread count rises to 1. After acceptance, the
        // status of the same request reads 1.
        assertEquals(0, requests.single().status)
        assertEquals(1, unread)

        var accepted = false
        // The callback receives whether the accept succeeded.
        manager.acceptFriendRequest(requests.single()) { accepted = it }
        idle()
        assertTrue(accepted)
        assertEquals(1, requests.single().status)
        // Ben's friend list now holds me, and mine holds him, online (logged in).
        assertTrue(friends.single { it.account == "u_ben" }.online)
        var bensFriends: List<String> = emptyList()
        ben.getFriendList({ list -> bensFriends = list.map { it.accountId } }, null)
        idle()
        assertTrue("fm_me" in bensFriends)
        // Releases the manager and logs the account out so the session does not carry into the
        // next test.
        manager.release()
        IMEngine.getInstance().logout2 { }
        idle()
    }

    @Test
    fun requestListWaitsForEveryApplicant() {
        AppContextHolder.init(ApplicationProvider.getApplicationContext())
        IMEngine.getInstance().login2("fm_two", "token") { _, _ -> }
        idle()
        val apply = V2NIMFriendAddParams.V2NIMFriendAddParamsBuilder.builder(V2NIMFriendAddMode.V2NIM_FRIEND_MODE_TYPE_APPLY).build()
        // My own application to Cleo comes last in the list, and Ben's to me before it.
        NIMClient.getService(V2NIMFriendService::class.java).addFriend("u_cleo", apply, null, null)
        val ben = NIMClient.newClient()
        ben.login("u_ben", "token", null, null, null)
        ben.addFriend("fm_two", apply, null, null)
        idle()
        var requests: List<FriendRequest> = emptyList()
        val manager = FriendManager().apply {
            listener = object : FriendListener {
                override fun onFriendListChanged(friendList: List<IMUserInfo>) {}
                override fun onFriendDeleted(account: String?) {}
                override fun onApplicationListChanged(requestList: List<FriendRequest>) { requests = requestList.toList() }
                override fun onUnreadApplicationCountChanged(unReadCount: Int?) {}
            }
        }
        // The manager is built after both applications already exist, so the list is fetched
        // explicitly rather than waiting for a change event.
        manager.fetchRequestList()
        idle()
        assertEquals(listOf("u_ben"), requests.map { it.info.account })
        manager.release()
        IMEngine.getInstance().logout2 { }
        idle()
    }
}
