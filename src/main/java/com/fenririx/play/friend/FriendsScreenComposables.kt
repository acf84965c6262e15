/*
 * Supplies two reusable lazy-list item lambdas for the friends screen: a full-width colored
 * divider band and a single-line section title. Both are stored as values with a LazyItemScope
 * receiver, so a list can pass them directly as the content of an item without wrapping them in
 * another lambda.
 */
package com.fenririx.play.friend

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenririx.play.ui.AppFonts
import com.xiaomi.glgm.R

object FriendsScreenComposables {
    /**
     * Draws an 8 dp tall band across the full row width, filled with the R.color.s resource, to
     * separate groups of list items.
     */
    val dividerItem: @Composable (LazyItemScope.() -> Unit) = {
        Spacer(
                modifier = Modifier
                    .height(8.dp)
                    .fillMaxWidth()
                    .background(colorResource(R.color.s)))
    }

    /**
     * Fixes the row at 54 dp and centers the text vertically inside it with wrapContentHeight, so
     * the title sits in the middle of a fixed-height row whatever its own line height; long titles
     * are cut to one line with an ellipsis.
     */
    val titleItem: @Composable (LazyItemScope.() -> Unit) = {
        Text(
                text = stringResource(R.string.m2),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(54.dp)
                    .padding(horizontal = 16.dp, vertical = 0.dp)
                    .wrapContentHeight(Alignment.CenterVertically),
                color = colorResource(R.color.v),
                fontSize = 18.sp,
                fontFamily = AppFonts.secondaryFontFamily,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
    }
}
