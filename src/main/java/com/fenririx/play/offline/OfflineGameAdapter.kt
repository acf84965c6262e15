/*
 * Shows a fixed list of game items as square icon rows, each sized once per view holder from the
 * screen width. Binding a row fills the title, rating and icon and sends an impression report. A
 * tap stamps the item with the card name, hands it to onItemClick and then sends a click report.
 * The list and `from` are given once at construction. The adapter has no method to replace them.
 */
package com.fenririx.play.offline

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.miui.AppContextHolder
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.home.GameItem
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.ItemHomeRecommendBinding
import app.image.ImageLoader

/**
 * `from` is the card name put on clicked items and into every report. Rows index straight into
 * offlineGameList.
 */
class OfflineGameAdapter(
    private val offlineGameList: List<GameItem>,
    private val from: String,
    private val onItemClick: (GameItem) -> Unit
) : RecyclerView.Adapter<OfflineGameAdapter.OfflineGameViewHolder>() {
    // Icon size so that five items fit in the screen width minus 72dp
    private val itemSize = (DeviceInfo.getScreenWidth(AppContextHolder.getAppContext()) - DeviceInfo.dpToPx(72f, AppContextHolder.getAppContext())) / 5

    override fun getItemCount(): Int = offlineGameList.size

    override fun onBindViewHolder(holder: OfflineGameViewHolder, position: Int) {
        // bindView runs on every bind, including rebinds after scrolling, so the impression report
        // can fire more than once for one item.
        holder.bindView(offlineGameList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfflineGameViewHolder {
        return OfflineGameViewHolder(
            ItemHomeRecommendBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    /**
     * Inner so the holder can read the adapter's itemSize and `from`.
     */
    inner class OfflineGameViewHolder(
        private val binding: ItemHomeRecommendBinding
    ) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        /**
         * Remembers the last bound item, because onClick only receives the View. It stays null
         * until the first bind, and a tap before that does nothing.
         */
        private var gameItem: GameItem? = null

        init {
            binding.root.setOnClickListener(this)
            // Sized here rather than in bindView because every row has the same size. Example: a
            // 1080px screen at density 3 gives (1080 − 216) / 5 = 172px per side.
            binding.icon.layoutParams.width = itemSize
            binding.icon.layoutParams.height = itemSize
            binding.title.gravity = Gravity.CENTER
        }

        fun bindView(gameItem: GameItem) {
            this.gameItem = gameItem
            binding.title.text = gameItem.title
            binding.tvRating.text = gameItem.rating
            binding.tvRating.contentDescription = gameItem.localizedRating
            ImageLoader.loadWithPlaceholder(gameItem.icon, binding.icon, R.drawable.ic_game_default)
            reportShowGame(gameItem)
        }

        /**
         * A null docid or gameType is sent as an empty string. The tab is always "tool".
         */
        private fun reportClickGame(item: GameItem) {
            FirebaseReportHelper.reportWithParams(
                "click_game_page",
                mapOf(
                    "position" to item.position.toString(),
                    "game_id" to (item.docid ?: ""),
                    "game_name" to item.title,
                    "card" to from,
                    "type" to (item.gameType ?: ""),
                    "tab" to "tool"
                )
            )
        }

        private fun reportShowGame(item: GameItem) {
            FirebaseReportHelper.reportWithParams(
                "imp_game_page",
                mapOf(
                    "position" to item.position.toString(),
                    "game_id" to (item.docid ?: ""),
                    "game_name" to item.title,
                    "card" to from,
                    "type" to (item.gameType ?: ""),
                    "tab" to "tool"
                )
            )
            // The flag is set on the shared GameItem, so any other holder of the same item sees
            // it.
            item.isReported = true
        }

        override fun onClick(v: View?) {
            gameItem?.let {
                // The card is set before the callback, so the handler sees which card the tap came
                // from. The click report is sent after the callback returns.
                it.card = from
                onItemClick(it)
                reportClickGame(it)
            }
        }
    }
}
