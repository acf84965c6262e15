/*
 * Shows a bar of share, follow and close buttons and passes their clicks to a host-supplied
 * GameOptCallback, logging each pop-up event to Firebase under "game_evaluation". Each
 * updateOrientation call inflates either the portrait or the landscape layout and rebinds the
 * three buttons, so the follow state must be set again afterwards through updateFollowState.
 */
package com.fenririx.play.game

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.fenririx.play.firebase.FirebaseReportHelper
import com.xiaomi.glgm.R

import kotlin.math.abs

import toast.ToastHelper

class GameOptView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    var gameOptCallback: GameOptCallback? = null
    /**
     * Time of the last accepted click. All three buttons share it, so a tap on one also blocks
     * taps on the others for a second.
     */
    private var lastClickTime = 0L

    private var ivShare: ImageView? = null
    private var ivFollow: ImageView? = null
    private var ivClose: ImageView? = null

    init {
        // The portrait layout is inflated at construction, so the buttons exist before any
        // callback or orientation update arrives.
        updateOrientation(true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The show event reads the game id from the callback, so gameOptCallback should be set
        // before the view is attached, or an empty id is reported.
        reportPopEvent("show")
    }

    private fun reportPopEvent(eventType: String) {
        val event = mutableMapOf<String, String>()
        event["event_type"] = eventType
        event["game_id"] = gameOptCallback?.getGameId() ?: ""
        FirebaseReportHelper.reportWithParams("game_evaluation", event)
    }

    override fun onClick(v: View?) {
        // Ignore clicks that arrive within a second of the previous one
        if ((abs(System.currentTimeMillis() - lastClickTime) < 1000)) {
            return
        }
        lastClickTime = System.currentTimeMillis()
        when (v?.id) {
            R.id.iv_share -> {
                reportPopEvent("share")

                val intent = Intent(Intent.ACTION_SEND)
                intent.putExtra(Intent.EXTRA_TEXT, gameOptCallback?.getShareText())
                intent.setType("text/plain")
                // A null chooser title leaves the title to the system; if no activity can start, a
                // short toast is shown instead of a crash.
                val shareIntent = Intent.createChooser(intent, null)
                try {
                    context.startActivity(shareIntent)
                } catch (e: Exception) {
                    ToastHelper.makeText(context, R.string.share_failed, Toast.LENGTH_SHORT).show()
                }
            }
            R.id.iv_follow -> {
                if (ivFollow != null) {
                    gameOptCallback?.onFollowClicked()
                }
                // The like event is reported even when no callback is set.
                reportPopEvent("like")
            }
            R.id.iv_close -> {
                gameOptCallback?.onCloseClicked()
            }
        }
    }

    fun updateFollowState(isFollow: Boolean) {
        ivFollow?.isSelected = isFollow
    }

    fun updateOrientation(isPortrait: Boolean) {
        // Clearing the old children first stops repeated calls from stacking both layouts; the
        // button fields are then pointed at the newly inflated views.
        removeAllViews()
        val layoutId = if (isPortrait) {
            R.layout.view_game_opt_portrait
        } else {
            R.layout.view_game_opt_landscape
        }
        inflate(context, layoutId, this)

        ivShare = findViewById(R.id.iv_share)
        ivFollow = findViewById(R.id.iv_follow)
        ivClose = findViewById(R.id.iv_close)

        ivShare?.setOnClickListener(this)
        ivFollow?.setOnClickListener(this)
        ivClose?.setOnClickListener(this)
    }

    interface GameOptCallback {
        fun getGameId(): String
        fun onFollowClicked()
        fun onCloseClicked()
        fun getShareText(): String
    }
}
