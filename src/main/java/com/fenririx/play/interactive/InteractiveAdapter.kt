/*
 * Binds game cards and section titles for the interactive tab's list and reports impressions and
 * clicks to Firebase. The base adapter calls convert for each row. View type 0 rows are sized into
 * square cells and filled by covertGameView, which also logs the impression. Type 4 rows only show
 * a title. Taps arrive through onItemClick, which the init block registers as the item click
 * listener. Each accepted tap is forwarded to onGameCardClickListener and then reported.
 */
package com.fenririx.play.interactive

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenririx.adapter.BaseMultiItemQuickAdapter
import com.fenririx.adapter.BaseQuickAdapter
import com.fenririx.adapter.BaseQuickViewHolder
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.game.MoreMenuBinder
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.home.GameItem
import com.xiaomi.glgm.R
import app.image.ImageLoader
import kotlin.math.abs

class InteractiveAdapter(
    context: Context,
    datas: List<GameItem>?
) : BaseMultiItemQuickAdapter<GameItem, BaseQuickViewHolder>(context, datas), BaseQuickAdapter.OnItemClickListener {
    /**
     * Time of the last accepted tap, used to ignore repeat taps within one second.
     */
    private var lastClickTime: Long = 0L
    var onGameCardClickListener: ((GameItem) -> Unit)? = null

    init {
        // Registers game cards as type 0 and title rows as type 4; these numbers must match the
        // branches in convert and getSpanSize.
        addItemType(0, R.layout.E0)
        addItemType(4, R.layout.x0)
        setLoadMoreView(MoreMenuBinder(context))

        setOnItemClickListener(this)
    }

    // three cells per row across the screen width, minus 48dp of margins
    private val itemSize = (DeviceInfo.getScreenWidth(context) - DeviceInfo.dpToPx(48F, context)) / 3
    private val edgeMargin = DeviceInfo.dpToPx(12F, context)
    private val spanMargin = DeviceInfo.dpToPx(8F, context)

    /**
     * Game cards take one span and every other type takes three, so a title row fills a whole row
     * of three cells.
     */
    fun getSpanSize(position: Int): Int = if (getItemViewType(position) == 0) 1 else 3

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // abs also blocks taps if the clock moved backwards by less than a second since the last
        // accepted tap.
        if (abs(System.currentTimeMillis() - lastClickTime) < 1000L) {
            return
        }
        lastClickTime = System.currentTimeMillis()
        // The view type is looked up at the position shifted by headerLayoutCount, while getItem
        // below uses the unshifted position.
        val type = getItemViewType(headerLayoutCount + position)
        if (type == 0) {
            val item = getItem(position)
            if (item != null) {
                onGameCardClickListener?.invoke(item)
                reportClickGame(item)
            }
        }
    }

    override fun convert(helper: BaseQuickViewHolder, item: GameItem) {
        val viewType = helper.itemViewType
        when {
            viewType == 0 -> {
                // Makes the cover square at itemSize on both sides; if the view has no layout
                // params, the size is left as it is.
                val iv = helper.getView<View>(R.id.o1)
                val layoutParams = iv.layoutParams
                layoutParams?.let {
                    it.height = itemSize
                    it.width = itemSize
                }
                // The title doubles as the accessibility label. For the margin below, positions 0,
                // 1 and 2 give (4−0)·3 = 12dp, 9dp and 6dp, and position 3 starts again at 12dp.
                val rootView = helper.getView<View>(R.id.i1)
                rootView.contentDescription = item.title
                // start margin shrinks by 3dp from the first column to the last
                (rootView.layoutParams as? RecyclerView.LayoutParams)?.run {
                    (4 - item.position % 3).times(3).let { marginStart = DeviceInfo.dpToPx(it.toFloat(), mContext) }
                }

                covertGameView(helper, item)
            }

            // Title rows reuse the load-more style layout and hide its Z6 view.
            viewType == 4 -> {
                helper.setText(R.id.a8, item.title)
                helper.setVisible(R.id.Z6, false)
            }
        }
    }

    private fun covertGameView(holder: BaseQuickViewHolder, item: GameItem) {
        val nameTv = holder.getView<TextView>(R.id.G5)
        nameTv?.text = item.title
        val gameCountTv = holder.getView<TextView>(R.id.q7)
        gameCountTv?.run {
            visibility = View.VISIBLE
            // A remote flag chooses between the subtitle with icon L0 and the play count with icon
            // o0; a null play count shows as empty text.
            if (RemoteConfig.isSubtitleEnabled()) {
                text = item.subtitle
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.L0, 0, 0, 0)
            } else {
                text = item.playCount?.toString() ?: ""
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.o0, 0, 0, 0)
            }
        }
        val coverIv = holder.getView<ImageView>(R.id.o1)
        coverIv?.run {
            ImageLoader.loadWithPlaceholder(item.iconUrl, this, R.drawable.b0)
        }

        reportShowGame(item)
    }

    /**
     * convert runs on every rebind, so the isReported flag on the item limits the impression event
     * to once per item object.
     */
    private fun reportShowGame(item: GameItem) {
        if (item.isReported) return

        FirebaseReportHelper.reportWithParams(
            "imp_game_page", mapOf(
                "position" to item.position.toString(),
                "game_id" to (item.gameId ?: ""),
                "game_name" to item.title,
                "source" to (item.source ?: ""),
                "card" to (item.card ?: ""),
                "type" to (item.type ?: ""),
                "tab" to "interactive"
            )
        )
        item.isReported = true
    }

    /**
     * Unlike impressions, a click event is sent for every tap that passes the one-second throttle.
     */
    private fun reportClickGame(item: GameItem) {
        FirebaseReportHelper.reportWithParams(
            "click_game_page", mapOf(
                "position" to item.position.toString(),
                "game_id" to (item.gameId ?: ""),
                "game_name" to item.title,
                "source" to (item.source ?: ""),
                "card" to (item.card ?: ""),
                "type" to (item.type ?: ""),
                "tab" to "interactive"
            )
        )
    }
}
