/*
 * Shows a centered, non-cancelable dialog with a game's icon and name, offering to close it or
 * play it. The binding is inflated in onCreate, and initWindow and initView run only after that
 * because both use it. Clicks dismiss the dialog first and then call the LoadingListener given to
 * setLoadingListener. Show and play events are reported to Firebase with the game id.
 */
package com.fenririx.play.game

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.image.ImageLoader
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.home.GameItem
import com.fenririx.play.helper.applyPressEffect
import com.fenririx.play.ui.dialog.BaseDialog
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.InstantCompletedLayoutBinding
import java.util.HashMap

class InstantLoadingDialog(context: Context, private val gameItem: GameItem) :
    BaseDialog(context, R.style.b),
    View.OnClickListener {

    private lateinit var binding: InstantCompletedLayoutBinding

    /**
     * This is optional; without a listener, clicks still dismiss the dialog but notify nobody.
     */
    private var listener: LoadingListener? = null

    private fun initView() {
        binding.run {
            ivClose.setOnClickListener(this@InstantLoadingDialog)
            tvPlay.setOnClickListener(this@InstantLoadingDialog)
        }

        val iconUrl = gameItem.icon ?: ""
        binding.run {
            ImageLoader.loadWithPlaceholder(
                iconUrl,
                ivIcon,
                R.drawable.b0
            )
            tvTitle.text = gameItem.name

            tvPlay.applyPressEffect()
        }
    }

    private fun initWindow() {
        window?.let {
            val lp = it.attributes

            it.setBackgroundDrawableResource(R.color.n)
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = lp
            it.setGravity(Gravity.CENTER)

        }
    }

    fun setLoadingListener(listener: LoadingListener) {
        this.listener = listener
    }

    /**
     * f2 closes the dialog, while r0 and h7 both count as play. Only play sends a click report,
     * after the listener runs.
     */
    override fun onClick(v: View?) {
        v?.run {
            when (id) {
                R.id.f2 -> {
                    dismiss()
                    listener?.onClose()
                }
                R.id.r0, R.id.h7 -> {
                    dismiss()
                    listener?.onPlay()
                    FirebaseReportHelper.reportWithParam(
                        "instant_loading_pop_click",
                        "game_id",
                        gameItem.gameId ?: ""
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = InstantCompletedLayoutBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        initWindow()
        initView()
        // Back presses and outside touches do not dismiss the dialog, so it closes through the
        // click handlers or an explicit dismiss.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    /**
     * Reports on every show call, not only the first, and sends a null game id or type as an empty
     * string.
     */
    override fun show() {
        super.show()
        val param = HashMap<String, String>()
        param["game_id"] = gameItem.gameId ?: ""
        param["game_type"] = gameItem.gameType ?: ""
        FirebaseReportHelper.reportWithParams("instant_loading_pop_show", param)
    }

    interface LoadingListener {
        fun onClose()
        fun onPlay()
    }
}
