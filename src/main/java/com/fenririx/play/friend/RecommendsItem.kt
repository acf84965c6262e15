/*
 * Renders the user at a given index as a RecommendCard tagged with from, which may be null; an
 * entry that is not IMUserInfo throws ClassCastException.
 */
package com.fenririx.play.friend

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.fenririx.nimlib.IMUserInfo

@Suppress("UNCHECKED_CAST")
class RecommendsItem(
    private val items: List<*>,
    private val from: String?,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        with(scope) {
            RecommendCard(items[index] as IMUserInfo, from)
        }
    }
}
