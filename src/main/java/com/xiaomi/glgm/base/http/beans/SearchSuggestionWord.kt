/*
 * Wraps a single suggestion string so word lists hold typed entries.
 */
package com.xiaomi.glgm.base.http.beans

data class SearchSuggestionWord(
    val word: String,
)
