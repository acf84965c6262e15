package com.fenririx.play.ui.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing around each item of a list: [space] on both sides along [orientation]'s cross axis
 * (left and right for RecyclerView.VERTICAL), [top] and [bottom] on the other.
 */
class SpaceItemDecoration(
    private val space: Int,
    private val top: Int,
    private val bottom: Int,
    private val orientation: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(space, top, space, bottom)
        } else {
            outRect.set(top, space, bottom, space)
        }
    }
}
