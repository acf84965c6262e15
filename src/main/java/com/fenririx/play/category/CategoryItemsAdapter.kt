/*
 * Binds a mixed list of game items for a category screen: type-0 tiles show a square icon and a
 * name, type-3 rows show a name with a tappable child view, and type-5 rows host a native ad view.
 * The init block registers the three layouts and installs the adapter itself as both item and
 * child click listener, so taps flow into onItemClick and onItemChildClick and out through the two
 * public callbacks. Icon animations start and stop as holders attach and detach, or all at once
 * through resumeOrPause. Impressions and clicks are reported to Firebase with the same parameter
 * set.
 */
package com.fenririx.play.category

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.image.AnimationControl
import app.image.ImageLoader
import com.fenririx.adapter.BaseMultiItemQuickAdapter
import com.fenririx.adapter.BaseQuickAdapter
import com.fenririx.adapter.BaseQuickViewHolder
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.game.MoreMenuBinder
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.home.GameItem
import com.xiaomi.glgm.R
import kotlin.math.abs

class CategoryItemsAdapter(context: Context) :
    BaseMultiItemQuickAdapter<GameItem, BaseQuickViewHolder>(context, null),
    BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Side in pixels of each type-0 icon, computed once in init and applied to every bound icon.
     */
    private val itemSize: Int
    /**
     * Receives card, game id and game name, in that order, from a type-3 child click.
     */
    var onCategoryClickListener: ((String, String, String) -> Unit)? = null
    var onGameClickListener: ((GameItem) -> Unit)? = null
    /**
     * Time of the last accepted game tap; taps within 1000 ms of it are dropped.
     */
    private var lastClickTime: Long = 0

    /**
     * Type-0 tiles take one span and every other type takes three, so each non-tile row is as wide
     * as three tiles.
     */
    fun getSpanSize(position: Int): Int {
        return if (getItemViewType(position) == 0) 1 else 3
    }

    override fun convert(helper: BaseQuickViewHolder, item: GameItem) {
        when (helper.itemViewType) {
            0 -> {
                helper.getView<View>(R.id.n0)?.contentDescription = item.gameName

                // game img
                helper.getView<View?>(R.id.i2)?.layoutParams?.let {
                    it.width = itemSize
                    it.height = itemSize
                }
                helper.setText(R.id.a8, item.gameName)
                ImageLoader.loadWithPlaceholder(item.icon, helper.getView<ImageView>(R.id.i2), R.drawable.b0)
                // The impression is sent from binding, but reportShowGame skips items already
                // flagged, so rebinding on scroll does not send it again.
                reportShowGame(item)
            }

            3 -> {
                helper.setText(R.id.a8, item.gameName)
                    ?.addOnClickListener(R.id.Z6)
            }

            5 -> {
                // Padding is cleared before the ad attaches into the frame; nothing happens if the
                // frame or the item's ad is absent.
                helper.getView<FrameLayout>(R.id.w)?.apply {
                    setPadding(0, 0, 0, 0)
                }?.let {
                    item.nativeAd?.attachTo(it)
                }
            }
        }
    }

    init {
        addItemType(0, R.layout.i0)
        addItemType(3, R.layout.j0)
        addItemType(5, R.layout.u0)

        setLoadMoreView(MoreMenuBinder(context))
        setOnItemClickListener(this)
        setOnItemChildClickListener(this)
        // Example: with a 1080 px screen and dpToPx(48f) giving 144, 1080*10/13 is 830 by integer
        // division, and (830 - 144) / 3 gives 228 px per side.
        itemSize =
            (DeviceInfo.getScreenWidth(context) * 10 / 13 - DeviceInfo.dpToPx(
                48f,
                context
            )) / 3
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = getItem(position)
        // Only type-3 rows react, and only when both card and gameId are non-empty, which makes
        // the !! on them hold.
        if (item != null) {
            when (item.itemType) {
                3 -> {
                    if (!TextUtils.isEmpty(item.card) && !TextUtils.isEmpty(item.gameId)) {
                        onCategoryClickListener?.invoke(item.card!!, item.gameId!!, item.gameName)
                    }
                }
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // abs also covers a clock set backward. The time is recorded only after the tap passes the
        // type check, so taps on non-tile rows do not start the 1000 ms window.
        if (abs(System.currentTimeMillis() - lastClickTime) < 1000) {
            return
        }
        // The view type is looked up at the adapter position, counting header views, while
        // onItemClickImpl fetches the item by the data position.
        val itemType = getItemViewType(headerLayoutCount + position)
        if (itemType != 0) return
        lastClickTime = System.currentTimeMillis()
        onItemClickImpl(position)
    }

    private fun onItemClickImpl(position: Int) {
        val item = getItem(position)
        if (item != null) {
            onGameClickListener?.invoke(item)
            reportClickGame(item)
        }
    }

    private fun playOrPauseGifAnim(holder: BaseQuickViewHolder, playOrPause: Boolean) {
        // Holders no longer bound to a position are skipped, and only type-0 items have their icon
        // animation toggled.
        if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
            val item = holder.adapter.getItem(holder.bindingAdapterPosition)
            if (item is GameItem && item.itemType == 0) {
                holder.getView<ImageView?>(R.id.i2)?.apply {
                    AnimationControl.setAnimationRunning(this, playOrPause)
                }
            }
        }
    }

    /**
     * Walks every child view currently in the RecyclerView, whatever its type, and toggles the
     * animation on any icon view with id i2 found there.
     */
    fun resumeOrPause(resume: Boolean) {
        (recyclerView as? ViewGroup)?.run {
            for (i in 0 until childCount) {
                getChildAt(i).run {
                    findViewById<ImageView>(R.id.i2)?.also {
                        AnimationControl.setAnimationRunning(it, resume)
                    }
                }
            }
        }
    }

    override fun onViewAttachedToWindow(holder: BaseQuickViewHolder) {
        playOrPauseGifAnim(holder, true)
    }

    override fun onViewDetachedFromWindow(holder: BaseQuickViewHolder) {
        playOrPauseGifAnim(holder, false)
    }

    /**
     * Sent on every accepted click; a null game id, source, card or type becomes an empty string.
     */
    private fun reportClickGame(item: GameItem) {
        val params = mutableMapOf<String, String>().apply {
            this["position"] = item.position.toString()
            this["game_id"] = item.gameId ?: ""
            this["game_name"] = item.gameName
            this["source"] = item.source ?: ""
            this["card"] = item.card ?: ""
            this["type"] = item.type ?: ""
            this["tab"] = "category"
        }
        FirebaseReportHelper.reportWithParams("click_game_page", params)
    }

    private fun reportShowGame(item: GameItem) {
        if (item.isReported) return

        val params = mutableMapOf<String, String>().apply {
            this["position"] = item.position.toString()
            this["game_id"] = item.gameId ?: ""
            this["game_name"] = item.gameName
            this["source"] = item.source ?: ""
            this["card"] = item.card ?: ""
            this["type"] = item.type ?: ""
            this["tab"] = "category"
        }
        FirebaseReportHelper.reportWithParams("imp_game_page", params)
        // The flag is set after sending, so each GameItem instance yields at most one impression
        // event.
        item.isReported = true
    }
}
