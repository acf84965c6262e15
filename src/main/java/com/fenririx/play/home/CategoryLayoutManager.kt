package com.fenririx.play.home

import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Two rows that scroll horizontally, with items staggered across the rows.
 */
class CategoryLayoutManager : StaggeredGridLayoutManager(2, HORIZONTAL) {
    // Exceptions thrown by the base layout manager are swallowed
    override fun onScrollStateChanged(state: Int) {
        try {
            super.onScrollStateChanged(state)
        } catch (ignored: Exception) {

        }
    }
}
