/*
 * True only when a non-empty list starts with an error-type item.
 */
package com.fenririx.play.home

fun List<GameItem>.isErrorList(): Boolean =
    isNotEmpty() && this[0].itemViewType == GameItem.ITEM_TYPE_ERROR
