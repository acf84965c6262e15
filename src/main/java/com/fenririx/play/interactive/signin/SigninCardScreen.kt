/*
 * Renders the sign-in card for a SigninState. SigninCardScreen picks a loading, collapsed,
 * expanded or error card, and other states draw nothing here. Every variant is wrapped by
 * SigninCard, which gives it the same width, margins, shape and shadow. The expanded card derives
 * its button state and streak number from SigninStatus, then lays out seven SigninDayCell entries.
 * Each cell reads the same status to decide whether its day is signed, missed, today or the latest
 * missed day, and picks its border, background and status icon to match. Callbacks are only passed
 * through, and apart from remembered interaction sources no state is held.
 */
package com.fenririx.play.interactive.signin

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.fenririx.play.ui.AppFonts
import com.xiaomi.glgm.R

/**
 * Chooses exactly one card from state on each recomposition and keeps nothing between calls, so
 * what is shown depends only on the state passed in.
 */
@Composable
fun SigninCardScreen(
    state: SigninState,
    onPrimaryAction: () -> Unit,
    onCollapsedClick: () -> Unit,
    onSignedExpandedClick: () -> Unit,
    onRetry: () -> Unit
) {
    when (state) {
        SigninState.Loading -> SigninLoadingCard()
        is SigninState.Collapsed -> SigninCollapsedCard(
            status = state.status,
            onClick = onCollapsedClick
        )
        is SigninState.Expanded -> SigninExpandedCard(
            status = state.status,
            actionLoading = state.actionLoading,
            onPrimaryAction = onPrimaryAction,
            onSignedExpandedClick = onSignedExpandedClick
        )
        is SigninState.Error -> {
            // An error that carries a previous status keeps the last expanded card on screen
            // instead of the retry card. It forces actionLoading to false, so the button drops its
            // loading label; for example, with today unsigned and no fixable missed day, the
            // button becomes enabled again. Only an error with no earlier status shows the retry
            // card.
            val previousStatus = state.previous
            if (previousStatus == null) {
                SigninErrorCard(onRetry = onRetry)
            } else {
                SigninExpandedCard(
                    status = previousStatus,
                    actionLoading = false,
                    onPrimaryAction = onPrimaryAction,
                    onSignedExpandedClick = onSignedExpandedClick
                )
            }
        }
        // The popup states are shown by SigninDialog, not on the card.
        else -> Unit
    }
}

/**
 * Shown while state is Loading: a centred spinner inside the shared card frame, with no callbacks.
 */
@Composable
private fun SigninLoadingCard() {
    SigninCard {
        Box(Modifier.fillMaxWidth().padding(18.dp), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    }
}

@Composable
private fun SigninErrorCard(onRetry: () -> Unit) {
    SigninCard {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // weight(1f) gives the message all the width the fixed-size retry button leaves over,
            // so the button always stays at the end of the row and long messages cannot push it
            // out.
            Text(
                text = stringResource(R.string.F1),
                modifier = Modifier.weight(1f),
                fontSize = 14.sp,
                color = Color(0xFF343A40)
            )
            SigninActionButton(
                text = stringResource(R.string.l1),
                enabled = true,
                highlighted = false,
                onClick = onRetry
            )
        }
    }
}

@Composable
private fun SigninCollapsedCard(status: SigninStatus, onClick: () -> Unit) {
    // Remembered so the same interaction source survives recomposition; indication = null means
    // taps on the collapsed card draw no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    SigninCard(
        modifier = Modifier
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            )
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(36.dp)
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Uses status.streakDays directly, so a zero streak reads "0-day streak" here, unlike
            // the fallback chain used by the expanded card.
            Text(
                text = streakLabel(status.streakDays),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                color = Color(0xFF1F2937),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(Modifier.width(10.dp))
        }
    }
}

@Composable
private fun SigninExpandedCard(
    status: SigninStatus,
    actionLoading: Boolean,
    onPrimaryAction: () -> Unit,
    onSignedExpandedClick: () -> Unit
) {
    val hasMissedDays = status.hasMissed
    val isMissedDayFixable = hasMissedDays && status.isTodayRepaired
    // The button is disabled while an action runs, once today is signed, or when both hasMissed
    // and isTodayRepaired are set. For example, actionLoading false, isTodaySigned false,
    // hasMissed true and isTodayRepaired false make isMissedDayFixable false and primaryEnabled
    // true, so the highlighted Fix button can be pressed.
    val primaryEnabled = !actionLoading && !status.isTodaySigned && !isMissedDayFixable
    // Prefer the streak, then the current day, then the number of signed days
    val displayStreak = status.streakDays.takeIf { it > 0 }
        ?: status.currentDay.takeIf { it > 0 }
        ?: status.signedDays.orEmpty().size

    // The whole card is clickable only after today is signed, so before check-in a tap on the card
    // body does nothing and only the action button, with its own clickable, reacts.
    SigninCard(
        modifier = Modifier
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = status.isTodaySigned,
                onClick = onSignedExpandedClick
            )
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(24.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = streakLabel(displayStreak),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Medium,
                        color = Color.Black,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                SigninActionButton(
                    text = primaryActionText(status, actionLoading),
                    enabled = primaryEnabled,
                    highlighted = hasMissedDays,
                    onClick = onPrimaryAction
                )
            }

            // Seven cells in a 96dp row: days 1 to 6 are 40dp wide and day 7 is 52dp, and
            // SpaceBetween spreads the leftover width evenly between them. A day with no matching
            // reward entry gets null, which shows the placeholder icon and "+?".
            Row(
                modifier = Modifier.fillMaxWidth().height(96.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Bottom
            ) {
                (1..7).forEach { scene ->
                    val cellModifier = Modifier.width(if (scene == 7) 52.dp else 40.dp)
                    SigninDayCell(
                        modifier = cellModifier,
                        day = scene,
                        reward = status.rewards.orEmpty().firstOrNull { it.day == scene },
                        status = status
                    )
                }
            }

            // The hint switches on the same hasMissed flag that highlights the button, so the text
            // and the button colour always agree.
            Text(
                text = if (hasMissedDays) "You missed a day. Use the streak fix to keep your progress." else "Your streak will reset if you miss a day. Check in daily!",
                fontSize = 12.sp,
                color = Color(0x99000000),
                modifier = Modifier.fillMaxWidth(),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

@Composable
private fun SigninCard(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // The caller's modifier is applied after the outer padding, so a clickable passed in covers
    // the card itself but not the 16dp side margins. The shadow is drawn with clip = false so it
    // spreads outside the rounded shape.
    val shapes = RoundedCornerShape(12.dp)
    val shadowColor = Color(0x1A0077FF)
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 8.dp, end = 16.dp)
            .then(modifier)
            .shadow(
                elevation = 4.dp,
                shape = shapes,
                clip = false,
                ambientColor = shadowColor,
                spotColor = shadowColor
            ),
        shape = shapes,
        colors = CardDefaults.cardColors(containerColor = Color.White),
        content = content
    )
}

@Composable
private fun SigninActionButton(text: String, enabled: Boolean, highlighted: Boolean, onClick: () -> Unit) {
    // Disabled is checked first, so a Fix button that is disabled still draws the flat disabled
    // fill rather than the highlighted gradient.
    val brush = when {
        !enabled -> Brush.horizontalGradient(listOf(Color(0xFFC9D2E3), Color(0xFFC9D2E3)))
        highlighted -> Brush.horizontalGradient(listOf(Color(0xFFFF8C1C), Color(0xFFFFCB49)))
        else -> Brush.horizontalGradient(listOf(Color(0xFF0F9EFF), Color(0xFF00D3E6)))
    }
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier
            .width(72.dp)
            .height(20.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(brush)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                onClick = onClick
            )
            .padding(horizontal = 6.dp),
        contentAlignment = Alignment.Center
    ) {
        // The 60dp cap equals the 72dp box minus 6dp padding on each side, and longer labels are
        // cut with an ellipsis on a single line.
        Text(
            text = text,
            color = Color.White,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            modifier = Modifier.widthIn(max = 60.dp),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

@Composable
private fun SigninDayCell(
    modifier: Modifier,
    day: Int,
    reward: SigninReward?,
    status: SigninStatus
) {
    val signedDays = status.signedDays.orEmpty()
    val isSigned = day in signedDays
    val missedDays = status.missedDays.orEmpty()
    val isMissed = day in missedDays
    // cycleDay is clamped into the 1..7 row, so a value of 9 marks day 7 and 0 marks day 1.
    val currentDay = status.cycleDay.coerceIn(1, 7)
    val hasMissedDays = status.hasMissed
    val isTodaySigned = status.isTodaySigned
    // A cell counts as today only when no day is missed, today is not yet signed and that day is
    // not already in signedDays. For example, cycleDay 3 with no misses and nothing signed today
    // gives day 3 the today border and tinted icon.
    val isToday = day == currentDay && !hasMissedDays && !isTodaySigned && !isSigned
    // Only the most recent missed day is highlighted while it can still be fixed
    val isMissedLatest = hasMissedDays && !status.isTodayRepaired && isMissed && missedDays.lastOrNull() == day

    // Today takes precedence over the latest missed day, which takes precedence over the day-7
    // style; other days get no border and the plain background from the next block.
    val borderBrush = when {
        isToday -> Brush.verticalGradient(listOf(Color(0xFF0098FF), Color(0xFF00D9EA)))
        isMissedLatest -> Brush.verticalGradient(listOf(Color(0xFFFF8C1C), Color(0xFFFFCB49)))
        day == 7 -> Brush.verticalGradient(listOf(Color(0x338482FF), Color(0x338482FF)))
        else -> null
    }
    val backgroundBrush = when {
        isToday -> Brush.verticalGradient(listOf(Color(0x1A0F9EFF), Color(0x1A00B7C6)))
        isMissedLatest -> Brush.verticalGradient(listOf(Color(0x1AFF8C1C), Color(0x1AFFCB49)))
        day == 7 -> Brush.verticalGradient(listOf(Color(0x0F8482FF), Color(0x0F8482FF)))
        else -> Brush.verticalGradient(listOf(Color(0xFFF7F7F7), Color(0xFFF7F7F7)))
    }
    val shape = RoundedCornerShape(8.dp)
    // A "+N" label appears only for a positive amount; a null reward, a null amount or 0 all show
    // "+?". For example, amount 5 gives "+5".
    val rewardText = reward?.amount?.takeIf { it > 0 }?.let { "+$it" } ?: "+?"
    val rewardTextColor = if (day == 7) Color(0xFF524FFF) else Color(0x66000000)

    Column(
        modifier = modifier.height(96.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The reward icon, amount and status icon share one box and are placed by alignment: icon
        // centred, amount at top, status icon at bottom. The border is added through then, so a
        // day with no border brush keeps its modifier unchanged.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(72.dp)
                .clip(shape)
                .background(backgroundBrush)
                .then(
                    borderBrush?.let { brush ->
                        Modifier.border(width = 1.dp, brush = brush, shape = shape)
                    } ?: Modifier
                )
                .padding(vertical = 6.dp),
            contentAlignment = Alignment.TopStart
        ) {
            RewardIcon(
                reward = reward,
                modifier = Modifier.align(Alignment.Center)
            )
            Text(
                text = rewardText,
                color = rewardTextColor,
                fontSize = 12.sp,
                fontFamily = AppFonts.secondaryFontFamily,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                textAlign = TextAlign.Center,
                modifier = Modifier.align(Alignment.TopCenter)
            )
            SigninStatusIcon(
                signed = isSigned,
                missed = isMissed,
                today = isToday,
                modifier = Modifier.align(Alignment.BottomCenter)
            )
        }
        Text(
            text = "Day $day",
            color = Color.Black,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

@Composable
private fun SigninStatusIcon(
    signed: Boolean,
    missed: Boolean,
    today: Boolean,
    modifier: Modifier = Modifier
) {
    // Branches are checked in order, so a day in both signedDays and missedDays shows the signed
    // image. The today branch reuses the signed image with a tint, and isToday already excludes
    // signed days, so the two never collide.
    when {
        signed -> Image(
            painter = painterResource(id = R.drawable.U0),
            contentDescription = null,
            modifier = modifier
        )
        today -> Image(
            painter = painterResource(id = R.drawable.U0),
            contentDescription = null,
            modifier = modifier,
            colorFilter = ColorFilter.tint(Color(0xFF00C7EB))
        )
        missed -> Image(
            painter = painterResource(id = R.drawable.W0),
            contentDescription = null,
            modifier = modifier
        )
        else -> Image(
            painter = painterResource(id = R.drawable.V0),
            contentDescription = null,
            modifier = modifier
        )
    }
}

@Composable
private fun RewardIcon(reward: SigninReward?, modifier: Modifier = Modifier) {
    // One placeholder covers loading, load errors and a null model. A blank or missing iconUrl is
    // turned into null, so Coil shows the fallback image without making a request.
    val placeholder = painterResource(id = R.drawable.n0)
    AsyncImage(
        model = reward?.iconUrl?.takeIf { it.isNotBlank() },
        contentDescription = null,
        modifier = modifier,
        placeholder = placeholder,
        error = placeholder,
        fallback = placeholder,
        contentScale = ContentScale.Inside
    )
}

@Composable
private fun primaryActionText(status: SigninStatus, isLoading: Boolean): String {
    // The loading label wins, then "Fix" whenever a day is missed, else "Check in". The label is
    // shown even when the button is disabled, for example "Check in" after today is already
    // signed.
    return when {
        isLoading -> stringResource(R.string.m1)
        status.hasMissed -> "Fix"
        else -> "Check in"
    }
}

/**
 * Plain string formatting with no pluralisation, e.g. 3 gives "3-day streak" and 0 gives "0-day
 * streak".
 */
private fun streakLabel(days: Int) = "$days-day streak"
