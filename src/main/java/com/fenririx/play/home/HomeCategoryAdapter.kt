/*
 * Shows game categories as tappable titles in a RecyclerView, colouring each row from two resource
 * colour arrays and sending analytics events for impressions and clicks. onCreateViewHolder
 * inflates a row binding. onBindViewHolder hands the position to the holder's bindView, which
 * reads gameList, styles the title and reports an impression once per item. A tap goes through the
 * holder's onClick, which is throttled against the adapter-wide lastClickTime. It then passes the
 * item's category tag, cid and name to onCategoryClickListener and reports the click. updateData
 * swaps the whole list and redraws every row.
 */
package com.fenririx.play.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenririx.play.firebase.FirebaseReportHelper
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.ItemHomeGameCategoryBinding
import kotlin.math.abs

class HomeCategoryAdapter(context: Context, private var gameList: List<GameItem>) : RecyclerView.Adapter<HomeCategoryAdapter.HomeCategoryViewHolder>() {

    /**
     * Stays null until a caller sets it. Taps on rows with category info are still reported even
     * when no listener is set.
     */
    var onCategoryClickListener: ((tab: String?, cid: String?, gameName: String?) -> Unit)? = null
    var recyclerView: RecyclerView? = null
    /**
     * Indexed by position % 5 in bindView, so each colour array needs at least five entries, and
     * the palette repeats every five rows; for example, position 7 uses index 2.
     */
    val bgColorArray: IntArray = context.resources.getIntArray(R.array.category_bg_colors)
    val textColorArray: IntArray = context.resources.getIntArray(R.array.category_text_colors)
    /**
     * Shared by every holder, so one accepted tap on any row blocks taps on all rows for one
     * second.
     */
    private var lastClickTime = 0L

    private fun reportClickGame(item: GameItem) {
        val map = linkedMapOf(
            "position" to item.position.toString(),
            "game_id" to (item.gameId ?: ""),
            "game_name" to item.gameName,
            "source" to (item.source ?: ""),
            "card" to (item.card ?: ""),
            "type" to (item.type ?: ""),
            "tab" to "home",
            "module" to item.module.toString()
        )
        FirebaseReportHelper.reportWithParams("click_game_page", map)
    }

    /**
     * The isReported flag lives on the GameItem itself, so rebinding a row while scrolling sends
     * no second impression for the same object.
     */
    private fun reportShowGame(item: GameItem) {
        if (item.isReported) return
        val map = linkedMapOf(
            "position" to item.position.toString(),
            "game_id" to (item.gameId ?: ""),
            "game_name" to item.gameName,
            "source" to (item.source ?: ""),
            "card" to (item.card ?: ""),
            "type" to (item.type ?: ""),
            "tab" to "home"
        )
        FirebaseReportHelper.reportWithParams("imp_game_page", map)
        item.isReported = true
    }

    override fun getItemCount(): Int {
        return gameList.size
    }

    /**
     * Keeps the caller's list reference instead of copying it; notifyDataSetChanged rebinds every
     * visible row.
     */
    fun updateData(list: List<GameItem>) {
        gameList = list
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: HomeCategoryViewHolder, position: Int) {
        holder.bindView(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeCategoryViewHolder {
        val binding = ItemHomeGameCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return HomeCategoryViewHolder(binding)
    }

    inner class HomeCategoryViewHolder(private val binding: ItemHomeGameCategoryBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        private var gameItem: GameItem? = null

        init {
            itemView.setOnClickListener(this)
        }

        fun bindView(position: Int) {
            gameItem = gameList[position]
            binding.tvTitle.text = gameItem?.gameName
            binding.tvTitle.setBackgroundColor(bgColorArray[position % 5])
            binding.tvTitle.setTextColor(textColorArray[position % 5])

            reportShowGame(gameItem!!)
        }

        override fun onClick(v: View) {
            // Ignore clicks within one second of the previous one
            if (abs(System.currentTimeMillis() - lastClickTime) < 1000) return
            // Rows without categoryInfo ignore the tap apart from resetting the throttle timer.
            if (gameItem?.categoryInfo != null) {
                onCategoryClickListener?.invoke(gameItem!!.categoryInfo!!.tag, gameItem!!.categoryInfo!!.cid, gameItem!!.gameName)
                reportClickGame(gameItem!!)
            }
            // Updated after every tap that passes the throttle, whether or not the row had
            // category info.
            lastClickTime = System.currentTimeMillis()
        }
    }

}
