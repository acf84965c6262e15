/*
 * Binds multiplayer game cards and section titles for the interactive tab. Taps are passed to
 * onGameCardClickListener after a one-second throttle, but this adapter sends no click event
 * itself. Type 0 rows show a title, an optional avatar, a cover, a line of tags and a badge. Each
 * bind of a type 0 row also sends a one-time impression event.
 */
package com.fenririx.play.interactive

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fenririx.adapter.BaseMultiItemQuickAdapter
import com.fenririx.adapter.BaseQuickAdapter
import com.fenririx.adapter.BaseQuickViewHolder
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.game.MoreMenuBinder
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.home.GameItem
import com.fenririx.play.helper.applyPressEffect
import com.xiaomi.glgm.R
import app.image.ImageLoader
import kotlin.math.abs

class MultiPlayerAdapter(
    context: Context,
    datas: List<GameItem>?
) : BaseMultiItemQuickAdapter<GameItem, BaseQuickViewHolder>(context, datas), BaseQuickAdapter.OnItemClickListener {
    /**
     * Time of the last accepted tap, compared against in onItemClick.
     */
    private var lastClickTime: Long = 0L
    var onGameCardClickListener: ((GameItem) -> Unit)? = null

    init {
        addItemType(0, R.layout.K0)
        addItemType(4, R.layout.x0)
        setLoadMoreView(MoreMenuBinder(context))

        setOnItemClickListener(this)
    }

    private val itemSize = (DeviceInfo.getScreenWidth(context) - DeviceInfo.dpToPx(48F, context)) / 3

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (abs(System.currentTimeMillis() - lastClickTime) < 1000L) {
            return
        }
        lastClickTime = System.currentTimeMillis()
        // The view type is read at the header-shifted position, while getItem uses the unshifted
        // one.
        val type = getItemViewType(headerLayoutCount + position)
        if (type == 0) {
            val item = getItem(position)
            if (item != null) {
                onGameCardClickListener?.invoke(item)
            }
        }
    }

    override fun convert(helper: BaseQuickViewHolder, item: GameItem) {
        val viewType = helper.itemViewType
        when {
            viewType == 0 -> {
                val rootView = helper.getView<View>(R.id.C4)
                // Sets the card's root view accessibility label to the game title.
                rootView?.contentDescription = item.title

                covertGameView(helper, item)
            }

            viewType == 4 -> {
                helper.setText(R.id.a8, item.title)
                helper.setVisible(R.id.Z6, false)
            }
        }
    }

    private fun covertGameView(holder: BaseQuickViewHolder, item: GameItem) {
        val nameTv = holder.getView<TextView>(R.id.a8)
        nameTv?.text = item.title

        val avatarUrl = item.avatarUrl
        // The avatar image is requested only when a URL is present; otherwise the view is left
        // untouched.
        if (!avatarUrl.isNullOrEmpty()) {
            val avatarIv = holder.getView<ImageView>(R.id.U1)
            avatarIv?.run {
                ImageLoader.load(item.avatarUrl, this)
            }
        }
        val coverIv = holder.getView<ImageView>(R.id.F2)
        coverIv?.run {
            ImageLoader.loadWithPlaceholder(item.iconUrl, this, R.drawable.b0)
        }

        val descriptionTv = holder.getView<TextView>(R.id.r6)
        descriptionTv?.run {
            // Tags are joined with a spaced middle dot, so ["a","b"] shows as "a · b" and null
            // tags show empty text.
            val desc = item.tags?.joinToString(" \u00B7 ") ?: ""
            text = desc
        }

        // badge only on the first item, when it has badge text
        val labelIv = holder.getView<ImageView>(R.id.M2)
        labelIv?.run {
            val show = item.position == 0 && !item.badgeText.isNullOrEmpty()
            // Setting GONE in the other case clears a badge left over from a recycled view.
            visibility = if (show) View.VISIBLE else View.GONE
        }

        val btnTv = holder.getView<TextView>(R.id.d0)
        btnTv?.run {
            // Applies the press effect to the button on every bind.
            applyPressEffect()
        }

        reportShowGame(item)
    }

    private fun reportShowGame(item: GameItem) {
        // Returns early for items already marked, so rebinding the same item object does not send
        // the impression again.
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
}
