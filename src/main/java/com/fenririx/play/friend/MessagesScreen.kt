/*
 * Shows the friend messages screen: two tabs above a list of incoming friend requests taken from
 * the friend view model's LiveData. MessagesScreen keeps the selected tab, reports the page view
 * once per view model and marks all applications read whenever the first tab is shown. Each
 * NotificationCard shows one request with its avatar, nickname, time and a status button. Tapping
 * a pending button asks the view model to accept the request and switches the card's local status
 * to accepted. All status buttons share one width, which getBtnSize measures once from the widest
 * label and keeps in a top-level cache.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.fenririx.play.friend

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.friend.FriendRequest

import com.fenririx.play.ui.AppFonts

import com.xiaomi.glgm.R

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

// Width of the widest status button label, measured once and shared by all cards.
private var cachedBtnSize: Dp? = null

/**
 * Screen entry point that takes its view model from LocalFriendViewModel, so a provider for it
 * must sit above this call.
 */
@Composable
fun MessagesScreen(

) {
    val viewModel = LocalFriendViewModel.current
    // Tab 0 is notifications and tab 1 is other. rememberSaveable keeps the choice across
    // configuration changes and process restore.
    val tabIndex = rememberSaveable { mutableIntStateOf(0) }
    // Starts as an empty list, so no cards show until the LiveData emits.
    val notificationList  = viewModel.notificationListLiveData.observeAsState(emptyList())

    // The flag lives on the view model, not in composition. The page view is therefore reported
    // once for as long as that view model lives, even if the screen is left and composed again.
    LaunchedEffect(Unit) {
        if (!viewModel.hasReportMessagePageShow) {
            viewModel.hasReportMessagePageShow = true
            viewModel.reportPageShow( "message_page")
        }
    }

    // Keyed on the tab index, so this runs on first composition (tab 0 is the default) and again
    // each time the user switches back to tab 0.
    LaunchedEffect(tabIndex.intValue) {
        if(tabIndex.intValue == 0){
            viewModel.setAllApplicationRead()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(7.dp))
        MsgTableRow(
            selected = tabIndex.intValue,
            onSelected = { tabIndex.intValue = it }
        )

        LazyColumn(
            modifier = Modifier.fillMaxWidth(),

            ) {
            // Only tab 0 adds items, so while tab 1 is selected the list has no rows.
            if (tabIndex.intValue == 0) {

                // No item key is given, so rows are matched by position in the list. Accepting a
                // request goes through the view model with the request object itself.
                items(notificationList.value) { notification ->
                    NotificationCard(
                        notification,
                        onclick = {
                            viewModel.acceptFriendRequest(notification)
                        }
                    )
                }

            }
        }
    }
}

/**
 * Receives ColumnScope from the caller's Column and draws the two equal-width tabs whose selection
 * is shown only by colour.
 */
@Composable
private fun ColumnScope.MsgTableRow(
    selected: Int,
    onSelected: (Int) -> Unit
) {
    // With a null ripple configuration, taps on the tabs show no ripple.
    CompositionLocalProvider(
        LocalRippleConfiguration provides null
    ) {
        // The empty indicator and divider remove the underline and the bottom line, so the
        // selected tab is marked only by its background and text colour.
        TabRow(
            selectedTabIndex = selected, modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 0.dp,
                    vertical = 7.dp
                )
                .height(52.dp),
            containerColor = Color.Transparent,
            indicator = {},
            divider = {}
        )
        {
            // The 6dp end padding here and the 6dp start padding on the second tab leave a 12dp
            // gap between the two tabs.
            Tab(
                selected = selected == 0,
                onClick = { onSelected(0) },
                modifier = Modifier
                    .fillMaxHeight(1f)
                    .padding(
                        end = 6.dp
                    )
                    .background(
                        if(selected == 0) {
                            // Background of the selected tab; unselected tabs use the bg_inactive
                            // colour resource.
                            Color(0x1A3482FF)
                        } else {
                            colorResource(R.color.bg_inactive)
                        },
                        RoundedCornerShape(12.dp)
                    )
                    .weight(1f),
                text = {
                    Text(
                        stringResource(R.string.message_tab_notification),
                        color = if (selected == 0) Color(0xFF3482FF) else Color(0xFF666666),
                        fontSize = 18.sp,
                        fontFamily = AppFonts.secondaryFontFamily,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            )
            // Second tab, styled like the first but selected at index 1. The list shows nothing
            // for this index.
            Tab(
                selected = selected == 1,
                onClick = { onSelected(1) },
                modifier = Modifier
                    .fillMaxHeight(1f)
                    .padding(
                        start = 6.dp
                    )
                    .background(
                        if(selected == 1) {
                            Color(0x1A3482FF)
                        } else {
                            colorResource(R.color.bg_inactive)
                        },
                        RoundedCornerShape(12.dp)
                    )
                    .weight(1f),
                text = {
                    Text(
                        stringResource(R.string.message_tab_other),
                        color = if (selected == 1) Color(0xFF3482FF) else Color(0xFF666666),
                        fontSize = 18.sp,
                        fontFamily = AppFonts.secondaryFontFamily,
                        textAlign = TextAlign.Center,

                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            )
        }

    }
}

/**
 * Draws one friend request row with its avatar, name, fixed description, formatted time and a
 * status button. The button's state is held locally so that it can change at once on tap.
 */
@Composable
fun NotificationCard(
    request: FriendRequest,
    onclick: () -> Unit,
) {
    // Local copy of the status so the button can switch to the accepted state at once. It is read
    // from request.status when the card first enters composition or its request changes.
    val requestStatus = remember(request) { mutableStateOf(request.status) }
    // Same view model as the screen's. Here it is used only to report the card being shown.
    val viewModel = LocalFriendViewModel.current

    // Runs each time the card enters composition. Inside a LazyColumn this can happen again after
    // the row scrolls out of view and back.
    LaunchedEffect(Unit) {
        viewModel.reportMsgEvent(eventType = "show", type = "friend_invite_msg")
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(72.dp)
            .padding(
                horizontal = 0.dp,
                vertical = 8.dp
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        AvatarCard(
            user = request.info
        )
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(
                    horizontal = 12.dp,
                    vertical = 0.dp
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text =  request.info.nickName?.takeIf { it.isNotEmpty() }?.toString()  ?: stringResource(R.string.default_nickname),
                modifier = Modifier.wrapContentHeight(Alignment.CenterVertically),
                color = colorResource(R.color.text_primary),
                fontSize = 16.sp,
                fontFamily = AppFonts.secondaryFontFamily,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                stringResource(R.string.friend_request_desc),
                modifier = Modifier.wrapContentHeight(Alignment.CenterVertically),
                color = colorResource(R.color.text_secondary),
                fontSize = 14.sp,
                fontFamily = AppFonts.secondaryFontFamily,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        )  {
            // Shows the request time in the device's time zone, for example "2024-01-31 18:05:09".
            Text(
                formatTime(request.timestamp),
                modifier = Modifier.wrapContentHeight(Alignment.CenterVertically),
                color = Color(0xFF959599),
                fontSize = 11.sp,
                fontFamily = AppFonts.tertiaryFontFamily,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Spacer(modifier = Modifier.height(4.dp))
            // Status 0 shows the accept label, 1 the accepted label and 3 the expired label. Any
            // other value leaves the button text empty.
            Text(
                text = when (requestStatus.value) {
                    0 -> stringResource(R.string.friend_request_accept)
                    1 -> stringResource(R.string.friend_request_accepted)
                    3 -> stringResource(R.string.friend_request_expired)
                    else -> ""
                },
                modifier = Modifier
                    .background(
                        if(requestStatus.value == 0) {
                            Color(0x1A3482FF)
                        }
                        else {
                            colorResource(R.color.bg_inactive)
                        },
                        RoundedCornerShape(39.dp)
                    )
                    .width(getBtnSize().dp + 38.dp)
                    .padding(
                        horizontal = 19.dp,
                        vertical = 6.dp
                    )
                    .wrapContentHeight(Alignment.CenterVertically)
                    .noRippleClickable {
                        // Only a pending request can be accepted; the button then shows the accepted state.
                        if (requestStatus.value == 0) {
                            // The callback runs first, then the local state flips to 1. The button
                            // therefore turns grey and ignores further taps, whatever the view
                            // model does with the request.
                            onclick()
                            requestStatus.value = 1
                        }
                    },
                color = if(requestStatus.value == 0) {
                                  Color(0xFF3482FF) } else {colorResource(R.color.text_inactive) },
                fontSize = 16.sp,
                fontFamily = AppFonts.secondaryFontFamily,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }

}

// Widest of the three status labels at 16sp in the button's font, so every status button has the same width.
@Composable
private fun getBtnSize() : Float {
    // After the first measurement every later call, from any card or screen, returns the value
    // stored in the top-level cache and skips measuring.
    cachedBtnSize?.let {
        return it.value
    }

    // Measures each label on one line with visible overflow, in the same 16sp secondary font the
    // button uses, so the result is the full unwrapped text width.
    val textMeasurer = rememberTextMeasurer()
    val density = LocalDensity.current
    // The measured pixel widths are converted to dp with the current density, and the largest of
    // the three is kept.
    val maxWidth = with(density) {
        maxOf(
            textMeasurer.measure(
                AnnotatedString(stringResource(R.string.friend_request_accept)),
                style = TextStyle(
                    fontSize = 16.sp,
                    fontFamily = AppFonts.secondaryFontFamily
                ),
                overflow = TextOverflow.Visible,
                maxLines = 1
            ).size.width.toDp(),

            textMeasurer.measure(
                AnnotatedString(stringResource(R.string.friend_request_accepted)),
                style = TextStyle(
                    fontSize = 16.sp,
                    fontFamily = AppFonts.secondaryFontFamily
                ),
                overflow = TextOverflow.Visible,
                maxLines = 1
            ).size.width.toDp(),
            textMeasurer.measure(
                AnnotatedString(stringResource(R.string.friend_request_expired)),
                style = TextStyle(
                    fontSize = 16.sp,
                    fontFamily = AppFonts.secondaryFontFamily
                ),
                overflow = TextOverflow.Visible,
                maxLines = 1
            ).size.width.toDp())
    }

    // The value is stored as Dp, and callers get its float value back to add to the 38dp padding.
    cachedBtnSize = maxWidth
    return maxWidth.value
}


/**
 * Turns epoch milliseconds into local date and time text in the device's default zone. In a UTC
 * zone, 0 gives "1970-01-01 00:00:00".
 */
fun formatTime(timestamp: Long): String {
    // A new formatter is built on every call. The pattern uses a 24-hour clock and zero-padded
    // fields.
    val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    val ldt = LocalDateTime.ofInstant(
        Instant.ofEpochMilli(timestamp),
        ZoneId.systemDefault()
    )
    return ldt.format(formatter)
}
