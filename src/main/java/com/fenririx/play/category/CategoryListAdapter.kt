/*
 * Shows a vertical list of categories, each row holding a title and a nested horizontal list of
 * games. convert sets the title, makes it a child click target, and reuses or creates the row's
 * CategoryListHorizontalAdapter before giving it the row's games. A tap on a title comes back
 * through onItemChildClick and reports that row's category to onMoreClickListener. GIF animation
 * in the nested lists plays or pauses as rows attach and detach, and for all laid-out rows through
 * resumeOrPause. onGameClickListener reaches a nested adapter only when that adapter is created,
 * so it should be set before rows are bound.
 */
package com.fenririx.play.category

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenririx.adapter.BaseMultiItemQuickAdapter
import com.fenririx.adapter.BaseQuickAdapter
import com.fenririx.adapter.BaseQuickViewHolder
import com.fenririx.play.game.MoreMenuBinder
import com.fenririx.play.helper.ScreenHelper
import com.fenririx.play.home.GameItem
import com.xiaomi.glgm.R

class CategoryListAdapter(context: Context, list: List<CategoryItem>?) :
    BaseMultiItemQuickAdapter<CategoryItem, BaseQuickViewHolder>(context, list),
    BaseQuickAdapter.OnItemChildClickListener {
    private val loadMoreView: MoreMenuBinder

    var onGameClickListener: ((gameItem: GameItem) -> Unit)? = null

    var onMoreClickListener: ((category: String) -> Unit)? = null

    init {
        // Only view type 0 is registered, and convert binds nothing for any other type.
        addItemType(0, R.layout.item_category_page)
        // The adapter handles its own child clicks, which are the title taps registered in
        // convert.
        setOnItemChildClickListener(this)
        loadMoreView = MoreMenuBinder(context)
        setLoadMoreView(loadMoreView)
    }

    private fun createGameItemAdapter(helper: BaseQuickViewHolder, item: CategoryItem) {
        val rvItem = helper.getView<RecyclerView>(R.id.rv_game_item)
        // A recycled row keeps its nested adapter, so only the category is switched; the item
        // decoration is added only when the adapter is created, so offsets do not pile up on
        // reuse.
        val adapter = (rvItem.adapter as? CategoryListHorizontalAdapter)?.apply {
            setCategory(item.category)
        } ?: kotlin.run {
            CategoryListHorizontalAdapter(item.category).apply {
                setOnGameClickListener(this@CategoryListAdapter.onGameClickListener)
                setRecyclerView(rvItem)
            }.apply {
                rvItem.adapter = this
                rvItem.setHasFixedSize(true)
                rvItem.clipChildren = false
                rvItem.clipToPadding = false
                // Gap before every item except the first, on the start side (right in RTL)
                rvItem.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    // The offset is converted from dp once for each decoration, not on every
                    // layout pass.
                    val offset: Int = ScreenHelper.dp(16f, this@CategoryListAdapter.mContext)
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        val pos = parent.getChildLayoutPosition(view)
                        if (ScreenHelper.isRtl()) {
                            // A view being removed can report NO_POSITION (-1), which is not above
                            // 0, so it gets no gap.
                            outRect.right = if (pos > 0) offset else 0
                        } else {
                            outRect.left = if (pos > 0) offset else 0
                        }
                    }
                })
            }
        }
        // Runs for both reused and new adapters, so the nested list always shows the current row's
        // games.
        adapter.updateList(item.games)
    }

    override fun convert(helper: BaseQuickViewHolder, item: CategoryItem) {
        helper.run {
            if (itemViewType == 0) {
                setText(com.fenririx.advertisement.R.id.tv_title, item.title)

                addOnClickListener(com.fenririx.advertisement.R.id.tv_title)
                createGameItemAdapter(this, item)
            }
        }
    }

    override fun onViewAttachedToWindow(holder: BaseQuickViewHolder) {
        playOrPauseGifAnim(holder, true)
    }

    override fun onViewDetachedFromWindow(holder: BaseQuickViewHolder) {
        playOrPauseGifAnim(holder, false)
    }

    private fun playOrPauseGifAnim(helper: BaseQuickViewHolder, play: Boolean) {
        // Rows no longer bound to an adapter position are skipped.
        if (helper.bindingAdapterPosition != RecyclerView.NO_POSITION) {
            val verticalRV = helper.getView<RecyclerView>(R.id.rv_game_item)
            (verticalRV?.adapter as? CategoryListHorizontalAdapter)?.playOrPauseGifAnim(play)
        }
    }

    override fun onItemChildClick(baseQuickAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // A null item, for example when the position is out of range, reports nothing.
        getItem(position)?.let {
            onMoreClickListener?.invoke(it.category)
        }
    }

    /**
     * Only the children currently laid out in the outer list are reached, so rows held by the
     * recycler are not changed here.
     */
    fun resumeOrPause(play: Boolean) {
        recyclerView?.apply {
            for (i in 0 until this.childCount) {
                this.getChildAt(i)?.findViewById<RecyclerView?>(R.id.rv_game_item)?.adapter?.let {
                    (it as? CategoryListHorizontalAdapter)?.playOrPauseGifAnim(play)
                }
            }
        }
    }
}
