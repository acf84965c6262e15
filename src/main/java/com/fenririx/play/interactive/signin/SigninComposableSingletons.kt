/*
 * Holds one reusable composable ColumnScope lambda that draws the card title by delegating to
 * SigninCardTitleLambda.
 */
package com.fenririx.play.interactive.signin

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

object SigninComposableSingletons {
	val cardTitleLambda: @Composable ColumnScope.() -> Unit = {
		SigninCardTitleLambda.renderCardTitle(this)
	}
}
