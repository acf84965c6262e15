/*
 * Binds up to three game items to three fixed card views in a home layout, giving each card
 * position its own drawables, loading the cover and title, and reporting analytics through
 * FirebaseReportHelper. bind hides all three cards, then fills and shows one card per item in list
 * order, so cards without an item stay invisible. Each item's impression is reported at most once,
 * and clicks pass a shared one-second debounce before reaching the listener given to
 * setGameClickListener and being reported.
 */
package com.fenririx.play.home

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import app.image.ImageLoader
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.helper.DeviceInfo
import com.xiaomi.glgm.R
import kotlin.math.abs

class HomeGameCardBinder(private val context: Context) {

    /**
     * Shared by every card's click handler, so an accepted click on one card also blocks the other
     * two cards for the next second.
     */
    private var lastClickTime: Long = 0L
    /**
     * Read when a click happens rather than during bind, so a listener set after bind still takes
     * effect; with null, clicks are only reported.
     */
    private var gameClickListener: ((GameItem) -> Unit)? = null

    private val largePaddingPx = DeviceInfo.dpToPx(12f, context)
    private val smallPaddingPx = DeviceInfo.dpToPx(5f, context)

    /**
     * Each of the four drawable arrays holds one entry per card position and is indexed by the
     * item's list index, 0 to 2, in bind; all are loaded once when the binder is built.
     */
    private val firstRankIcons: Array<Drawable?> = arrayOf(
        AppCompatResources.getDrawable(context, R.drawable.n),
        AppCompatResources.getDrawable(context, R.drawable.o),
        AppCompatResources.getDrawable(context, R.drawable.p)
    )

    private val badgeIcons: Array<Drawable?> = arrayOf(
        AppCompatResources.getDrawable(context, R.drawable.t0),
        AppCompatResources.getDrawable(context, R.drawable.u0),
        AppCompatResources.getDrawable(context, R.drawable.v0)
    )

    private val cardBackgrounds: Array<Drawable?> = arrayOf(
        AppCompatResources.getDrawable(context, R.drawable.s),
        AppCompatResources.getDrawable(context, R.drawable.q),
        AppCompatResources.getDrawable(context, R.drawable.r)
    )

    private val cornerIcons: Array<Drawable?> = arrayOf(
        AppCompatResources.getDrawable(context, R.drawable.w0),
        AppCompatResources.getDrawable(context, R.drawable.x0),
        AppCompatResources.getDrawable(context, R.drawable.y0)
    )

    // 上报游戏点击事件
    private fun reportClickEvent(item: GameItem) {
        // Null optional fields are sent as empty strings and tab is always home.
        val params = mutableMapOf<String, String?>().apply {
            this["position"] = item.position.toString()
            this["game_id"] = item.gameId ?: ""
            this["game_name"] = item.title
            this["source"] = item.source ?: ""
            this["card"] = item.card ?: ""
            this["type"] = item.type ?: ""
            this["tab"] = "home"
            this["module"] = item.module.toString()
            this["game_source"] = item.gameSource ?: ""
        }
        FirebaseReportHelper.reportWithParams("click_game_page", params)
    }

    // 上报游戏曝光事件
    private fun reportImpressionEvent(item: GameItem) {
        // The flag lives on the item, so rebinding the same item objects sends no second
        // impression, but new item objects are reported again.
        if (item.isReported) return
        val params = mutableMapOf<String, String?>().apply {
            this["position"] = item.position.toString()
            this["game_id"] = item.gameId ?: ""
            this["game_name"] = item.title
            this["source"] = item.source ?: ""
            this["card"] = item.card ?: ""
            this["type"] = item.type ?: ""
            this["tab"] = "home"
            this["module"] = item.module.toString()
            this["game_source"] = item.gameSource ?: ""
        }
        FirebaseReportHelper.reportWithParams("imp_game_page", params)
        item.isReported = true
    }

    fun bind(gameList: List<GameItem>, root: View) {
        // Hiding every card first clears cards left visible by a longer earlier list; with two
        // items the third card stays invisible.
        root.findViewById<ConstraintLayout>(R.id.M5)?.visibility = View.INVISIBLE
        root.findViewById<ConstraintLayout>(R.id.P5)?.visibility = View.INVISIBLE
        root.findViewById<ConstraintLayout>(R.id.S5)?.visibility = View.INVISIBLE

        for ((index, game) in gameList.withIndex()) {
            if (index > 2) break

            val cardView = when (index) {
                0 -> root.findViewById<ConstraintLayout>(R.id.M5)
                1 -> root.findViewById<ConstraintLayout>(R.id.P5)
                else -> root.findViewById<ConstraintLayout>(R.id.S5)
            }

            cardView?.apply {
                contentDescription = game.title

                // 设置排名图标
                findViewById<ImageView>(R.id.U1)?.setImageDrawable(firstRankIcons[index])
                findViewById<ImageView>(R.id.S1)?.setImageDrawable(cornerIcons[index])
                findViewById<TextView>(R.id.d0)?.background = cardBackgrounds[index]
                findViewById<ImageView>(R.id.e8)?.setImageDrawable(badgeIcons[index])

                visibility = View.VISIBLE

                // 加载游戏封面
                findViewById<ImageView>(R.id.o1)?.let {
                    ImageLoader.loadWithPlaceholder(game.icon, it, R.drawable.b0)
                }

                // 设置游戏标题
                findViewById<TextView>(R.id.a8)?.text = game.title

                // 上报游戏曝光事件
                reportImpressionEvent(game)

                // 设置游戏点击监听器
                setOnClickListener {
                    // 1 秒内的重复点击忽略
                    if (abs(System.currentTimeMillis() - lastClickTime) < 1000) {
                        return@setOnClickListener
                    }
                    // Example: clicks at 0 ms and 600 ms fire once, and a click at 1200 ms fires
                    // because it is compared with the accepted click at 0, not the ignored one at
                    // 600.
                    lastClickTime = System.currentTimeMillis()
                    gameClickListener?.invoke(game)
                    reportClickEvent(game)
                }
            }
        }
    }

    fun setGameClickListener(listener: ((GameItem) -> Unit)?) {
        gameClickListener = listener
    }
}
