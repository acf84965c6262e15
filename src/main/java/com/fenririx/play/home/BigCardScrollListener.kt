/*
 * Tracks the horizontal scroll direction and, when the list comes to rest, passes the range of
 * fully visible cards and the last direction to the big card adapter.
 */
package com.fenririx.play.home

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref

class BigCardScrollListener(private val recyclerView: RecyclerView, private val bigCardAdapter: Ref.ObjectRef<HomeBigCardAdapter>) : RecyclerView.OnScrollListener(){
    private var isScrollingLeft: Boolean = true

    private fun updateScrollEvent() {
        val lm = recyclerView.layoutManager
        if (lm is LinearLayoutManager) {
            // These return RecyclerView.NO_POSITION when no card is fully visible, and that value
            // is passed on unchanged.
            val startPosition = lm.findFirstCompletelyVisibleItemPosition()
            val endPosition = lm.findLastCompletelyVisibleItemPosition()
            // The Ref is read at call time, so its element can be set after this listener is
            // built.
            bigCardAdapter.element.updateItemState(startPosition, endPosition, isScrollingLeft)
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when(newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                updateScrollEvent()
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Only the last delta before idle is kept, and a dx of 0 counts as not scrolling left.
        isScrollingLeft = dx > 0
    }
}
