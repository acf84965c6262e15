/*
 * Shows a category's game list as two row kinds: game rows with icon, name and summary, and native
 * ad rows whose ad is attached into a container. The adapter registers itself as its own item
 * click listener. A click forwards the game to the external callback, tags the item with the
 * current category and reports a click event. Binding a game row reports an impression the first
 * time that item is bound. Attach and detach events start and stop animation on the row icon.
 */
package com.fenririx.play.category

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.fenririx.adapter.BaseMultiItemQuickAdapter
import com.fenririx.adapter.BaseQuickAdapter
import com.fenririx.adapter.BaseQuickViewHolder
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.game.MoreMenuBinder
import com.fenririx.play.home.GameItem
import com.xiaomi.glgm.R
import app.image.AnimationControl
import app.image.ImageLoader
import kotlin.math.abs

class CategoryGamesAdapter(context: Context, list: List<GameItem>?) : BaseMultiItemQuickAdapter<GameItem, BaseQuickViewHolder>(context, list),
    BaseQuickAdapter.OnItemClickListener {
    /**
     * Set by the hosting screen. It runs before the item's card is set to the category, so the
     * callback sees the item's previous card value.
     */
    var onGameClickListener: ((GameItem) -> Unit)? = null
    private val loadMoreView: MoreMenuBinder
    var category: String? = null
    private var lastClickTime: Long = 0

    /**
     * View type 0 is a game row and type 5 is an ad row. Any other type binds nothing in convert.
     */
    init {
        addItemType(0, R.layout.h0)
        addItemType(5, R.layout.u0)
        setOnItemClickListener(this)
        loadMoreView = MoreMenuBinder(context)
        setLoadMoreView(loadMoreView)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Ignore repeated clicks within one second
        if (abs(System.currentTimeMillis() - lastClickTime) < 1000) {
            return
        }
        val item = getItem(position)
        if (item != null) {
            if (onGameClickListener != null) {
                onGameClickListener!!.invoke(item)
            }
            item.card = category
            reportGameEvent("click_game_page", item, position)
        }
        // Updated even when no item exists at the position, so a tap on an empty slot also starts
        // a new one-second window.
        lastClickTime = System.currentTimeMillis()
    }

    /**
     * Null category, game id, source and type are sent as empty strings; the name is passed
     * through as is.
     */
    private fun reportGameEvent(eventName: String, item: GameItem, position: Int) {
        val map: MutableMap<String, String?> = LinkedHashMap()
        map["position"] = position.toString()
        map["card"] = category ?: ""
        map["game_id"] = item.gameId ?: ""
        map["game_name"] = item.name
        map["source"] = item.source ?: ""
        map["type"] = item.type ?: ""
        map["tab"] = "category_detail"
        FirebaseReportHelper.reportWithParams(eventName, map)
    }

    override fun convert(helper: BaseQuickViewHolder, item: GameItem) {
        item.position = helper.bindingAdapterPosition
        when (helper.itemViewType) {
            0 -> {
                ImageLoader.loadWithPlaceholder(item.icon, helper.getView<ImageView>(R.id.F2), R.drawable.b0)
                helper.setText(R.id.b7, item.name)
                helper.setText(R.id.J4, item.summary)
                val tvDesc = helper.getView<TextView>(R.id.J4)
                tvDesc?.contentDescription = item.summary
                // The flag lives on the item, so rebinding the same item while scrolling reports
                // the impression only once.
                if (!item.isReported) {
                    item.isReported = true
                    reportGameEvent("imp_game_page", item, helper.bindingAdapterPosition)
                }
            }

            5 -> {
                val adContainer = helper.getView<FrameLayout>(R.id.w)
                if (adContainer != null) {
                    val nativeAdHolder = item.nativeAd
                    nativeAdHolder?.attachTo(adContainer)
                }
            }

            else -> {}
        }
    }

    override fun onViewAttachedToWindow(holder: BaseQuickViewHolder) {
        // The safe cast skips holders that have no ImageView under that id, such as ad rows.
        val icon = holder.getView<View>(R.id.F2) as? ImageView
        if (icon != null) {
            AnimationControl.setAnimationRunning(icon, true)
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseQuickViewHolder) {
        val icon = holder.getView<View>(R.id.F2) as? ImageView
        if (icon != null) {
            AnimationControl.setAnimationRunning(icon, false)
        }
    }
}
