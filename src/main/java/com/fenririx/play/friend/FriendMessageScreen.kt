/*
 * Declares the composition locals that carry the friend page's view models, and the screen that
 * reads them. A saveable flag switches FriendMessageScreen between the search page and a two-tab
 * layout: the friend list's add action sets it, and the search page's back clears it. The requests
 * tab label reads the unread count from LocalFriendViewModel, which must be provided above this
 * screen, or reading it throws.
 */
package com.fenririx.play.friend

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.fenririx.play.ShareViewModel
import com.xiaomi.glgm.R

/** The friend page's view models, provided by FriendFragment. */
val LocalFriendViewModel = staticCompositionLocalOf<FriendViewModel> { error("no FriendViewModel provided") }
/**
 * With staticCompositionLocalOf, a new provided value recomposes everything under the provider,
 * and a read with no provider fails with this error message.
 */
val LocalShareViewModel = staticCompositionLocalOf<ShareViewModel> { error("no ShareViewModel provided") }

/**
 * The friend page: the friend list and the friend requests under two tabs, the requests tab
 * showing the unread count. Adding a friend opens the search page; its back returns here.
 */
@Composable
fun FriendMessageScreen() {
    var searching by rememberSaveable { mutableStateOf(false) }
    if (searching) {
        SearchFriendScreen(onBack = { searching = false })
        return
    }
    var tab by rememberSaveable { mutableIntStateOf(0) }
    // observeAsState(0) gives 0 until the LiveData emits, so the plain label shows first.
    val unread by LocalFriendViewModel.current.unReadCountLiveData.observeAsState(0)
    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        TabRow(selectedTabIndex = tab) {
            Tab(selected = tab == 0, onClick = { tab = 0 }, text = { Text(stringResource(R.string.mp_friend_tab)) })
            Tab(selected = tab == 1, onClick = { tab = 1 }, text = {
                Text(if (unread > 0) stringResource(R.string.mp_message_tab_unread, unread) else stringResource(R.string.mp_message_tab))
            })
        }
        if (tab == 0) FriendsScreen(onAddFriend = { searching = true }) else MessagesScreen()
    }
}
