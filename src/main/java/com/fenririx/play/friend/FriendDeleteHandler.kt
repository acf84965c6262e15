package com.fenririx.play.friend

import com.fenririx.nimlib.IMUserInfo

/**
 * A delete handler that removes the given user from the friend list.
 */
internal class FriendDeleteHandler(
    private val viewModel: FriendViewModel
) : (IMUserInfo) -> Unit {
    fun deleteFriend(userToDelete: IMUserInfo) {
        // Only the account is passed on; the rest of the user info is not used.
        viewModel.deleteFriend(userToDelete.account)
    }

    override fun invoke(value: IMUserInfo) {
        deleteFriend(value)
    }
}
