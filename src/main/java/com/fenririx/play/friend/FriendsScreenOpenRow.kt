/*
 * Renders a centered, tappable row made of a one-line label followed by an icon, as a lazy-list
 * item. A tap sets the MutableState<Boolean> passed in at construction to true, and whoever owns
 * that state reacts to it. Nothing in this class ever sets the flag back to false, so resetting it
 * is up to the owner.
 */
package com.fenririx.play.friend

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenririx.play.ui.AppFonts
import com.xiaomi.glgm.R

/**
 * openAnd is owned by the caller; this row only ever writes true into it.
 */
class FriendsScreenOpenRow(private val openAnd: MutableState<Boolean>) {
    /**
     * Sets the flag unconditionally, so tapping again while it is already true just writes the
     * same value.
     */
    private fun openPanel(open: MutableState<Boolean>) {
        open.value = true
    }

    /**
     * Declared as a LazyItemScope extension, so it can only be called from inside a lazy-list item
     * block, for example by wrapping the call in with(row) { renderItem() }.
     */
    @Composable
    fun LazyItemScope.renderItem() {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 8.dp)
                .noRippleClickable {
                    // The click modifier is on the Row itself, so the tap target spans the full
                    // row width, not just the label and icon.
                    openPanel(openAnd)
                }
        ) {
            Text(
                text = stringResource(R.string.m0),
                color = colorResource(R.color.m),
                fontSize = 12.sp,
                fontFamily = AppFonts.tertiaryFontFamily,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // Keeps a 4 dp gap between the label and the icon; the icon reuses the label string as
            // its content description.
            Spacer(modifier = Modifier.width(4.dp))
            Image(
                painter = painterResource(R.drawable.S),
                contentDescription = stringResource(R.string.m0)
            )
        }
    }
}
