/*
 * Lays out popular games as cards half the screen wide, gives the first three positions a gradient
 * card and a coloured rank badge, and tracks impressions and clicks. Holders are recycled, so each
 * one saves the card and badge backgrounds from its inflated layout and restores them for
 * positions past 2 to undo top-three styling. Binding stores the position on the GameItem, loads
 * the icon, and reports an "imp_game_page" event once per item through its isReported flag. A
 * click calls onItemClickListener and reports "click_game_page" with the position at click time.
 */
package com.fenririx.play.search

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.miui.AppContextHolder
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.home.GameItem
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.ItemSearchPopularGameBinding
import app.image.ImageLoader
import comparison.MathUtils

class SearchPopularGameAdapter(private val recommendGames: List<GameItem>) :
    RecyclerView.Adapter<SearchPopularGameAdapter.SearchRecommendViewHolder>() {

    /**
     * e.g. a 1080 px screen with 24 dp = 72 px gives (1080 - 72) / 2 = 504 px per card.
     */
    private val itemWidth =
        (DeviceInfo.getDisplayWidth(AppContextHolder.context) - DeviceInfo.dpToPx(24f, AppContextHolder.context)) / 2
    var onItemClickListener: ((GameItem) -> Unit)? = null
    /**
     * Corner radius and border width in float pixels, used only to build the top-three card
     * backgrounds.
     */
    private val itemCorner = DeviceInfo.dpToPxFloat(12f, AppContextHolder.context)
    private val strokePx = DeviceInfo.dpToPxFloat(1f, AppContextHolder.context)

    override fun getItemCount() = recommendGames.size

    override fun onBindViewHolder(holder: SearchRecommendViewHolder, position: Int) {
        // A position of -1 binds nothing, so the holder keeps whatever it last showed.
        if (position == -1) return
        holder.bindView(recommendGames[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchRecommendViewHolder {
        return SearchRecommendViewHolder(
            ItemSearchPopularGameBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    inner class SearchRecommendViewHolder(private val binding: ItemSearchPopularGameBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        private var gameItem: GameItem? = null
        /**
         * Read in the holder's constructor, before any bind changes them, so they hold the
         * layout's own drawables.
         */
        private val defaultBg: Drawable? = binding.layoutRoot.background
        private val defaultRankBg: Drawable? = binding.tvRank.background

        init {
            itemView.setOnClickListener(this)
            binding.layoutRoot.layoutParams?.apply {
                width = itemWidth
            }
        }

        private fun getBgDrawable(position: Int): Drawable? {
            // Colors are picked by adapter position. Positions past 2 return null, and the caller
            // then restores the default background.
            val (bgRes, strokeRes) = when (position) {
                0 -> Pair(R.color.e, R.color.i)
                1 -> Pair(R.color.f, R.color.j)
                2 -> Pair(R.color.g, R.color.k)
                else -> return null
            }
            // The gradient starts at the leading edge, so in right-to-left layouts the colour
            // begins on the right.
            val orientation =
                if (DeviceInfo.isRtl()) GradientDrawable.Orientation.RIGHT_LEFT else GradientDrawable.Orientation.LEFT_RIGHT
            // Outer layer: the stroke colour fading to transparent, left visible as a border
            // around the inner layer.
            val bg = GradientDrawable(
                orientation, intArrayOf(
                    ContextCompat.getColor(AppContextHolder.context, strokeRes),
                    Color.TRANSPARENT
                )
            ).apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = itemCorner
            }
            // The inner corner is reduced by the border width to follow the outer curve; e.g. 36
            // px - 3 px = 33 px at 3x density, never below 0.
            val content = GradientDrawable(
                orientation,
                intArrayOf(
                    ContextCompat.getColor(AppContextHolder.context, bgRes),
                    Color.TRANSPARENT
                )
            ).apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = MathUtils.coerceAtLeast(itemCorner - strokePx, 0f)
            }
            // Only layer 1 is inset, by the border width truncated to whole pixels (2.75 becomes
            // 2).
            return LayerDrawable(arrayOf(bg, content)).apply {
                setLayerInset(
                    1,
                    strokePx.toInt(),
                    strokePx.toInt(),
                    strokePx.toInt(),
                    strokePx.toInt()
                )
            }
        }

        private fun reportGameEvent(eventName: String, item: GameItem, position: Int) {
            val map = mutableMapOf<String, String?>()
            map["position"] = position.toString()
            map["card"] = "search_popular"
            // Null ids, source and type are sent as empty strings; card and tab are fixed for this
            // list.
            map["game_id"] = item.gameId ?: ""
            map["game_name"] = item.gameName
            map["source"] = item.source ?: ""
            map["type"] = item.type ?: ""
            map["tab"] = "search"
            FirebaseReportHelper.reportWithParams(eventName, map)
        }

        private fun setRankTextView(view: TextView, position: Int) {
            // Ranks are 1-based: position 0 shows "1".
            view.text = "${(position + 1)}"
            val (leftColor, rightColor) = when (position) {
                0 -> Pair("#FF7B39", "#FF3A3A")
                1 -> Pair("#FFB32F", "#FF7A33")
                2 -> Pair("#FFDF11", "#FFAF2F")
                else -> {
                    view.background = defaultRankBg
                    return
                }
            }

            // Copies the badge background and mutates the copy, so recolouring it leaves other
            // views that share the drawable untouched; the badge's current background must be a
            // GradientDrawable with a constant state or the casts throw.
            val drawable = (view.background as GradientDrawable).constantState?.newDrawable()
                ?.mutate() as GradientDrawable
            drawable.colors = intArrayOf(Color.parseColor(leftColor), Color.parseColor(rightColor))
            view.background = drawable
        }

        fun bindView(gameItem: GameItem) {
            this.gameItem = gameItem
            binding.root.contentDescription = gameItem.gameName
            // Stores the absolute position on the item, while styling and reports use the binding
            // position; the two differ only when this adapter is nested in another.
            gameItem.position = absoluteAdapterPosition
            ImageLoader.loadWithPlaceholder(gameItem.icon, binding.ivIcon, R.drawable.b0)
            binding.tvTitle.text = gameItem.gameName
            binding.layoutRoot.background = getBgDrawable(bindingAdapterPosition) ?: defaultBg
            setRankTextView(binding.tvRank, bindingAdapterPosition)
            // The flag sits on the GameItem, so a recycled or rebound card does not report the
            // same item again.
            if (!gameItem.isReported) {
                gameItem.isReported = true
                reportGameEvent("imp_game_page", gameItem, bindingAdapterPosition)
            }
        }

        /**
         * No debounce here: every click invokes the listener and sends a report.
         */
        override fun onClick(v: View?) {
            gameItem?.apply {
                onItemClickListener?.invoke(this)
                reportGameEvent("click_game_page", this, bindingAdapterPosition)
            }
        }
    }
}
