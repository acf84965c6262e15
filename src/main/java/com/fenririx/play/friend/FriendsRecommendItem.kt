/*
 * Renders the user at a given index as a RecommendCard, always passing "home_recently_recommend"
 * where RecommendsItem passes its own from value.
 */
package com.fenririx.play.friend

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.fenririx.nimlib.IMUserInfo

@Suppress("UNCHECKED_CAST")
class FriendsRecommendItem(
    private val items: List<*>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        with(scope) {
            RecommendCard(items[index] as IMUserInfo, "home_recently_recommend")
        }
    }
}
