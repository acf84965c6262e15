/*
 * True when a first item exists and its view type is 100.
 */
package com.fenririx.play.task

fun List<TaskCenterBaseItem>.isFirstItemComplete() =
    isNotEmpty() && this[0].itemViewType == 100
