/*
 * Shows recommended games as a list of icon-and-title cells, and each icon is a square sized so
 * four fit across the screen after 72dp of spacing. Binding a cell loads the icon, stores the
 * cell's position on the item and sends an impression event at most once per item. A tap calls the
 * optional click listener first and then sends a click event with the same parameters.
 */
package com.fenririx.play.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.home.GameItem
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.ItemHistoryBinding
import app.image.ImageLoader
import app.miui.AppContextHolder

class SearchRecommendAdapter(private val recommendGames: List<GameItem>) : RecyclerView.Adapter<SearchRecommendAdapter.SearchRecommendViewHolder>(){

    /**
     * Example: on a 1080px screen at 3x density, 72dp is 216px, so (1080 - 216) / 4 = 216px per
     * cover.
     */
    private val itemSize = (DeviceInfo.getScreenWidth(AppContextHolder.appContext) - DeviceInfo.dpToPx(72F, AppContextHolder.appContext)) / 4

    var onItemClickListener: ((GameItem) -> Unit)? = null

    override fun getItemCount(): Int {
        return recommendGames.size
    }

    override fun onBindViewHolder(holder: SearchRecommendViewHolder, position: Int) {
        if (position == -1) {
            return
        }
        holder.bindView(recommendGames[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchRecommendViewHolder {
        val binding = ItemHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SearchRecommendViewHolder(binding)
    }

    inner class SearchRecommendViewHolder(private val binding: ItemHistoryBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        /**
         * This is set by bindView and stays null until the first bind, so a tap before that does
         * nothing.
         */
        private var gameItem: GameItem? = null

        init {
            itemView.setOnClickListener(this)

            // This overrides the cover size from the layout so every icon is the computed square.
            binding.ivCover.layoutParams?.apply {
                width = itemSize
                height = itemSize
            }
        }

        fun bindView(gameItem: GameItem) {
            this.gameItem = gameItem

            binding.root.contentDescription = gameItem.title

            // The item keeps the adapter-wide position, while the events report the binding
            // position.
            gameItem.position = absoluteAdapterPosition

            ImageLoader.loadWithPlaceholder(gameItem.icon, binding.ivCover, R.drawable.ic_game_placeholder)
            binding.tvTitle.text = gameItem.title

            // The flag lives on the item, so rebinding the same item after scrolling does not send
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

        /**
         * A missing id, source or type is sent as an empty string, and the position is sent as
         * text.
         */
        private fun reportGameEvent(eventName: String, item: GameItem, position: Int) {
            FirebaseReportHelper.reportWithParams(
                eventName,
                mapOf(
                    "position" to position.toString(),
                    "card" to "search_popular",
                    "game_id" to (item.docid ?: ""),
                    "game_name" to item.title,
                    "source" to (item.source ?: ""),
                    "type" to (item.gameType ?: ""),
                    "tab" to "search"
                )
            )
        }

    }

}
