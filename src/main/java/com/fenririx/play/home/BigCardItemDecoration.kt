/*
 * Insets the cards of a horizontal row: each card gets the adapter's edgeMargin on its right, and
 * only the card at the visual start also gets it on its left.
 */
package com.fenririx.play.home

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenririx.play.helper.DeviceInfo

class BigCardItemDecoration(item: GameItem, private val adapter: HomeAdapter): RecyclerView.ItemDecoration() {
    val count = item.cardList?.size ?: 0
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.right = adapter.edgeMargin
        val position = parent.getChildLayoutPosition(view)
        if (DeviceInfo.isRtl()) {
            // In RTL the last card sits at the left edge, so with 5 cards only position 4 gets the
            // left inset.
            if (position == count - 1){
                outRect.left = adapter.edgeMargin
            }
        } else {
            if (position == 0) {
                outRect.left = adapter.edgeMargin
            }
        }
    }
}
