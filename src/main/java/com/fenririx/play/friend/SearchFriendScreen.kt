/*
 * Renders a friend-search page: a title bar with a back action, a search field with a search text
 * button, and below them a no-result message, a list of found users, or an invite entry with
 * recommended users. The typed text and the field's focus live as local Compose state in
 * SearchFriendScreen and reach SearchLayout as plain values plus setter lambdas. A search goes to
 * the view model from LocalFriendViewModel, and its three LiveData streams (recommendations,
 * results, no-result flag) decide which branch is shown under the field. The page reports its show
 * event once when it enters composition, and the invite entry reports its own show event each time
 * it enters composition.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.fenririx.play.friend

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.friend.invite.FriendInviteReporter
import com.fenririx.nimlib.IMUserInfo
import com.fenririx.play.ui.AppFonts
import com.xiaomi.glgm.R

@Composable
fun SearchFriendScreen(onBack: (() -> Unit)? = {}) {
    val viewModel = LocalFriendViewModel.current
    // Held with remember, not rememberSaveable, so the typed text survives recomposition but not
    // recreation of the activity.
    val searchText = remember { mutableStateOf("") }

    // observeAsState supplies these initial values until the LiveData emits, so the first frame
    // shows no results and no no-result message; the lists are typed as nullable, hence the
    // null-safe checks below.
    val recommendList = viewModel.recommendsLiveData.observeAsState(emptyList())
    val resultList = viewModel.searchResultLiveData.observeAsState(emptyList())
    val noResult = viewModel.noResultLiveData.observeAsState(false)


    val keyboardController = LocalSoftwareKeyboardController.current

    // Passed only to the decoration box; focus is tracked separately through onFocusChanged into
    // isFocused.
    val interactionSource = remember { MutableInteractionSource() }
    // While the field has focus, the invite entry and the recommendations are hidden, leaving only
    // search results or the no-result message.
    val isFocused = remember { mutableStateOf(false) }
    // BackHandler is enabled by default, so it consumes the system back press even when onBack is
    // null.
    BackHandler {
        onBack?.invoke()
    }


    val context = LocalContext.current
    // Keyed on Unit, so the page-show report runs once per entry into composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.reportPageShow("search_page")
    }

    Column(
        Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp, vertical = 0.dp)
            .statusBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {

        SearchTitle() {onBack?.invoke()}
        SearchLayout(searchText.value, {
            searchText.value = it
        },
            interactionSource,
            isFocused.value,
            {
                isFocused.value = it
            },
            {
                // Blank input such as "   " is ignored; for real input the keyboard is hidden
                // first, then the raw untrimmed text is sent to searchUser.
                if (searchText.value.isNotBlank()) {
                    keyboardController?.hide()
                    viewModel.searchUser(searchText.value)
                }
            })
        // The no-result flag takes priority: while it is true the message is shown even if the
        // result list is non-empty.
        if (noResult.value) {
            Text(
                text = stringResource(R.string.x2),
                modifier = Modifier.padding(top = 50.dp),
                color = colorResource(R.color.v),
                textAlign = TextAlign.Center,
            )
        } else {
            // A null list and an empty list both count as no results.
            val hasSearchResult = resultList.value?.isNotEmpty() == true
            if (hasSearchResult) {
                LazyColumn() {
                    addUserItems(resultList)
                }
            } else {
                val hasRecommends = recommendList.value?.isNotEmpty() == true
                // With no results: unfocused with recommendations shows invite plus
                // recommendations, unfocused without them shows invite only, and focused shows
                // nothing under the field.
                if (hasRecommends && !isFocused.value) {
                    ShareInviteEntry()
                    RecommendsCard(
                        recommendList.value!!,
                        "add_friend_recommend"
                    )
                } else if (!isFocused.value) {
                    ShareInviteEntry()
                }
            }
        }

        Spacer(Modifier.height(200.dp))
    }
}

/**
 * Callers must only use this when the result value is non-null, since the !! throws on null;
 * SearchFriendScreen calls it only after checking isNotEmpty.
 */
private fun LazyListScope.addUserItems(resultList: State<List<IMUserInfo>?>) {
    val realResultList = resultList.value!!

    // Each found user uses RecommendCard with the "user_self_added" label, while the
    // recommendation card is given "add_friend_recommend".
    items(realResultList) { item ->
        RecommendCard(item, "user_self_added")
    }
}

/**
 * Holds no state of its own: text and focus come from the caller, changes go back through set and
 * focusedSet, and search defaults to a no-op.
 */
@Composable
private fun SearchLayout(
    searchText: String,
    set: (s: String) -> Unit,
    interactionSource: MutableInteractionSource,
    isFocused: Boolean,
    focusedSet: (isFocused: Boolean) -> Unit,
    search: () -> Unit = {},
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        val cursorColor = Color(0xFF0084FF)
        // Each edit is passed to set unchanged; horizontalScroll lets text longer than the field
        // scroll sideways inside the 41dp pill.
        BasicTextField(
            value = searchText,
            onValueChange = set,
            modifier = Modifier
                .weight(1f)
                .height(41.dp)
                .background(
                    colorResource(R.color.t),
                    CircleShape,
                )
                .horizontalScroll(rememberScrollState())
                .focusable()
                .onFocusChanged { focusState ->
                    focusedSet(focusState.isFocused)
                },
            textStyle = TextStyle(
                color = colorResource(R.color.v),
                fontSize = 16.sp,
                fontFamily = AppFonts.tertiaryFontFamily,
                lineHeight = 20.sp,
            ),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { search.invoke() }), // 绑定到软件盘的搜索/回车按钮
            cursorBrush = SolidColor(cursorColor),
            decorationBox = { innerTextField ->
                OutlinedTextFieldDefaults.DecorationBox(
                    value = searchText,
                    innerTextField = innerTextField,
                    enabled = true,
                    singleLine = true,
                    visualTransformation = VisualTransformation.None,
                    interactionSource = interactionSource,
                    isError = false,
                    placeholder = {
                        if (!isFocused && searchText.isEmpty()) {
                            // The hint shows only when the field is both unfocused and empty, so
                            // it disappears as soon as the field gains focus.
                            Text(
                                text = stringResource(R.string.R0),
                                modifier = Modifier.padding(0.dp),
                                color = Color(0xFFA3A3A3),
                                fontSize = 16.sp,
                                fontFamily = AppFonts.tertiaryFontFamily,
                                lineHeight = 20.sp,
                            )
                        }
                    },

                    leadingIcon = {
                        Icon(
                            Icons.Filled.Search,
                            contentDescription = stringResource(R.string.R1),
                            modifier = Modifier.size(16.dp),
                            tint = Color(0xFF0084FF)
                        )
                    },
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = Color.Transparent,
                        unfocusedContainerColor = Color.Transparent,
                        disabledContainerColor = Color.Transparent,
                        cursorColor = cursorColor,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                        disabledIndicatorColor = Color.Transparent,
                    ),
                    contentPadding = PaddingValues(
                        start = 8.dp,
                        top = 0.dp,
                        end = 10.dp,
                        bottom = 0.dp
                    ),
                )
            }
        )
        Spacer(modifier = Modifier.width(12.dp))
        // The button text is dark when the input is non-blank and blue otherwise, and a tap does
        // nothing while the input is blank, matching the keyboard search guard.
        Text(
            text = stringResource(R.string.G),
            modifier = Modifier
                .wrapContentWidth(Alignment.CenterHorizontally)
                .noRippleClickable {
                    if (searchText.isNotBlank()) {
                        search.invoke()
                    }
                },
            color =
                if (searchText.isNotBlank()) Color(0xFF1A1A1A)
                else Color(0xFF3482FF),
            fontSize = 18.sp,
            fontFamily = AppFonts.tertiaryFontFamily,
        )

    }

}

/**
 * The back icon is pinned to the start and the title is centered across the full width, so the
 * title stays centered whatever the icon's width.
 */
@Composable
private fun SearchTitle(onBack: () -> Unit) {
    Box(
        Modifier
            .fillMaxWidth()
            .height(54.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            painter = painterResource(R.drawable.P),
            contentDescription = stringResource(R.string.R1),
            modifier = Modifier
                .align(Alignment.CenterStart)
                .noRippleClickable {
                    // Calls the lambda from SearchFriendScreen, which forwards to the screen's
                    // onBack if it is set.
                    onBack.invoke()
                }
        )
        Text(
            text = stringResource(R.string.r),
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentWidth(Alignment.CenterHorizontally)
                .align(Alignment.Center),
            color = colorResource(R.color.v),
            fontSize = 18.sp,
            fontFamily = AppFonts.primaryFontFamily,
        )
    }
}

/**
 * Shares the invite link with the "add_friend_page" source through the same view model as the
 * screen, and reports its own show event.
 */
@Composable
private fun ShareInviteEntry() {
    val viewModel = LocalFriendViewModel.current
    val context = LocalContext.current
    Box(
        Modifier
            .fillMaxWidth()
            .padding(top = 12.dp, bottom = 12.dp)
            .height(48.dp)
            .background(
                Color(0x1A3482FF),
                RoundedCornerShape(12.dp)
            )
            .noRippleThrottledClickable {
                // The throttled clickable limits rapid repeated taps from starting several shares.
                viewModel.shareInviteLink(context, "add_friend_page")
            },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "Invite",
            color = Color(0xFF3482FF),
            fontSize = 16.sp,
            fontFamily = AppFonts.secondaryFontFamily,
            textAlign = TextAlign.Center,
        )
    }
    // The entry leaves composition whenever the search field gains focus and comes back when it
    // loses focus, so this report fires again on each return, not once per page.
    LaunchedEffect(Unit) {
        FriendInviteReporter.reportLinkShow("add_friend_page")
    }
}
