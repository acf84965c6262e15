/*
 * Renders the friend at a given index of items as a FriendCard, where clicking the card deletes
 * that friend and picking a game launches it with that friend.
 */
package com.fenririx.play.friend

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.fenririx.nimlib.IMUserInfo
import com.fenririx.play.ShareViewModel

@Suppress("UNCHECKED_CAST")
class FriendsListItem(
    private val items: List<*>,
    private val viewModel: FriendViewModel,
    private val context: Context,
    private val shareViewModel: ShareViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        with(scope) {
            val userInfo = items[index] as IMUserInfo
            val onDeleteFriend = remember(viewModel) { FriendDeleteHandler(viewModel) }
            // Keyed on userInfo so that a slot now showing a different friend gets a new handler
            // instead of launching with the previous user.
            val onGameClick = remember(context, shareViewModel, userInfo) {
                GameShareHandler(context, shareViewModel, userInfo)
            }
            
            FriendCard(
                user = userInfo,
                onClick = onDeleteFriend,
                onPkGameSelected = onGameClick
            )
        }
    }
}
