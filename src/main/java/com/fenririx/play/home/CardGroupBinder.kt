/*
 * Fills three fixed card slots from the head of a game list, giving each slot four
 * position-specific drawables plus the item's icon and title. bindCards first hides every slot,
 * then reveals one per bound item. It records a once-only impression through the item's isReported
 * flag and attaches a click handler. Handled clicks are debounced by a single timestamp shared
 * across slots, forwarded to the listener given to setItemClickListener, and then sent as a click
 * event.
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
import kotlin.math.abs

class CardGroupBinder(context: Context) {
    private val appContext = context
    private val margin = DeviceInfo.dpToPx(12F, appContext)
    private val spacing = DeviceInfo.dpToPx(5F, appContext)

    private var itemClickListener: ((GameItem) -> Unit)? = null
    /**
     * One timestamp covers all three slots, so tapping a second card within 1000 ms of the first
     * is ignored. Because of abs, a clock that jumps back by less than a second also blocks.
     */
    private var lastClickTime = 0L
    private fun throttleClick(gameItem: GameItem, view: View) {
        val now = System.currentTimeMillis()
        // Ignore clicks that follow the previous one within a second
        if (abs(now - lastClickTime) < 1000) {
            return
        }

        lastClickTime = now

        // The callback runs first and the report second. Clearing the listener with null still
        // leaves clicks reported.
        itemClickListener?.invoke(gameItem)
        reportClick(gameItem)
    }

    private fun reportClick(gameItem: GameItem) {
        val params = mutableMapOf<String, String>()
        params["position"] = gameItem.position.toString()
        // Nullable fields fall back to empty strings so the map holds only non-null values.
        params["game_id"] = gameItem.docid ?: ""
        params["game_name"] = gameItem.title
        params["source"] = gameItem.source ?: ""
        params["card"] = gameItem.card ?: ""
        params["type"] = gameItem.gameType ?: ""
        params["tab"] = "home"
        params["module"] = gameItem.module.toString()

        FirebaseReportHelper.reportWithParams("click_game_page", params)
    }

    private fun reportImpression(gameItem: GameItem) {
        // Already reported items are skipped, so scrolling back and rebinding the same GameItem
        // objects sends no duplicate impression.
        if (gameItem.isReported) {
            return
        }

        val params = mutableMapOf<String, String>()
        params["position"] = gameItem.position.toString()
        params["game_id"] = gameItem.docid ?: ""
        params["game_name"] = gameItem.title
        params["source"] = gameItem.source ?: ""
        params["card"] = gameItem.card ?: ""
        params["type"] = gameItem.gameType ?: ""
        params["tab"] = "home"
        params["module"] = gameItem.module.toString()
        FirebaseReportHelper.reportWithParams("imp_game_page", params)

        // The flag is set after the report call, so an exception from reporting leaves the item
        // eligible on the next bind.
        gameItem.isReported = true
    }

    /**
     * These four arrays are built once at construction from appContext and indexed by slot
     * position, which must stay in 0..2.
     */
    private val cornerDrawables = arrayOf(
        AppCompatResources.getDrawable(appContext, R.drawable.u0),
        AppCompatResources.getDrawable(appContext, R.drawable.v0),
        AppCompatResources.getDrawable(appContext, R.drawable.w0)
    )

    private val badgeDrawables = arrayOf(
        AppCompatResources.getDrawable(appContext, R.drawable.k),
        AppCompatResources.getDrawable(appContext, R.drawable.l),
        AppCompatResources.getDrawable(appContext, R.drawable.m)
    )

    private val labelDrawables = arrayOf(
        AppCompatResources.getDrawable(appContext, R.drawable.p),
        AppCompatResources.getDrawable(appContext, R.drawable.n),
        AppCompatResources.getDrawable(appContext, R.drawable.o)
    )

    private val iconDrawables = arrayOf(
        AppCompatResources.getDrawable(appContext, R.drawable.r0),
        AppCompatResources.getDrawable(appContext, R.drawable.s0),
        AppCompatResources.getDrawable(appContext, R.drawable.t0)
    )

    fun bindCards(gameList: MutableList<GameItem>, root: View) {
        // With one item, only h5 becomes visible again while k5 and n5 stay hidden.
        root.findViewById<ConstraintLayout>(R.id.h5).visibility = View.INVISIBLE
        root.findViewById<ConstraintLayout>(R.id.k5).visibility = View.INVISIBLE
        root.findViewById<ConstraintLayout>(R.id.n5).visibility = View.INVISIBLE

        for ((position, gameItem) in gameList.withIndex()) {
            // The early return caps binding at three items, matching the array sizes.
            if (position > 2) {
                return
            }
            // Item 0 fills h5, item 1 fills k5, and item 2 fills n5.
            val viewId = when (position) {
                0 -> R.id.h5
                1 -> R.id.k5
                else -> R.id.n5
            }
            root.findViewById<ConstraintLayout>(viewId)?.apply {
                contentDescription = gameItem.title
                findViewById<ImageView>(R.id.E1)?.let {
                    it.setImageDrawable(badgeDrawables[position])
                }
                findViewById<ImageView>(R.id.C1)?.let {
                    it.setImageDrawable(cornerDrawables[position])
                }
                findViewById<TextView>(R.id.Y)?.let {
                    // This drawable is applied as the TextView's background, not as an image.
                    it.background = labelDrawables[position]
                }
                findViewById<ImageView>(R.id.G7)?.let {
                    it.setImageDrawable(iconDrawables[position])
                }
                visibility = View.VISIBLE
                findViewById<ImageView>(R.id.Z0)?.let {
                    ImageLoader.loadWithPlaceholder(gameItem.icon, it, R.drawable.W)
                }
                findViewById<TextView>(R.id.C7)?.text = gameItem.title
                reportImpression(gameItem)
                // Setting the listener replaces any earlier one on this slot, so a slot reacts
                // only to its latest item.
                setOnClickListener {
                    throttleClick(gameItem, it)
                }
            }
        }
    }

    fun setItemClickListener(listener: ((GameItem) -> Unit)?){
        itemClickListener = listener
    }
}
