/*
 * Checks the load-more footer of BaseMultiItemQuickAdapter. It must ask once per page however
 * often it binds, ask again on a tap after loadMoreFail, and stop asking after loadMoreEnd. The
 * adapter holds two items of view type 0 plus the footer set by setLoadMoreView. bindFooter
 * creates and binds a fresh holder at the last position each time, as scrolling to the end would.
 */
package com.fenririx.adapter

import android.view.View
import android.widget.FrameLayout
import adapter.ItemTypeProvider
import com.fenririx.play.game.MoreMenuBinder
import com.xiaomi.glgm.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BaseQuickAdapterTest {
    private val context = RuntimeEnvironment.getApplication()

    private val adapter = object : BaseMultiItemQuickAdapter<ItemTypeProvider, BaseQuickViewHolder>(
        context, List(2) { ItemTypeProvider { 0 } }
    ) {
        init {
            addItemType(0, R.layout.a0)
            setLoadMoreView(MoreMenuBinder(context))
        }

        override fun convert(helper: BaseQuickViewHolder, item: ItemTypeProvider) {}
    }

    private fun bindFooter(): BaseQuickViewHolder {
        // The footer is taken to sit after the two items, at itemCount - 1.
        val position = adapter.itemCount - 1
        val holder = adapter.createViewHolder(FrameLayout(context), adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        return holder
    }

    @Test
    fun footerAsksOnceAPageRetriesOnTapAfterFailureAndStopsAtTheEnd() {
        var requests = 0
        adapter.setOnLoadMoreListener({ requests++ }, null)
        bindFooter()
        bindFooter()
        // Binding the footer a second time for the same page must not request again.
        assertEquals(1, requests)

        adapter.loadMoreFail()
        val failed = bindFooter()
        // After loadMoreFail, the footer shows P3, and a tap on its item view lets the next bind
        // ask again, bringing requests to 2.
        assertEquals(View.VISIBLE, failed.getView<View>(R.id.P3).visibility)
        failed.itemView.performClick()
        bindFooter()
        assertEquals(2, requests)

        adapter.loadMoreEnd(false)
        val end = bindFooter()
        // After loadMoreEnd(false), binding asks nothing more.
        assertEquals(2, requests)
        assertEquals(View.VISIBLE, end.getView<View>(R.id.O3).visibility)
        // Q3 is INVISIBLE rather than GONE, so it keeps its space in the footer.
        assertEquals(View.INVISIBLE, end.getView<View>(R.id.Q3).visibility)
    }
}
