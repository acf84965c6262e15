/*
 * Holds the state of a paged category list: collected items, the latest page, the next page to
 * request, and flags.
 */
package com.fenririx.play.category

import com.fenririx.play.home.GameItem

data class CategoryLabelItems(
    val categoryItemList: MutableList<GameItem> = mutableListOf(),
    var currentPageList: MutableList<GameItem>? = null,
    var targetPage: Int = 1,
    var isReset: Boolean = true,
    var isLastPage: Boolean = false,
    var isLoadError: Boolean = false
)
