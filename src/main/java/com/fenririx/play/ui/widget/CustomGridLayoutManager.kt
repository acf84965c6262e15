/*
 * Grid layout manager whose per-item accessibility hook skips the base implementation and only
 * clears the node's collection item info, so items expose no row or column position.
 */
package com.fenririx.play.ui.widget

import android.content.Context
import android.view.View
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CustomGridLayoutManager(
    context: Context, spanCount: Int
) : GridLayoutManager(context, spanCount) {

    public override fun onInitializeAccessibilityNodeInfoForItem(
        recycler: RecyclerView.Recycler, state: RecyclerView.State, host: View, info: AccessibilityNodeInfoCompat
    ) {
        info.setCollectionItemInfo(null)
    }
}
