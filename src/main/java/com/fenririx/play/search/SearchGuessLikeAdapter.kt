/*
 * Shows recommended games as a grid of square covers and reports analytics for them. The adapter
 * computes one cover size from the screen width and hands it to every holder when the holder is
 * created. Binding loads the icon and the title, adds a hot icon to the title when the item is
 * flagged, and sends an impression event once per item object. Tapping a row calls the optional
 * listener and then sends a click event for the bound item.
 */
package com.fenririx.play.search

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.helper.DeviceInfo as DensityUtils
import com.fenririx.play.home.GameItem
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.ItemHistoryBinding
import app.miui.AppContextHolder as AppContextProvider
import app.image.ImageLoader

class SearchGuessLikeAdapter(private val recommendGames: List<GameItem>) :
    RecyclerView.Adapter<SearchGuessLikeAdapter.SearchRecommendViewHolder>() {

    var onItemClickListener: ((GameItem) -> Unit)? = null

    // four square covers share the screen width minus the horizontal spacing
    private val itemSize =
        (DensityUtils.getScreenWidth(AppContextProvider.getContext()) - DensityUtils.dpToPx(
            86f,
            AppContextProvider.getContext()
        )) / 4

    override fun getItemCount(): Int {
        return recommendGames.size
    }

    override fun onBindViewHolder(holder: SearchRecommendViewHolder, position: Int) {
        // -1 is RecyclerView's NO_POSITION, and the method returns without binding anything for
        // it.
        if (position == -1) return
        holder.bindView(recommendGames[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchRecommendViewHolder {
        val binding = ItemHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SearchRecommendViewHolder(binding)
    }

    inner class SearchRecommendViewHolder(private val binding: ItemHistoryBinding) :
        RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {
        /**
         * Remembers the last bound item so onClick knows what was tapped; it stays null until the
         * first bind, so a tap before that does nothing.
         */
        private var gameItem: GameItem? = null

        init {
            itemView.setOnClickListener(this)
            // The size is fixed for the adapter, so it is set once per holder here rather than on
            // every bind; a missing layoutParams leaves the default size.
            val lp = binding.ivCover.layoutParams
            lp?.width = itemSize
            lp?.height = itemSize
        }

        private fun reportGameEvent(eventName: String, item: GameItem, position: Int) {
            val eventData = mutableMapOf<String, String>()
            eventData["position"] = position.toString()
            eventData["card"] = "search_guesslike"
            eventData["game_id"] = item.gameId ?: ""
            eventData["game_name"] = item.title
            eventData["source"] = item.source ?: ""
            eventData["type"] = item.type ?: ""
            eventData["tab"] = "search"
            FirebaseReportHelper.reportWithParams(eventName, eventData)
        }

        private fun setHot(name: String, textView: TextView) {
            // The first of the two leading spaces is covered by the icon span, and the second
            // keeps the icon apart from the name.
            val nameHot = "  $name"
            val ssb = SpannableString(nameHot)
            val drawable = ContextCompat.getDrawable(AppContextProvider.getContext(), R.drawable.ic_search_hot)
            if (drawable != null) {
                // ImageSpan draws using the drawable's bounds, and without them the icon would
                // have no size.
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                val imageSpan = ImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
                ssb.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                textView.setText(ssb, TextView.BufferType.SPANNABLE)
            } else {
                // Without the hot drawable, the plain name is shown and no spaces are added.
                textView.text = name
            }
        }

        fun bindView(gameItem: GameItem) {
            this.gameItem = gameItem
            binding.root.contentDescription = gameItem.title
            // This writes the position into the shared GameItem itself, so the item keeps the last
            // position it was bound at.
            gameItem.position = absoluteAdapterPosition

            ImageLoader.loadWithPlaceholder(gameItem.iconUrl, binding.ivCover, R.drawable.ic_game_placeholder)

            if (true == gameItem.isHot) {
                setHot(gameItem.title, binding.tvTitle)
            } else {
                binding.tvTitle.text = gameItem.title
            }

            // The flag lives on the item, so rebinding the same item while scrolling does not send
            // a second impression.
            if (!gameItem.isReported) {
                gameItem.isReported = true
                reportGameEvent("imp_game_page", gameItem, bindingAdapterPosition)
            }
        }

        override fun onClick(v: View?) {
            gameItem?.let {
                onItemClickListener?.invoke(it)
                reportGameEvent("click_game_page", it, bindingAdapterPosition)
            }
        }
    }
}
