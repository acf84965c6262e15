/*
 * Binds favourite or history game items into one shared row layout and turns taps into callbacks
 * plus analytics events. The page type decides whether long-press is enabled and which description
 * text is shown. The card string goes into every event and onto each clicked item. Each bound item
 * records its adapter position, which removeItem later uses to notify the list.
 */
package com.fenririx.play.favourite

import android.content.Context
import android.view.View
import app.image.ImageLoader
import com.fenririx.adapter.BaseMultiItemQuickAdapter
import com.fenririx.adapter.BaseQuickAdapter
import com.fenririx.adapter.BaseQuickViewHolder
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.game.MoreMenuBinder
import com.fenririx.play.home.GameItem
import com.xiaomi.glgm.R
import kotlin.math.abs
import kotlin.random.Random

class FavouriteDetailAdapter(context: Context, list: List<GameItem>?, private var type: Int, private var card: String) :
    BaseMultiItemQuickAdapter<GameItem, BaseQuickViewHolder>(context, list),
    BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener {
    /**
     * Epoch milliseconds of the last handled click; it starts at 0, so the first click always
     * passes the one-second check.
     */
    private var lastClickTime: Long = 0
    private val loadMoreView: MoreMenuBinder
    var onGameClickListener: ((GameItem) -> Unit)? = null
    var onGameLongClickListener: ((GameItem) -> Unit)? = null

    /**
     * View types 0, 11, 15, 16 and 99 all map to the same layout, so each supported type renders
     * as the same row.
     */
    init {
        addItemType(0, R.layout.item_favourite_game)
        addItemType(11, R.layout.item_favourite_game)
        addItemType(16, R.layout.item_favourite_game)
        addItemType(15, R.layout.item_favourite_game)
        addItemType(99, R.layout.item_favourite_game)
        loadMoreView = MoreMenuBinder(context)
        setLoadMoreView(loadMoreView)
        setOnItemClickListener(this)
        // Long-press is only wired on the favourites page, so onGameLongClickListener never fires
        // on the history page.
        if (type == FavouriteDetailViewModel.TYPE_FAV) {
            setOnItemLongClickListener(this)
        }
    }

    /**
     * A missing game id, source or type is sent as an empty string, and tab is fixed to collect
     * for every event.
     */
    private fun reportGameEvent(eventName: String, item: GameItem, position: Int) {
        val pars: MutableMap<String, String> = mutableMapOf()
        pars.put("position", position.toString())
        pars.put("card", card)
        pars.put("game_id", item.gameId ?: "")
        pars.put("game_name", item.gameName)
        pars.put("source", item.source ?: "")
        pars.put("type", item.gameType ?: "")
        pars.put("tab", "collect")
        FirebaseReportHelper.reportWithParams(eventName, pars)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // ignore clicks within one second of the previous one
        if (abs(System.currentTimeMillis() - lastClickTime) < 1000L) {
            return
        }
        getItem(position)?.let {
            // card and launchFrom are written onto the item before the listener runs, so the
            // listener sees this page's values.
            it.card = card
            // launchFrom is 2 for favourites, 1 for history and 0 for any other page type.
            it.launchFrom = when(type) {
                FavouriteDetailViewModel.TYPE_FAV -> 2
                FavouriteDetailViewModel.TYPE_HISTORY -> 1
                else -> 0
            }
            onGameClickListener?.invoke(it)
            reportGameEvent("click_game_page", it, position)
        }
        // This is updated even when position has no item, so a tap there still restarts the
        // one-second window.
        lastClickTime = System.currentTimeMillis()
    }

    /**
     * Returns true only when an item exists at position, which tells the base adapter that the
     * long press was consumed.
     */
    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int): Boolean {
        getItem(position)?.let {
            onGameLongClickListener?.invoke(it)
            return true
        }
        return false
    }

    fun removeItem(item: GameItem) {
        notifyItemRemoved(item.position)
        notifyItemRangeChanged(item.position, data.size)
        data.remove(item)
    }

    override fun convert(helper: BaseQuickViewHolder, item: GameItem) {
        // Stores the binding position on the item so that removeItem can notify the matching row.
        item.position = helper.bindingAdapterPosition
        when (helper.itemViewType) {
            0, 11, 99, 15, 16 -> {
                ImageLoader.loadWithPlaceholder(item.icon, helper.getView(R.id.iv_game_icon), R.drawable.ic_game_default)
                helper.setText(R.id.tv_game_name, item.gameName)
                when (type) {
                    FavouriteDetailViewModel.TYPE_FAV -> {
                        val k = Random.nextInt(2, 500)
                        helper.setText(R.id.tv_game_desc, mContext.resources.getQuantityString(R.plurals.favourite_count, k, k))
                    }
                    FavouriteDetailViewModel.TYPE_HISTORY -> {
                        val k = Random.nextInt(2, 5000)
                        helper.setText(R.id.tv_game_desc, mContext.resources.getQuantityString(R.plurals.played_count, k, k))
                    }
                    else -> helper.setText(R.id.tv_game_desc, "")
                }
                // The flag lives on the item, so the impression is sent once per item object even
                // if the row is rebound while scrolling.
                if (!item.isReported) {
                    item.isReported = true
                    reportGameEvent("imp_game_page", item, helper.bindingAdapterPosition)
                }
            }
        }
    }
}
