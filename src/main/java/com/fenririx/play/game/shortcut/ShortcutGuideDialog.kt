/*
 * Shows a modal, full-screen dialog that previews up to three shortcuts and reports show, confirm
 * and close events with shared parameters. onCreate inflates the binding, sets the click
 * listeners, binds the top slots and reports the show. A click on either handled view reports and
 * then dismisses. The confirm path first hands the list and the report parameters to the callback
 * set through setCallback.
 */
package com.fenririx.play.game.shortcut

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import app.miui.AppContextHolder
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.fenririx.play.DialogType
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.applyPressEffect
import com.fenririx.play.ui.dialog.BaseDialog
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.DialogShortcutGuideBinding
import app.image.ImageLoader
import comparison.MathUtils

class ShortcutGuideDialog constructor(
    mContext: Context,
    private val shortcutList: MutableList<ShortcutData>,
    private val dialogType: DialogType
) : BaseDialog(mContext, R.style.b), View.OnClickListener {

    private lateinit var binding: DialogShortcutGuideBinding
    /**
     * Receives the whole shortcut list, including entries past the third, and the same map that
     * report sent; while null, a confirm click only reports and dismisses.
     */
    private var callback: ((MutableList<ShortcutData>, Map<String, String?>) -> Unit)? = null

    /**
     * Joins gameUid and gameType of every shortcut in list order, so uids a and b give game_id
     * "a,b", and an empty list gives empty strings; pop_type is 1 for SHORTCUT, 3 for
     * SHORTCUT_LIST and 0 for any other type.
     */
    private fun report(event: String): Map<String, String?> {
        val gameId = shortcutList.joinToString(",") { it.gameUid }
        val gameType = shortcutList.joinToString(",") { it.gameType }
        val popType = when (dialogType) {
            DialogType.SHORTCUT -> "1"
            DialogType.SHORTCUT_LIST -> "3"
            else -> "0"
        }
        val param = hashMapOf(
            "game_id" to gameId,
            "game_type" to gameType,
            "pop_type" to popType
        )
        FirebaseReportHelper.reportWithParams(event, param)
        return param
    }

    // Shows at most the first three shortcuts in the top slots
    private fun loadTopIcons() {
        // The same 14 dp pixel value serves as the size passed to the loader and as the radius for
        // all four corners.
        val size = DeviceInfo.dpToPx(14F, AppContextHolder.get())
        val radius = size.toFloat()
        val cornerRadiusTransform = GranularRoundedCorners(radius, radius, radius, radius)
        val shortcutSize = MathUtils.min(shortcutList.size, 3)
        for (i in 0 until shortcutSize) {
            val shortcutData = shortcutList[i]
            // These writes change the caller's objects in place, so the list later passed to the
            // callback carries each bound entry's slot index and shown flag; entries beyond the
            // third keep their old values.
            shortcutData.position = i
            when (i) {
                0 -> {
                    val top1Url = shortcutData.imgUrl
                    ImageLoader.loadWithListener(
                        top1Url, binding.ivTop1, R.drawable.b0,
                        size, null, cornerRadiusTransform
                    )
                    binding.top1Name.text = shortcutData.title
                    shortcutData.shown = true
                }
                1 -> {
                    val top2Url = shortcutData.imgUrl
                    ImageLoader.loadWithListener(
                        top2Url, binding.ivTop2, R.drawable.b0,
                        size, null, cornerRadiusTransform
                    )
                    binding.top2Name.text = shortcutData.title
                    shortcutData.shown = true
                }
                2 -> {
                    val top3Url = shortcutData.imgUrl
                    ImageLoader.loadWithListener(
                        top3Url, binding.ivTop3, R.drawable.b0,
                        size, null, cornerRadiusTransform
                    )
                    binding.top3Name.text = shortcutData.title
                    shortcutData.shown = true
                }
            }
        }
    }

    private fun initWindow() {
        val window = window
        // Before the window exists nothing is resized; otherwise the dialog fills the screen both
        // ways and stays centred.
        if (window != null) {
            val layoutParams = window.attributes
            window.setBackgroundDrawableResource(R.color.n)
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = layoutParams
            window.setGravity(Gravity.CENTER)
        }
    }

    fun setCallback(callback: ((MutableList<ShortcutData>, Map<String, String?>) -> Unit)?) {
        this.callback = callback
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Reports before invoking the callback so the returned parameters go with it, and
            // dismisses last.
            R.id.e7 -> {
                val params = report("shortcut_pop_button")
                callback?.invoke(shortcutList, params)
                dismiss()

            }
            // Closing reports but never calls the callback; clicks on other views match no branch
            // and do nothing.
            R.id.f2 -> {
                report("shortcut_pop_close")
                dismiss()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is lateinit, so it must be assigned here before loadTopIcons or any click reads
        // it.
        binding = DialogShortcutGuideBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        initWindow()
        binding.ivClose.setOnClickListener(this)
        binding.tvObtain.setOnClickListener(this)
        binding.tvObtain.applyPressEffect()
        // With both flags off, back presses and outside touches leave the dialog open, so only the
        // two handled clicks dismiss it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        loadTopIcons()
        report("shortcut_pop_show")
    }
}
