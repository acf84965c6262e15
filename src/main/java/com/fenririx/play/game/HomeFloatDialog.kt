/*
 * Shows a banner image in a full-screen dialog that back presses and outside touches cannot close,
 * and reports the banner as shown once the view is built. One click target only dismisses the
 * dialog, while the other forwards the click to the banner and then dismisses it. All setup
 * happens in onCreate, where the binding is inflated before the window is sized and the listeners
 * are attached, because those steps read it.
 */
package com.fenririx.play.game

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fenririx.play.firebase.BannerItem
import com.fenririx.play.ui.dialog.BaseDialog
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.DialogHomeFloatBinding
import app.image.ImageLoader

class HomeFloatDialog(mContext: Context, private val bannerItem: BannerItem) :
     BaseDialog(mContext, R.style.c), View.OnClickListener {

    private lateinit var binding: DialogHomeFloatBinding

    /**
     * Stretches the window to match its parent in both directions and centres it; when there is no
     * window, nothing is changed.
     */
    private fun initWindow() {
        window?.let {
            val attributes = it.attributes
            it.setBackgroundDrawableResource(R.color.b)
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.setAttributes(attributes)
            it.setGravity(Gravity.CENTER)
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
        // The placeholder drawable stays visible until the image at imgUrl has loaded.
        ImageLoader.loadWithPlaceholder(bannerItem.imgUrl, binding.ivIcon, R.drawable.X)
        bannerItem.reportShow()
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.P1 -> {
                dismiss()
            }
            R.id.n2 -> {
                bannerItem.onClick()
                dismiss()
            }
        }
    }
}
