/*
 * Holds no-op composable placeholders for places where a screen expects content to show for an
 * empty list or an empty state.
 */
package com.fenririx.play.friend

import androidx.compose.runtime.Composable

object MessagesScreenComposables {
    val emptyListContent: @Composable ((List<*>) -> Unit) = { /* EMPTY */ }

    val emptyContent: @Composable (() -> Unit) = { /* EMPTY */ }
}
