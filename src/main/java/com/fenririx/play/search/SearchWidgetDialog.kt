/*
 * Shows a full-screen dialog with up to four game icons and a keyword hint text. onCreate inflates
 * the binding, sizes the window and makes the dialog non-cancelable. It then wires the exit and
 * confirm views to onClick before bindViews fills the content. onClick dismisses the dialog, first
 * running the listener from setClickListener when the id is R.id.T.
 */
package com.fenririx.play.search

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.home.GameItem
import com.fenririx.play.helper.applyPressEffect
import com.fenririx.play.ui.dialog.BaseDialog
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.DialogSearchWidgetBinding
import app.image.ImageLoader

class SearchWidgetDialog constructor(
    mContext: Context,
    private val items: List<GameItem?>?,
    private val keyword: String?
) : BaseDialog(mContext, R.style.b),
    View.OnClickListener {
    private var clickListener: (() -> Unit)? = null

    private val iconSize: Int = DeviceInfo.dpToPx(48f, mContext)
    private val padding: Int = DeviceInfo.dpToPx(13.4f, mContext)

    private val cornerRadius: Float = DeviceInfo.dpToPxFloat(9f, mContext)
    private val cornerRadii = GranularRoundedCorners(cornerRadius, cornerRadius, cornerRadius, cornerRadius)
    private lateinit var binding: DialogSearchWidgetBinding

    private fun bindItem(item: GameItem?, imageView: ImageView) {
        // layoutParams is changed in place; a view without params keeps its own size.
        imageView.layoutParams?.apply {
            this.height = this@SearchWidgetDialog.iconSize
            this.width = this@SearchWidgetDialog.iconSize
        }
        // A null item leaves the view with no image and no content description.
        item?.apply {
            imageView.contentDescription = this.title
            // The corner radius is truncated to Int here, so for example 24.75 px becomes 24,
            // while cornerRadii keeps the float value.
            ImageLoader.loadWithListener(
                this.icon,
                imageView,
                R.drawable.b0,
                cornerRadius.toInt(),
                null,
                cornerRadii
            )
        }
    }

    private fun bindViews() {
        binding.layoutWidget.layoutRoot.setPadding(padding, padding, padding, padding)
        binding.layoutWidget.tvPopTitle.setTextSize(9f)
        binding.layoutWidget.tvRecTitle.setTextSize(9f)
        binding.layoutWidget.tvHint.setTextSize(9f)
        // Items 0 and 1 go to the two pop icons and items 2 and 3 to the two rec icons; getOrNull
        // makes a null or shorter list leave the remaining slots without images.
        bindItem(items?.getOrNull(0), binding.layoutWidget.ivPop1)
        bindItem(items?.getOrNull(1), binding.layoutWidget.ivPop2)
        bindItem(items?.getOrNull(2), binding.layoutWidget.ivRec1)
        bindItem(items?.getOrNull(3), binding.layoutWidget.ivRec2)
        // A null keyword keeps whatever text tvHint already has.
        keyword?.let {
            binding.layoutWidget.tvHint.text = it
        }
    }

    private fun initWindow() {
        window?.let {
            val attributes = it.attributes
            it.setBackgroundDrawableResource(R.color.n)
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
            // Assigning attributes back is what applies the changed width and height to the
            // window.
            it.attributes = attributes
            it.setGravity(Gravity.CENTER)
        }

    }

    fun setClickListener(clickListener: (() -> Unit)?) {
        this.clickListener = clickListener
    }

    override fun onClick(view: View?) {
        val id = view?.id
        // Any other id, or a null view, does nothing.
        if (id == R.id.n2) {
            this.dismiss()
        } else if (id == R.id.T) {
            clickListener?.invoke()
            this.dismiss()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogSearchWidgetBinding.inflate(LayoutInflater.from(context))
        // bindViews reads binding, so it must run after this assignment; reading the lateinit
        // binding earlier throws.
        setContentView(binding.root)
        initWindow()
        // With both flags false, neither back nor an outside tap closes the dialog; only onClick
        // dismisses it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        binding.ivExit.setOnClickListener(this)
        binding.btnConfirm.setOnClickListener(this)
        binding.btnConfirm.applyPressEffect()
        bindViews()
    }


}
