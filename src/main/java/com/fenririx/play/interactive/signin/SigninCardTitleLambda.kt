/*
 * Renders the sign-in card title as 14sp text from a string resource, padded 16dp horizontally and
 * 14dp vertically, in a fixed packed-ARGB color. It is invoked from the shared ColumnScope lambda
 * in SigninComposableSingletons.
 */
package com.fenririx.play.interactive.signin

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.xiaomi.glgm.R

object SigninCardTitleLambda {
	@Composable
	fun renderCardTitle(columnScope: ColumnScope) {
		Text(
			text = stringResource(R.string.m1),
			modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
			color = Color(4281612864L),
			fontSize = 14.sp
		)
	}
}
