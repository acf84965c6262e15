/*
 * Shows a full-height bottom dialog that describes a GameItem and has a play button and a close
 * button. Each click is reported to Firebase, then the dialog is dismissed, and then the click
 * goes to an optional DialogGameListener. initView fills the views and posts a height adjustment.
 * applyVisualInsetsAdaptation applies the bottom inset and posts the same adjustment, and both
 * posted calls skip it once the host activity is finishing. adjustContentHeight fits the content
 * to the display by growing a spacer or shrinking the collapsing toolbar, while dispatchTouchEvent
 * swallows gestures that begin on that toolbar.
 */
package com.fenririx.play.game

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import app.image.ImageLoader
import app.util3.SystemUtil
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.helper.ActionGuard
import com.fenririx.play.helper.ActivityStateHelper
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.home.GameItem
import com.fenririx.play.ui.base.EdgeInsetsAware
import com.fenririx.play.ui.dialog.BaseBottomDialog
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.DialogGameDetailBinding

class GameDetailDialog(
    private val context: Context,
    private val gameItem: GameItem,
) : BaseBottomDialog<DialogGameDetailBinding>(
    context,
    DialogGameDetailBinding::inflate,
    R.style.c
), View.OnClickListener, EdgeInsetsAware {

    /**
     * Read once at construction; isPointInsideView uses it to stretch the toolbar's hit area
     * upward.
     */
    private val statusBarHeight: Int = ActionGuard.getStatusBarHeight(context)
    /**
     * True from an ACTION_DOWN inside the collapsing toolbar until the next ACTION_UP.
     */
    private var touchingToolbar = false
    private var listener: DialogGameListener? = null

    override fun applyVisualNavigationBarColor(): Int? {
        return ContextCompat.getColor(context, R.color.Q)
    }

    override fun applyVisualInsetsAdaptation(insets: Insets) {
        binding.bottomContent.setPadding(
            binding.bottomContent.paddingLeft,
            binding.bottomContent.paddingTop,
            binding.bottomContent.paddingRight,
            insets.bottom
        )
        // Posted so the height recalculation runs after the new bottom padding has been laid out.
        binding.root.post {
            adjustLayoutAfterInsets(this)
        }
    }

    private fun adjustLayoutAfterInsets(dialog: GameDetailDialog) {
        if (ActivityStateHelper.isFinishingOrDestroyed(dialog.activity)) return
        adjustContentHeight()
    }

    // Once a touch starts on the collapsing toolbar, events are consumed until it ends.
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val x = event.rawX
        val y: Float = event.rawY

        if (event.action == MotionEvent.ACTION_DOWN && isPointInsideView(binding.collapsingToolbarLayout, x, y)) {
            touchingToolbar = true
        } else if (event.action == MotionEvent.ACTION_UP) {
            touchingToolbar = false
        }
        return if (touchingToolbar) true else super.dispatchTouchEvent(event)
    }

    private fun isPointInsideView(view: View?, x: Float, y: Float): Boolean {
        if (view == null) {
            return false
        }
        val locations = IntArray(2)
        view.getLocationInWindow(locations)
        val left: Int = locations[0]
        // Only the top edge is moved up by the status bar height. With a window y of 500, a status
        // bar of 60 and a height of 200, touches count from y 440 to 700.
        val top: Float = locations[1].toFloat() - statusBarHeight
        val right: Float = left.toFloat() + view.getWidth()
        val bottom: Float = locations[1].toFloat() + view.getHeight()
        return x >= left && x <= right && y >= top && y <= bottom
    }

    interface DialogGameListener {
        fun onPlayClick()

        fun onCloseClick()
    }

    override fun initView() {
        ImageLoader.load(gameItem.iconUrl, binding.icon)
        binding.tvTitle.text = gameItem.title
        if (!gameItem.instantInfo?.providerName.isNullOrEmpty()) {
            binding.tvSubTitle.text = gameItem.instantInfo?.providerName
        } else {
            binding.tvSubTitle.visibility = View.GONE
        }

        ImageLoader.loadWithPlaceholder(gameItem.coverUrl, binding.ivCover, R.drawable.b0)

        if (!gameItem.instantInfo?.insDes.isNullOrEmpty()) {
            binding.tvSubContent.text = gameItem.instantInfo?.insDes
        } else {
            binding.tvSubContent.visibility = View.GONE
        }

        // The version, size and contact block is hidden when there is no version string or when
        // touch exploration is on.
        if (!gameItem.instantInfo?.insVersionString.isNullOrEmpty() && !DeviceInfo.isTouchExplorationEnabled()) {
            binding.tvGameVersionValue.text = gameItem.instantInfo?.insVersionString ?: ""
            binding.tvGameSizeValue.text = gameItem.instantInfo?.insSize ?: ""
            binding.tvGameContactValue.text = gameItem.instantInfo?.insMail ?: ""
        } else {
            binding.vGameInfo.visibility = View.GONE
        }

        // Posted because the view heights that adjustContentHeight reads are known only after the
        // first layout pass.
        binding.root.post {
            adjustLayoutAfterInit(this)
        }

        binding.tvQuite.setOnClickListener(this)
        binding.tvPlay.setOnClickListener(this)
    }

    private fun adjustLayoutAfterInit(dialog: GameDetailDialog) {
        if (ActivityStateHelper.isFinishingOrDestroyed(dialog.activity)) return
        adjustContentHeight()
    }

    private fun adjustContentHeight() {
        val actualHeight = DeviceInfo.getDisplayHeight(context)
        val originalHeight =
            binding.topContent.height + binding.bottomContent.height
        val vGameInfoHeight = binding.vGameInfoContent.height
        // Example: with a display of 2000, top 800 and bottom 700, the spacer gets 500 and the
        // toolbar keeps the full info height. With a display of 1200 and an info height of 400,
        // the spacer is removed and the toolbar shrinks to 1200 - (1500 - 400) = 100.
        if (actualHeight >= originalHeight) {
            binding.spacer.layoutParams.height = actualHeight - originalHeight
            binding.collapsingToolbarLayout.layoutParams.height = vGameInfoHeight
        } else {
            binding.spacer.visibility = View.GONE
            binding.collapsingToolbarLayout.layoutParams.height =
                actualHeight - (originalHeight - vGameInfoHeight)
        }
        // Needed because assigning layoutParams.height alone does not trigger a new layout.
        binding.collapsingToolbarLayout.requestLayout()
    }

    /**
     * A missing id, source or channel is sent as an empty string rather than left out.
     */
    fun reportEvent(eventName: String) {
        val values = HashMap<String, String>()
        values["game_id"] = gameItem.gameId ?: ""
        values["Instant_from"] = gameItem.instantInfo?.gameSourceFrom ?: ""
        values["install_permissions"] = SystemUtil.getInstallChannel() ?: ""
        FirebaseReportHelper.reportWithParams(eventName, values)
    }

    override fun initWindow() {
        super.initWindow()
        // Runs after the base setup, so MATCH_PARENT replaces any height set there.
        window?.attributes?.height = WindowManager.LayoutParams.MATCH_PARENT
    }

    fun setListener(listener: DialogGameListener) {
        this.listener = listener
    }

    override fun onClick(v: View?) {
        v?.id?.also {
            when (it) {
                // The dialog is dismissed before the listener is called, so the listener runs with
                // the dialog already closed.
                R.id.H6 -> {
                    reportEvent("instant_gameinfo_popup_click")
                    dismiss()
                    listener?.onPlayClick()
                }

                R.id.M6 -> {
                    reportEvent("instant_gameinfo_popup_close")
                    dismiss()
                    listener?.onCloseClick()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Neither the back button nor an outside touch closes the dialog; the buttons handled in
        // onClick dismiss it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // The show event is reported each time the dialog is created.
        reportEvent("instant_gameinfo_popup_show")
    }
}
