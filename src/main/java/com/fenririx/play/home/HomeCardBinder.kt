/*
 * Fills a home card with up to three games and reports analytics for them. bindGameList hides the
 * three fixed slots, then shows one slot per leading list item and sets its badges, icon, name,
 * impression report and click listener. Clicks pass a one-second debounce shared by all slots,
 * then reach the callback from setOnItemClick and a click report. Impressions go out once per
 * GameItem, because its isReported flag is set after the first.
 */
package com.fenririx.play.home

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.helper.DeviceInfo
import com.xiaomi.glgm.R
import app.image.ImageLoader
import java.util.LinkedHashMap
import kotlin.math.abs

class HomeCardBinder(private val context: Context) {
    /**
     * Read when a click happens, not at bind time, so a callback set after binding still receives
     * clicks.
     */
    private var onItemClick: ((GameItem) -> Unit)? = null
    private val spacing = DeviceInfo.dpToPx(12f, context)
    private val topBadges = arrayOf(
        AppCompatResources.getDrawable(context, R.drawable.top_badge_1),
        AppCompatResources.getDrawable(context, R.drawable.top_badge_2),
        AppCompatResources.getDrawable(context, R.drawable.top_badge_3)
    )
    private val secondBadges = arrayOf(
        AppCompatResources.getDrawable(context, R.drawable.second_badge_1),
        AppCompatResources.getDrawable(context, R.drawable.second_badge_2),
        AppCompatResources.getDrawable(context, R.drawable.second_badge_3)
    )
    private val thirdBadges = arrayOf(
        AppCompatResources.getDrawable(context, R.drawable.third_badge_1),
        AppCompatResources.getDrawable(context, R.drawable.third_badge_2),
        AppCompatResources.getDrawable(context, R.drawable.third_badge_3)
    )

    /**
     * One timestamp for the whole binder, so a click on any slot blocks clicks on every slot for
     * the next second.
     */
    private var lastClickTime = 0L

    /**
     * Sends the same parameter set as reportClick; missing optional fields are sent as empty
     * strings and tab is fixed to home.
     */
    private fun reportImpression(gameItem: GameItem) {
        if(gameItem.isReported) return
        val params = LinkedHashMap<String, String>().apply {
            put("position", gameItem.position.toString())
            put("game_id", gameItem.gameId ?: "")
            put("game_name", gameItem.title)
            put("source", gameItem.source ?: "")
            put("card", gameItem.card ?: "")
            put("type", gameItem.type ?: "")
            put("tab", "home")
            put("module", gameItem.module.toString())
            put("game_source", gameItem.gameSource ?: "")
        }
        FirebaseReportHelper.reportWithParams("imp_game_page", params)
        gameItem.isReported = true
    }

    private fun reportClick(gameItem: GameItem) {
        val params = LinkedHashMap<String, String>().apply {
            put("position", gameItem.position.toString())
            put("game_id", gameItem.gameId ?: "")
            put("game_name", gameItem.title)
            put("source", gameItem.source ?: "")
            put("card", gameItem.card ?: "")
            put("type", gameItem.type ?: "")
            put("tab", "home")
            put("module", gameItem.module.toString())
            put("game_source", gameItem.gameSource ?: "")
        }
        FirebaseReportHelper.reportWithParams("click_game_page", params)
    }

    fun bindGameList(gameList: List<GameItem>, root: View) {
        // INVISIBLE rather than GONE keeps the slots' space, so a list of one or two games leaves
        // the unused slots blank but laid out, and an empty list leaves all three hidden.
        root.findViewById<ConstraintLayout>(R.id.layout_card_item_2)?.visibility = View.INVISIBLE
        root.findViewById<ConstraintLayout>(R.id.layout_card_item_1)?.visibility = View.INVISIBLE
        root.findViewById<ConstraintLayout>(R.id.layout_card_item_3)?.visibility = View.INVISIBLE

        gameList.forEachIndexed { index, item ->
            if (index > 2) return@forEachIndexed
            root.findViewById<ConstraintLayout?>(
                when (index) {
                    0 -> R.id.layout_card_item_1
                    1 -> R.id.layout_card_item_2
                    else -> R.id.layout_card_item_3
                }
            )?.apply {
                contentDescription = item.title
                // Each badge array has three entries, picked by the slot index.
                findViewById<ImageView?>(R.id.iv_second_badge)?.also { it.setImageDrawable(secondBadges[index]) }
                findViewById<ImageView?>(R.id.iv_third_badge)?.also { it.setImageDrawable(thirdBadges[index]) }
                findViewById<ImageView?>(R.id.iv_top_badge)?.also { it.setImageDrawable(topBadges[index]) }
                
                visibility = View.VISIBLE
                findViewById<ImageView?>(R.id.iv_game_icon)?.also {
                    ImageLoader.loadWithPlaceholder(item.iconUrl, it, R.drawable.ic_game_placeholder)
                }
                findViewById<TextView?>(R.id.tv_game_name)?.also {
                    it.text = item.title
                }
                // Runs on every bind, but the isReported check makes it do nothing for an item
                // already reported.
                reportImpression(item)
                setOnClickListener {
                    // 一秒内的重复点击不处理
                    if (abs(System.currentTimeMillis() - lastClickTime) < 1000) return@setOnClickListener
                    lastClickTime = System.currentTimeMillis()
                    // The callback runs before the click report; with no callback set, only the
                    // report is sent.
                    onItemClick?.invoke(item)
                    reportClick(item)
                }
            }
        }
    }

    fun setOnItemClick(callback: ((GameItem) -> Unit)?) {
        onItemClick = callback
    }
}
