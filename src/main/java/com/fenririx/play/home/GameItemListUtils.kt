package com.fenririx.play.home

/**
 * 判断列表非空且第一个元素是错误项（ITEM_TYPE_ERROR）。
 */
fun List<GameItem>.isErrorList(): Boolean {
    // False for an empty list; only the first element's item type counts.
    return isNotEmpty() && get(index = 0).itemViewType == GameItem.ITEM_TYPE_ERROR
}
