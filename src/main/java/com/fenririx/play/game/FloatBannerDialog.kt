/*
 * Shows one BannerItem as a full-screen dialog that the back key and outside taps cannot cancel.
 * onCreate inflates the binding, stretches the window, routes both image views to onClick, loads
 * the image and reports the show once.
 */
package com.fenririx.play.game

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.fenririx.play.firebase.BannerItem
import com.fenririx.play.ui.dialog.BaseDialog
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.DialogHomeFloatBinding
import app.image.ImageLoader

class FloatBannerDialog(mContext: Context, private val bannerItem: BannerItem) :
    BaseDialog(mContext, R.style.b),
    View.OnClickListener
{
    // Set in onCreate before any listener or image load uses it; reading it earlier throws the
    // lateinit error.
    private lateinit var binding : DialogHomeFloatBinding

    // Runs after setContentView so the window is ready; a null window keeps its default size.
    @Suppress("DEPRECATION")
    private fun initWindow() {
        val window = window
        if (window != null) {
            val lp = window.attributes
            window.setBackgroundDrawableResource(R.color.n)
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = lp
            window.setGravity(Gravity.CENTER)
        }
    }

    // The deeplink opens before dismiss; a null view or any other id falls through and does
    // nothing.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.f2 -> {
                dismiss()
            }
            R.id.F2 -> {
                bannerItem.openDeeplink()
                dismiss()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogHomeFloatBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        initWindow()
        binding.ivClose.setOnClickListener(this)
        binding.ivIcon.setOnClickListener(this)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        ImageLoader.loadWithPlaceholder(bannerItem.imgUrl, binding.ivIcon, R.drawable.c0)
        bannerItem.trackShow()
    }

}
