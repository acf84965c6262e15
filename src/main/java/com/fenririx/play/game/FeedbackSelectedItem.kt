package com.fenririx.play.game

/**
 * isSelected is mutable and part of equals/hashCode, so toggling it changes equality.
 */
data class FeedbackSelectedItem(val reportId: String, val title: String, var isSelected: Boolean)
