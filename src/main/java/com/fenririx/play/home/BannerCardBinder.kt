/*
 * Binds the first three game items of a list into three fixed card slots in a banner view. For
 * each slot it sets per-position decoration drawables, the icon and the title, reports an
 * impression once per item, and wires a click handler. Clicks pass through a shared one-second
 * throttle, then go to the listener from setItemClickListener, and are then reported.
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

class BannerCardBinder(context: Context) {
    private val appContext = context
    private val margin = DeviceInfo.dpToPx(12F, appContext)
    private var itemClickListener: ((GameItem) -> Unit)? = null
    /**
     * This value is shared by every card this binder wires, so a click on one card also blocks the
     * others for a second. Starting at 0 lets the first click through.
     */
    private var lastClickTime = 0L
    private fun throttleClick(gameItem: GameItem, view: View) {
        val now = System.currentTimeMillis()
        // Ignore clicks that follow the previous one within a second
        if (abs(now - lastClickTime) < 1000) {
            return
        }

        // Only accepted clicks move the window. With lastClickTime at 5000, a click at 5600
        // returns early, while a click at 6000 passes because 1000 is not below the limit.
        lastClickTime = now

        // The callback runs before the click report, and a null listener skips only the callback,
        // not the report.
        itemClickListener?.invoke(gameItem)
        reportClick(gameItem)
    }
    private fun reportClick(gameItem: GameItem) {
        val params = mutableMapOf<String, String>()
        params["position"] = gameItem.position.toString()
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
        // The flag lives on the GameItem, so rebinding the same objects never reports twice, but a
        // freshly built list reports again.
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

        gameItem.isReported = true
    }

    /**
     * These drawables are loaded once and indexed by slot position 0 to 2. They need appContext
     * declared above them, because Kotlin initializes properties top to bottom.
     */
    private val overlayDrawables = arrayOf(
        AppCompatResources.getDrawable(appContext, R.drawable.h),
        AppCompatResources.getDrawable(appContext, R.drawable.i),
        AppCompatResources.getDrawable(appContext, R.drawable.j)
    )

    private val badgeDrawables = arrayOf(
        AppCompatResources.getDrawable(appContext, R.drawable.o0),
        AppCompatResources.getDrawable(appContext, R.drawable.p0),
        AppCompatResources.getDrawable(appContext, R.drawable.q0)
    )

    private val cornerDrawables = arrayOf(
        AppCompatResources.getDrawable(appContext, R.drawable.u0),
        AppCompatResources.getDrawable(appContext, R.drawable.v0),
        AppCompatResources.getDrawable(appContext, R.drawable.w0)
    )

    fun bindCards(gameList: MutableList<GameItem>, root: View) {
        // Hiding every slot first means an empty list leaves all three hidden and a two-item list
        // leaves n5 hidden.
        root.findViewById<ConstraintLayout>(R.id.h5).visibility = View.INVISIBLE
        root.findViewById<ConstraintLayout>(R.id.k5).visibility = View.INVISIBLE
        root.findViewById<ConstraintLayout>(R.id.n5).visibility = View.INVISIBLE
        for ((position, gameItem) in gameList.withIndex()) {
            // Stopping after three items keeps position inside the three-element drawable arrays.
            if (position > 2) {
                return
            }
            // Item 0 fills k5 and item 1 fills h5.
            val viewId = when (position) {
                0 -> R.id.k5
                1 -> R.id.h5
                else -> R.id.n5
            }
            root.findViewById<ConstraintLayout>(viewId)?.apply {
                contentDescription = gameItem.title
                findViewById<ImageView>(R.id.M1)?.let {
                    it.setImageDrawable(badgeDrawables[position])
                }
                findViewById<ImageView>(R.id.H1)?.let {
                    it.setImageDrawable(overlayDrawables[position])
                }
                findViewById<ImageView>(R.id.C1)?.let {
                    it.setImageDrawable(cornerDrawables[position])
                }
                visibility = View.VISIBLE
                findViewById<ImageView>(R.id.Z0)?.let {
                    ImageLoader.loadWithPlaceholder(gameItem.icon, it, R.drawable.W)
                }
                findViewById<TextView>(R.id.C7)?.text = gameItem.title
                reportImpression(gameItem)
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
