/*
 * Adds a 15 dp gap above every RecyclerView item except the one at layout position 0.
 */
package com.fenririx.play.home

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenririx.play.helper.DeviceInfo

class TopSpaceItemDecoration(view: RecyclerView) : RecyclerView.ItemDecoration() {

    /**
     * Converted to pixels once, using the context of the RecyclerView passed at construction.
     */
    private val offset = DeviceInfo.dpToPx(15F, view.context)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildLayoutPosition(view)
        outRect.top = if (position == 0) 0 else offset
    }
}
