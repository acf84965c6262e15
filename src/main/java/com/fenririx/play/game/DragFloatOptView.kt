/*
 * A floating in-game toolbar that inflates its layout in the constructor and sends every button
 * click to one onClick. Each click goes to the GameOptCallback set by the host, and then an
 * analytics event is reported with that callback's game id. The host controls visibility from
 * outside: updateCountdown swaps the return button for a countdown, switchFavoriteShare shows
 * exactly one of favorite and share, and updatePinEntry shows or hides the pin entry and its red
 * dot. If no callback is set, clicks still report, but with an empty game id and no handler.
 */
package com.fenririx.play.game

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenririx.play.ShareViewModel
import com.fenririx.play.firebase.FirebaseReportHelper
import com.xiaomi.glgm.R

/**
 * 游戏内操作选项的悬浮窗视图
 */
class DragFloatOptView : LinearLayout, View.OnClickListener {
    /**
     * Stays null until setGameOptCallback is called, and can be reset to null.
     */
    private var gameOptCallback: GameOptCallback? = null

    /**
     * 返回按钮
     */
    private var returnBtn: ImageView? = null

    /**
     * 收藏按钮
     */
    private var favoriteBtn: ImageView? = null

    /**
     * 分享按钮
     */
    private var shareBtn: ImageView? = null

    /**
     * 菜单按钮
     */
    private var menuBtn: ImageView? = null

    /**
     * Pin 入口按钮
     */
    private var pinEntryBtn: ImageView? = null

    /**
     * Pin 入口小红点
     */
    private var pinRedDot: ImageView? = null

    /**
     * 倒计时文本
     */
    private var countdownText: TextView? = null

    /**
     * Buttons are looked up after inflating into this view. Any id that is not found stays null,
     * and the safe calls below skip it.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.g1, this)
        returnBtn = findViewById(R.id.f2)
        favoriteBtn = findViewById(R.id.t2)
        shareBtn = findViewById(R.id.B3)
        menuBtn = findViewById(R.id.R2)
        pinEntryBtn = findViewById(R.id.Y2)
        pinRedDot = findViewById(R.id.p3)
        countdownText = findViewById(R.id.q6)
        returnBtn?.setOnClickListener(this)
        favoriteBtn?.setOnClickListener(this)
        shareBtn?.setOnClickListener(this)
        menuBtn?.setOnClickListener(this)
        pinEntryBtn?.setOnClickListener(this)
    }

    fun getGameOptCallback(): GameOptCallback? = gameOptCallback

    fun setGameOptCallback(callback: GameOptCallback?) {
        gameOptCallback = callback
    }

    /**
     * linkedMapOf keeps the params in insertion order. game_id falls back to an empty string when
     * no callback is set.
     */
    private fun reportEvent(eventName: String) {
        val params = linkedMapOf(
            "eventname" to eventName,
            "game_id" to (gameOptCallback?.getGameId().orEmpty())
        )
        FirebaseReportHelper.reportWithParams("game_page_detail", params)
    }

    fun updateCountdown(second: Long) {
        // At zero or below, the countdown is hidden and the return button comes back.
        if (second <= 0) {
            countdownText?.visibility = GONE
            returnBtn?.visibility = VISIBLE
        } else {
            returnBtn?.visibility = GONE
            countdownText?.visibility = VISIBLE
            // The value is treated as milliseconds, divided by 1000 and then incremented, so 2500
            // shows "3" and 1000 shows "2".
            countdownText?.text = java.lang.String.format("%1d", second / 1000 + 1)
        }
    }

    fun switchFavoriteShare(showShare: Boolean) {
        favoriteBtn?.visibility = if (showShare) GONE else VISIBLE
        shareBtn?.visibility = if (showShare) VISIBLE else GONE
    }

    fun updatePinEntry(show: Boolean) {
        if (show) {
            // Showing only updates the red dot from ShareViewModel.shouldShowPinRedPoint. It does
            // not make pinEntryBtn visible again.
            pinRedDot?.visibility = if (ShareViewModel.shouldShowPinRedPoint) VISIBLE else GONE
        } else {
            pinEntryBtn?.visibility = GONE
            pinRedDot?.visibility = GONE
            // Also hides the view with id G0, which is looked up again on each call.
            findViewById<View>(R.id.G0)?.visibility = GONE
        }
    }

    /**
     * Matches the clicked view by identity against the stored buttons, so clicks from other views
     * do nothing. The callback runs before the report.
     */
    override fun onClick(v: View?) {
        if (v === returnBtn) {
            gameOptCallback?.onReturnClick()
            reportEvent("click_return")
        } else if (v === favoriteBtn) {
            gameOptCallback?.onFavoriteClick()
            reportEvent("add_favorites")
        } else if (v === menuBtn) {
            gameOptCallback?.onMenuClick()
            reportEvent("click_menu")
        } else if (v === shareBtn) {
            gameOptCallback?.onShareClick()
            reportEvent("click_share")
        } else if (v === pinEntryBtn) {
            gameOptCallback?.onPinEntryClick()
            reportEvent("click_pin_entry")
        }
    }

    /**
     * 游戏内操作回调
     */
    interface GameOptCallback {
        /**
         * 获取当前游戏id
         */
        fun getGameId(): String

        /**
         * 返回按钮点击
         */
        fun onReturnClick()

        /**
         * 收藏按钮点击
         */
        fun onFavoriteClick()

        /**
         * 菜单按钮点击
         */
        fun onMenuClick()

        /**
         * 分享按钮点击
         */
        fun onShareClick()

        /**
         * Pin 入口点击
         */
        fun onPinEntryClick()
    }
}
