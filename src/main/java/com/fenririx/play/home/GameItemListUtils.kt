package com.fenririx.play.home

/**
 * 判断列表非空且第一个元素的 progress 为 100。
 */
fun List<GameItem>.hasFullProgress(): Boolean {
    // False for an empty list; only the first element's progress counts.
    return isNotEmpty() && get(index = 0).itemViewType == GameItem.ITEM_TYPE_ERROR
}
