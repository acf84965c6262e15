package com.fenririx.play.category

import com.fenririx.play.home.GameItem

/**
 * Category labels plus paging state; targetPage starts at 1 like the loaders.
 */
data class CategoryLabelItems(
    val categoryItemList: MutableList<CategoryLabel> = mutableListOf(),
    var currentPageList: List<GameItem>? = null,
    var targetPage: Int = 1,
    var reset: Boolean = true,
    var lastPage: Boolean = false,
    var loadError: Boolean = false
)
