/*
 * Groups suggested games, typed as Recommend, with a list of suggested word entries.
 */
package com.xiaomi.glgm.base.http.beans

import com.xiaomi.glgm.home.model.Recommend

data class SearchSuggestion(
    val suggestGames: List<Recommend>,
    val suggestWords: List<SearchSuggestionWord>,
)
