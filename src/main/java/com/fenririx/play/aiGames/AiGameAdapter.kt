/*
 * Shows the user's AI games as one item type, 99, with icon and name, and reports show and click
 * events under the "ai_my_game" tab. The adapter registers itself as its own click and long-click
 * listener and forwards the tapped GameItem to the optional callbacks. It debounces taps through
 * one timestamp shared by all rows. Show reporting is gated by the item's isReported flag, so
 * rebinding the same object does not report it again.
 */
package com.fenririx.play.aiGames

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.fenririx.adapter.BaseMultiItemQuickAdapter
import com.fenririx.adapter.BaseQuickAdapter
import com.fenririx.adapter.BaseQuickViewHolder
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.game.MoreMenuBinder
import com.fenririx.play.home.GameItem
import com.xiaomi.glgm.R
import app.image.ImageLoader
import kotlin.math.abs

class AiGameAdapter(context: Context, data: MutableList<GameItem>?) :
    BaseMultiItemQuickAdapter<GameItem, BaseQuickViewHolder>(context, data), BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.OnItemLongClickListener {
    var onGameClickListener: ((GameItem) -> Unit)? = null
    var onGameLongClickListener: ((GameItem) -> Unit)? = null
    private val loadMoreView: MoreMenuBinder
    private var lastClickTime = 0L

    init {
        addItemType(99, R.layout.l0)
        loadMoreView = MoreMenuBinder(context)
        setLoadMoreView(loadMoreView)

        setOnItemClickListener(this)
        setOnItemLongClickListener(this)
    }
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Ignore clicks within one second of the previous one
        if (abs(System.currentTimeMillis() - lastClickTime) < 1000L) {
            return
        }

        val item = getItem(position)
        if (item != null) {
            onGameClickListener?.invoke(item)

            reportGameEvent(item, position, "click")
        }

        // Only accepted taps update the timestamp, so rapid blocked taps do not extend the window.
        // It is updated even when no item exists at that position.
        lastClickTime = System.currentTimeMillis()
    }

    override fun onItemLongClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ): Boolean {
        // Returning false when no item exists leaves the long press unconsumed. Otherwise the
        // press is consumed even when no listener is set.
        val item = getItem(position) ?: return false
        onGameLongClickListener?.invoke(item)
        return true
    }

    private fun reportGameEvent(game: GameItem, position: Int, eventType: String) {
        // A null card, id, source or type is reported as an empty string, so every event carries
        // the same keys.
        val params = mutableMapOf<String, String>().apply {
            put("position", position.toString())
            put("card", game.card ?: "")
            put("event_type", eventType)
            put("game_id", game.gameId ?: "")
            put("game_name", game.gameName)
            put("source", game.source ?: "")
            put("type", game.type ?: "")
            put("tab", "ai_my_game")
        }
        FirebaseReportHelper.reportWithParams("ai_game_card", params)
    }

    override fun convert(helper: BaseQuickViewHolder, item: GameItem) {
        // Stores the current adapter position on the item each time it is bound.
        item.position = helper.bindingAdapterPosition

        if (helper.itemViewType == 99) {
            ImageLoader.loadWithPlaceholder(item.iconUrl, helper.getView<ImageView>(R.id.i2), R.drawable.a0)

            helper.setText(R.id.a8, item.gameName)

            // Report the "show" event only once per item
            if (!item.isReported) {
                // The flag is set before reporting and lives on the GameItem itself, so a fresh
                // list of new objects will report again.
                item.isReported = true
                reportGameEvent(item, helper.bindingAdapterPosition, "show")
            }
        }
    }
}
