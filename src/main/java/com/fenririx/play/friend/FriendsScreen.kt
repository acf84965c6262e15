/*
 * Renders the friends tab: a card with the signed-in user's profile and an add-friend button,
 * followed by one lazy list of friends and then recommended users. State comes from the
 * FriendViewModel and ShareViewModel in composition locals, observed as LiveData, so new emissions
 * recompose the screen. Friend rows can open a confirm-delete dialog or, for online friends, a
 * game picker dialog that hands the chosen game back to the caller. Recommendation rows send
 * friend requests through the view model and show a toast based on the result. Analytics calls are
 * made when the screen, the buttons and the dialogs appear or are clicked.
 */
package com.fenririx.play.friend

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.integerArrayResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import coil3.compose.rememberAsyncImagePainter
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.fenririx.nimlib.IMUserInfo
import com.fenririx.play.ShareViewModel
import com.fenririx.play.helper.ClipboardHelper
import com.fenririx.play.home.GameItem
import com.fenririx.play.ui.AppFonts
import com.xiaomi.glgm.R
import kotlin.random.Random
import app.friend.invite.FriendInviteReporter
import app.toast.SafeToast as ToastUtil

/**
 * Used for both the shadow and the background of the profile card, so the shadow outline matches
 * the rounded corners.
 */
private val cardShape = RoundedCornerShape(16.dp)

// Tag colour palettes, loaded once from resources on first composition
private var bgColors: IntArray? = null
/**
 * These are top-level vars, so they are shared by every composable in this file for the life of
 * the process. Only FriendsScreen fills them; until then they are null.
 */
private var accentColors: IntArray? = null

/**
 * Named no-op handlers. They serve as the default add-friend action, the delete dialog's dismiss
 * request and the ignored handler on friend rows and game lists.
 */
private fun emptyRefreshAction() {}
private fun emptyDismissAction() {}
private fun emptyClickAction() {}

/**
 * Reads both view models from composition locals, so callers must provide them. The friends and
 * recommends lists start as empty lists, which lets buildFriendsList assume they are non-null.
 */
@Composable
fun FriendsScreen(onAddFriend: () -> Unit = { emptyRefreshAction() }) {
    val vm = LocalFriendViewModel.current
    val shareViewModel = LocalShareViewModel.current
    val user by vm.me.observeAsState()
    val friends by vm.friendsLiveData.observeAsState(emptyList())

    val context = LocalContext.current

    val recommends by vm.recommendsLiveData.observeAsState(emptyList())
    // Held here rather than in buildFriendsList so that changing it recomposes the screen and
    // rebuilds the list with every friend.
    val showMore = remember { mutableStateOf(false) }

    // Keyed on Unit, so this runs each time the screen enters composition. The flag lives on the
    // view model, so the page-show event is sent at most once per view model, not once per visit.
    LaunchedEffect(Unit) {
        if (!vm.hasReportFriendShow) {
            vm.hasReportFriendShow = true
            vm.reportPageShow(type = "home_page")
        }
    }

    // integerArrayResource is composable, so the palettes are loaded here during composition. Both
    // arrays are set together, which means a non-null bgColors also implies accentColors is
    // loaded.
    bgColors ?: run {
        bgColors = integerArrayResource(R.array.b)
        accentColors = integerArrayResource(R.array.c)
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {


        Column(
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp, top = 11.dp, bottom = 10.dp)
                .shadow(12.dp, cardShape, ambientColor = Color(0x8092C4FF), spotColor = Color(0xE692C4FF))
                .background(colorResource(R.color.q), cardShape)
                .padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The profile row is left out until vm.me emits a user, but the add-friend button
            // below is shown either way.
            user?.let { u ->
                UserInfoCard(user = u)
            }
            Spacer(modifier = Modifier.height(16.dp))
            AddFriendButton(onAddFriend)
        }
        LazyColumn {
            // The LazyColumn content lambda's receiver is the LazyListScope, passed as the last
            // argument so the plain function can add items to it.
            buildFriendsList(7, showMore, friends, vm, context, shareViewModel, recommends, this)
        }

    }
}


/**
 * Adds items to the given scope in this order: friend rows, an optional "show more" row, a spacer,
 * a title, then the recommendation rows. It is not composable, so it only declares items; each
 * item's content is composed lazily by the list.
 */
private fun buildFriendsList(
    initialCount: Int,
    showMore: MutableState<Boolean>,
    friends: List<IMUserInfo>?,
    viewModel: FriendViewModel,
    context: Context,
    shareViewModel: ShareViewModel,
    recommends: List<IMUserInfo>?,
    scope: LazyListScope
) {
    // The lists are assumed non-null because FriendsScreen observes them with emptyList() as the
    // initial value. take() returns the whole list when it is shorter, so with 5 friends and
    // initialCount 7 all 5 are shown.
    val friendList = if (showMore.value) friends!! else friends!!.take(initialCount)

    // No key is given, so friend rows are identified by their position.
    scope.items(friendList.size) { index ->
        FriendsListItem(friendList, viewModel, context, shareViewModel)(this, index)
    }

    // The expand row appears only when some friends are hidden. With 10 friends, 7 rows plus this
    // row are shown. With exactly 7 friends, no row is added.
    if (!showMore.value && friends.size > initialCount) {
        scope.item {
            // FriendsScreenOpenRow is given the same showMore state that controls how many friends
            // are listed.
            with(FriendsScreenOpenRow(showMore)) { renderItem() }
        }
    }

    val recommendList = recommends
    // The gap is only needed to separate the two sections, so it is added only when both lists
    // have entries.
    if (!recommendList.isNullOrEmpty() && !friends.isNullOrEmpty()) {
        scope.item {
            MoreDivider()
        }
    }

    if (!recommendList.isNullOrEmpty()) {
        scope.item {
            RecommendsTitle()
        }

        // Rows are keyed by account, so each account may appear only once in recommends.
        // LazyColumn requires keys to be unique within a list.
        scope.items(
            count = recommends!!.size,
            key = { index -> recommends[index].account }
        ) { index ->
            FriendsRecommendItem(recommends)(this, index)
        }
    }
}


/**
 * A blank 8dp strip placed between the friends section and the recommendations section.
 */
@Composable
private fun MoreDivider() {
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(8.dp)
    )
}

/**
 * Shows the same text and style as the header in RecommendsCard, but with start padding only and
 * no line limit.
 */
@Composable
private fun RecommendsTitle() {
    Text(
        text = stringResource(id = R.string.m2),
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .padding(start = 16.dp, end = 0.dp)
            .wrapContentHeight(Alignment.CenterVertically),
        color = colorResource(id = R.color.v),
        fontSize = 18.sp,
        fontFamily = AppFonts.secondaryFontFamily,
        overflow = TextOverflow.Ellipsis
    )
}

/**
 * Shows the user's own profile row: an avatar with no online dot, the nickname or a fallback
 * string when it is null or empty, a tappable id line, and an Invite pill. The link-show report
 * runs once each time this card enters composition.
 */
@Composable
fun UserInfoCard(user: IMUserInfo, modifier: Modifier = Modifier) {
    val vm = LocalFriendViewModel.current
    val context = LocalContext.current
    Row(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(Alignment.CenterVertically),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        AvatarCard(user, isOnline = false)

        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 12.dp, vertical = 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = user.nickName.takeIf { !it.isNullOrEmpty() } ?: stringResource(id = R.string.Q1),
                modifier = Modifier
                    .wrapContentHeight(Alignment.CenterVertically),
                color = colorResource(id = R.color.v),
                fontSize = 16.sp,
                fontFamily = AppFonts.secondaryFontFamily,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            Spacer(modifier = Modifier.height(3.dp))
            // Tapping anywhere on the id line, icon included, copies the friend id. See
            // openUserDetail.
            Row(
                modifier = Modifier.noRippleClickable { openUserDetail(context, user) },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Image(
                    painter = painterResource(R.drawable.T),
                    contentDescription = stringResource(R.string.z0),
                    colorFilter = ColorFilter.tint(color = colorResource(R.color.M))
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = stringResource(R.string.A0, user.friendId),
                    color = colorResource(id = R.color.M),
                    fontFamily = AppFonts.tertiaryFontFamily
                )
            }
        }

        // The throttled clickable limits repeated taps, so a quick double tap does not start two
        // shares. Both this share and the report below use the "home_recently_recommend" source.
        Text(
            text = "Invite",
            modifier = Modifier
                .height(32.dp)
                .background(
                    color = Color(0x1A3482FF),
                    shape = RoundedCornerShape(36.dp)
                )
                .padding(horizontal = 12.dp)
                .wrapContentHeight(Alignment.CenterVertically)
                .noRippleThrottledClickable { shareInvite(vm, context) },
            color = Color(0xFF3482FF),
            fontSize = 16.sp,
            fontFamily = AppFonts.secondaryFontFamily,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

    }

    LaunchedEffect(Unit) {
        FriendInviteReporter.reportLinkShow("home_recently_recommend")
    }
}

/**
 * Despite its name, this only copies the friend id through ClipboardHelper.copyWithFeedback; it
 * does not open any screen.
 */
private fun openUserDetail(context: Context, user: IMUserInfo) {
    ClipboardHelper.copyWithFeedback(context, user.friendId)
}

private fun shareInvite(vm: FriendViewModel, context: Context) {
    vm.shareInviteLink(context, "home_recently_recommend")
}

/**
 * Shows an icon and label centered in a 48dp strip, and the whole strip runs onClick. The "show"
 * event is reported once each time the button enters composition.
 */
@Composable
private fun AddFriendButton(onClick: () -> Unit) {
    val vm = LocalFriendViewModel.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .background(
                color = Color(0x1A3482FF),
                RoundedCornerShape(12.dp)
            )
            .noRippleClickable(onClick),
        horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(R.drawable.K),
            contentDescription = stringResource(id = R.string.r),
            modifier = Modifier
                .size(28.dp),
            colorFilter = ColorFilter.tint(Color(0xFF3482FF))
        )
        Text(
            text = stringResource(id = R.string.r),
            modifier = Modifier
                .wrapContentHeight(Alignment.CenterVertically),
            color = Color(0xFF3482FF),
            fontSize = 16.sp,
            fontFamily = AppFonts.secondaryFontFamily,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

    LaunchedEffect(Unit) {
        vm.reportAddFriendBtn("show")
    }
}

/**
 * Loads the avatar URL with Coil and crossfades it in. The same drawable is used as placeholder
 * and error image, so a loading avatar and a failed one look the same.
 */
@Composable
fun AvatarCard(user: IMUserInfo, isOnline: Boolean = false) {
    val context = LocalContext.current

    val painter = rememberAsyncImagePainter(
        ImageRequest.Builder(context)
            .data(user.avatar)
            .crossfade(true)
            .build(),
        placeholder = painterResource(R.drawable.X0),
        error = painterResource(R.drawable.X0)
    )

    Box(
        modifier = Modifier
            .size(56.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            painter = painter,
            contentDescription = user.nickName,
            modifier = Modifier
                .fillMaxSize()
                .clip(CircleShape),
            contentScale = ContentScale.Crop
        )

        // Draws the online dot by layering two circles. An 18dp white circle is padded by 3dp,
        // leaving a 12dp green circle inside a 3dp white ring at the bottom-end corner.
        if (isOnline) {
            Box(
                modifier = Modifier
                    .size(18.dp)
                    .background(color = Color.White, CircleShape)
                    .padding(3.dp)
                    .background(color = Color(0xFF36D167), CircleShape)
                    .align(Alignment.BottomEnd)
            )
        }
    }
}

/**
 * Shows one friend row with an avatar, name and PK button, plus two dialogs driven by local state.
 * The delete dialog is reachable only when onClick is given, and onClick runs only after the user
 * confirms. The game list opens only for online friends, and the picked game goes to
 * onPkGameSelected.
 */
@Composable
fun FriendCard(
    user: IMUserInfo,
    onClick: ((IMUserInfo) -> Unit)? = null,
    onPkGameSelected: ((GameItem) -> Unit)? = null
) {
    val vm = LocalFriendViewModel.current
    val showDeleteDialog = remember { mutableStateOf(false) }
    val showGameList = remember { mutableStateOf(false) }
    // One handler of the combined clickable is a no-op. The other only opens the delete dialog,
    // via onDeleteClick.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .noRippleCombinedClickable(
                true,
                { emptyClickAction() },
                { onDeleteClick(onClick, showDeleteDialog) }
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        AvatarCard(user, isOnline = user.online)

        Text(
            text = user.nickName.takeIf { it.isNullOrEmpty().not() } ?: stringResource(id = R.string.Q1),
            modifier = Modifier
                .weight(1f)
                .padding(6.dp)
                .height(36.dp)
                .wrapContentHeight(Alignment.CenterVertically),

            color = colorResource(id = R.color.v),
            fontSize = 16.sp,
            fontFamily = AppFonts.secondaryFontFamily,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        // The button uses a blue background and one text color when the friend is online, and
        // resource colors otherwise. Taps are still received when offline, but onPkClick ignores
        // them.
        Text(
            text = stringResource(id = R.string.C),
            modifier = Modifier
                .background(
                    if (user.online) Color(0xFF3482FF) else colorResource(id = R.color.l),
                    RoundedCornerShape(39.dp)
                )
                .padding(horizontal = 19.dp, vertical = 6.dp)
                .noRippleClickable {
                    onPkClick(user, vm, showGameList)
                },
            color = if (user.online) colorResource(id = R.color.Q) else colorResource(id = R.color.m),
            fontFamily = AppFonts.secondaryFontFamily,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

    }
    if (showDeleteDialog.value) {
        // Either button closes the dialog, since the flag is cleared whatever the choice. The
        // friend is passed to onClick only when the user confirms.
        DeleteFriendAlertDialog { delete ->
            if (delete && onClick != null) {
                onClick.invoke(user)
            }
            showDeleteDialog.value = false
        }
    }

    if (showGameList.value) {
        // Choosing a game closes the dialog and reports a "game_list" click. eventFrom is "bot"
        // for robot users and "person" otherwise, the same rule used in onPkClick.
        MultiGameListDialog(onDismiss = {
            showGameList.value = false
        }, onClick = { item ->
            onPkGameSelected?.invoke(item)
            showGameList.value = false
            vm.reportPk(eventType = "click", type = "game_list", eventFrom = if (user.isRobot) "bot" else "person")
        })
    }
}

/**
 * onClick is checked here but not called; it is only a gate for opening the dialog. It is called
 * later, after the user confirms in the dialog.
 */
private fun onDeleteClick(onClick: ((IMUserInfo) -> Unit)?, showDeleteDialog: MutableState<Boolean>) {
    onClick?.let {
        showDeleteDialog.value = true
    }
}

/**
 * Taps on offline friends do nothing, so neither the picker nor the report happens.
 */
private fun onPkClick(user: IMUserInfo, vm: FriendViewModel, showGameList: MutableState<Boolean>) {
    if (user.online) {
        showGameList.value = true
        vm.reportPk(eventType = "click", type = "friend_list", eventFrom = if (user.isRobot) "bot" else "person")
    }
}

/**
 * A confirm dialog whose dismiss request is a no-op. Tapping outside or pressing back does not
 * close it, so the caller only hears back through onClickBtn: false for the left button, true for
 * the remove button. Closing the dialog is the caller's job.
 */
@Composable
fun DeleteFriendAlertDialog(
    onClickBtn: (Boolean) -> Unit
) {
    val vm = LocalFriendViewModel.current
    Dialog(onDismissRequest = {emptyDismissAction()}) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = colorResource(id = R.color.d), RoundedCornerShape(24.dp))
                .padding(28.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.i0),
                color = colorResource(id = R.color.h),
                fontSize = 18.sp,
                fontFamily = AppFonts.secondaryFontFamily
            )

            Spacer(modifier = Modifier.height(32.dp))

            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    stringResource(R.string.j0),
                    modifier = Modifier
                        .weight(1f)
                        .background(colorResource(id = R.color.b), CircleShape)
                        .padding(vertical = 13.dp)
                        .noRippleClickable { onClickBtn.invoke(false) },

                    color = colorResource(id = R.color.h),
                    fontSize = 17.sp,
                    fontFamily = AppFonts.secondaryFontFamily,
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.width(20.dp))

                // The remove button reports the click after it has handed true to the caller.
                Text(stringResource(R.string.mp_friend_remove),
                    modifier = Modifier
                        .weight(1f)
                        .background(Color(0xFF3482FF), CircleShape)
                        .padding(vertical = 13.dp)
                        .noRippleClickable {
                            onClickBtn.invoke(true)
                            vm.reportDeleteFriend(eventType = "click")
                        },
                    color = Color.White,
                    fontSize = 17.sp,
                    fontFamily = AppFonts.secondaryFontFamily,
                    textAlign = TextAlign.Center)
            }
        }
    }

    vm.reportDeleteFriend("show")

}

/**
 * Asks the view model to load the multiplayer games and shows them in a dialog. When loading
 * finishes with no games, the dialog is not drawn and onDismiss is called, so the caller can clear
 * its flag. Until loading finishes, the dialog is drawn with whatever list is current, which may
 * be empty.
 */
@Composable
fun MultiGameListDialog(
    onDismiss: () -> Unit,
    onClick: (GameItem) -> Unit
) {
    val vm = LocalFriendViewModel.current
    val gamesData = vm.multiGamesLiveData.observeAsState(emptyList())
    val isDataLoaded = remember { mutableStateOf(false) }
    // The completion callback is the only thing that sets isDataLoaded. That lets the code tell an
    // empty list before loading apart from an empty list after loading.
    vm.loadMultiGames { isDataLoaded.value = true }
    // Keyed on both values, so the check runs again whenever the list or the loaded flag changes.
    // onDismiss is called once loading has finished with an empty list.
    LaunchedEffect(gamesData.value, isDataLoaded.value) {
        if (gamesData.value.isNullOrEmpty() && isDataLoaded.value) {
            onDismiss.invoke()
        }
    }
    // Returns before the Dialog in the same empty, loaded case, so no empty dialog is shown while
    // the dismissal takes effect.
    if (gamesData.value.isNullOrEmpty() && isDataLoaded.value) return

    Dialog(onDismissRequest = onDismiss) {
        // The 560dp box fills the dialog, and a tap on the box outside the list closes the dialog.
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier.fillMaxWidth().height(560.dp).noRippleClickable(onDismiss),
        ) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    // Consumes clicks on the list so they don't reach the dismissing box
                    .noRippleClickable { emptyClickAction() },
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                val games = gamesData.value!!
                items(
                    count = games.size,
                    key = { index -> games[index].gameId ?: games[index].name }
                ) { index ->
                    MultiGameItem(games, onClick)(this, index)
                }
            }
        }
    }
}

/**
 * Only the button text at the end of the row calls onClick; tapping elsewhere on the card does
 * nothing. A failed icon load shows a different drawable from the placeholder.
 */
@Composable
fun MultiGameCard(gameItem: GameItem, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFFFFFFF), RoundedCornerShape(12.dp))
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        val painter = rememberAsyncImagePainter(
            ImageRequest.Builder(LocalContext.current)
                .data(gameItem.iconUrl)
                .crossfade(true)
                .build(),
            placeholder = painterResource(R.drawable.X0),
            error = painterResource(R.drawable.N)
        )

        Image(
            painter = painter,
            contentDescription = gameItem.name,
            modifier = Modifier
                .size(56.dp)
                .clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.Crop
        )

        Text(
            text = gameItem.name,
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 0.dp)
                .weight(1f),
            color = Color.Black,
            fontSize = 16.sp,
            fontFamily = AppFonts.secondaryFontFamily,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1

        )

        Text(
            text = stringResource(R.string.N0).uppercase(),
            modifier = Modifier
                .background(Color(0xFF3482FF), CircleShape)
                .padding(horizontal = 19.dp, vertical = 6.dp)
                .noRippleClickable { onClick() },
            color = Color(0xFFFFFFFF),
            fontSize = 16.sp,
            fontFamily = AppFonts.secondaryFontFamily,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}


/**
 * Shows the recommendations header above its own LazyColumn. source is passed through to each row
 * and ends up in the add-friend call.
 */
@Composable
fun RecommendsCard(recommends: List<IMUserInfo>, source: String? = null) {

    Text(text = stringResource(id = R.string.m2),
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .padding(horizontal = 16.dp, vertical = 0.dp)
            .wrapContentHeight(Alignment.CenterVertically),
        color = colorResource(id = R.color.v),
        fontSize = 18.sp,
        fontFamily = AppFonts.secondaryFontFamily,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )

    LazyColumn(
        modifier = Modifier
            .padding(0.dp)
    ) {
        buildRecommendItems(recommends, source, this)
    }
}

/**
 * Keyed by account, like the recommendations in buildFriendsList, so accounts must be unique in
 * the list.
 */
private fun buildRecommendItems(
    recommends: List<IMUserInfo>,
    source: String?,
    scope: LazyListScope
) {
    scope.items(
        count = recommends.size,
        key = { index -> recommends[index].account }
    ) { index ->
        RecommendsItem(recommends, source)(this, index)
    }
}

/**
 * Shows a recommended user with a nickname, an optional game tag and a request button. The button
 * has three states: nothing for the current user, an active add button, or an inactive image once
 * a request was sent or the user is already a friend.
 */
@Composable
fun RecommendCard(user: IMUserInfo, source: String? = null) {
    val vm = LocalFriendViewModel.current
    val context = LocalContext.current
    // Picks an index from 0 to 4 and uses it for both palettes, so the tag background and text
    // colors always come from the same pair. Each palette therefore needs at least 5 entries. Gray
    // is used while the palettes are null, such as before FriendsScreen has been composed.
    val randomIndex = Random.nextInt(0, 5)
    val portraitColor = bgColors?.let { Color(it[randomIndex]) } ?: Color.Gray
    val gameColor = accentColors?.let { Color(it[randomIndex]) } ?: Color.Gray
    val sentFriendRequestAccounts by vm.sentFriendRequestAccountsLiveData.observeAsState()
    // Already being a friend counts as sent, so friends get the inactive image. Otherwise the
    // state comes from the view model's set of accounts with requests sent, and a null set counts
    // as not sent.
    val isSentRequest = if (user.isMyFriend) true else sentFriendRequestAccounts?.contains(user.account) == true
    // Keyed on account, so a row reused for another user gets a new lambda. The lambda keeps the
    // vm, source and context from when it was created.
    val onAddFriendClick = remember(user.account) {
        { sendFriendRequest(vm, source, user, context) }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        AvatarCard(user)
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 12.dp, vertical = 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Text(
                text = user.nickName.takeIf { !it.isNullOrEmpty() } ?: stringResource(id = R.string.Q1),
                modifier = Modifier
                    .wrapContentHeight(Alignment.CenterVertically),

                color = colorResource(id = R.color.v),
                fontSize = 16.sp,
                fontFamily = AppFonts.secondaryFontFamily,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            if (!user.gameName.isNullOrEmpty()) {
                Text(
                    text = user.gameName!!,
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .background(portraitColor, RoundedCornerShape(4.dp))
                        .padding(horizontal = 8.dp, vertical = 2.dp)
                        .wrapContentHeight(Alignment.CenterVertically),
                    color = gameColor,
                    fontSize = 10.sp,
                    fontFamily = AppFonts.tertiaryFontFamily,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }

        if (user.isMySelf) {
            // do nothing
        } else if (!isSentRequest && !user.isMyFriend) {
            Image(
                painter = painterResource(R.drawable.L),
                contentDescription = stringResource(id = R.string.r),
                modifier = Modifier
                    .background(Color(0x1A3482FF), RoundedCornerShape(39.dp))
                    .size(60.dp, 32.dp)
                    .padding(horizontal = 19.dp, vertical = 6.dp)
                    .noRippleClickable(onAddFriendClick),
                contentScale = ContentScale.Inside
            )
        } else {
            Image(
                painter = painterResource(R.drawable.X),
                contentDescription = stringResource(id = R.string.A),
                modifier = Modifier
                    .background(colorResource(R.color.l), RoundedCornerShape(39.dp))
                    .size(60.dp, 32.dp)
                    .padding(horizontal = 19.dp, vertical = 6.dp),
                contentScale = ContentScale.Inside
            )
        }

    }
}

/**
 * Starts the request through the view model and passes the success flag and error code from its
 * callback to showAddFriendResult.
 */
private fun sendFriendRequest(vm: FriendViewModel, source: String?, recommend: IMUserInfo, context: Context) {
    vm.addFriend(
        source,
        recommend
    ) { success, code ->
        showAddFriendResult(context, recommend, success, code)
    }
}

/**
 * Success shows one of two strings, chosen by whether the user is a robot. On failure, each of the
 * three listed codes shows its own string. Any other code, a null code, or a null success with no
 * matching code shows no toast.
 */
private fun showAddFriendResult(context: Context, recommend: IMUserInfo, success: Boolean?, code: Int?) {
    when {
        success == true -> ToastUtil.makeText(
            context,
            context.getString(if (recommend.isRobot) R.string.A else R.string.n2),
            Toast.LENGTH_SHORT
        ).show()

        code == 104301 ->
            ToastUtil.makeText(context, context.getString(R.string.s), Toast.LENGTH_SHORT).show()

        code == 104435 ->
            ToastUtil.makeText(context, context.getString(R.string.t), Toast.LENGTH_SHORT).show()

        code == 104449 ->
            ToastUtil.makeText(context, context.getString(R.string.u), Toast.LENGTH_SHORT).show()
    }
}
