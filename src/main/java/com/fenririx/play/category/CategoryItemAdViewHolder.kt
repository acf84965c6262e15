/*
 * Builds the ad cell for a category grid. The item layout, including a media view stretched with
 * FIT_XY, is wrapped in a NativeAdView that is told about its title, description, call-to-action,
 * icon, advertiser and media children. The layout is sized to the given item width and height and
 * placed in the container's rounded card. bindView copies the ad texts into the views, registers
 * the wrapper with the ad and records an impression.
 */
package com.fenririx.play.category

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.fenririx.adapter.BaseQuickViewHolder
import com.fenririx.play.ad.MintNativeAd
import com.fenririx.play.helper.DensityUtils
import com.fenririx.repository.Global
import com.xiaomi.glgm.databinding.ItemCategoryItemAdBinding
import com.xiaomi.glgm.databinding.ItemHomeGameAdContainerBinding
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdView

/**
 * 分类列表中的广告视图holder
 */
class CategoryItemAdViewHolder(container: ItemHomeGameAdContainerBinding, itemWidth: Int, itemHeight: Int) :
    BaseQuickViewHolder(container.root) {
    private val adViewBinding: ItemCategoryItemAdBinding
    private val mintAdView: NativeAdView

    init {
        adViewBinding = ItemCategoryItemAdBinding.inflate(
            LayoutInflater.from(container.root.context), null, false
        )
        mintAdView = NativeAdView(container.root.context).apply {
            setTitleView(adViewBinding.tvTitle)
            setDescView(adViewBinding.tvDesc)
            setCallToActionView(adViewBinding.btnCta)
            setAdIconView(adViewBinding.mintIconView)
            setAdvertiserView(adViewBinding.tvAd)
            adViewBinding.mintMediaView.setImageScaleType(ImageView.ScaleType.FIT_XY)
            setMediaView(adViewBinding.mintMediaView)
        }
        // The caller's item width and height are used in pixels, so the ad cell matches the other
        // grid cells instead of wrapping its content.
        adViewBinding.root.layoutParams = FrameLayout.LayoutParams(
            itemWidth,
            itemHeight
        )
        mintAdView.addView(adViewBinding.root)
        // Root padding is cleared so that only the card decides where the ad sits.
        container.root.setPadding(0, 0, 0, 0)
        container.adCard.apply {
            // The 14 dp corner radius is converted to pixels through the application context, not
            // the item's own context.
            setRadius(DensityUtils.dp(14f, Global.appContext))
            removeAllViews()
            addView(mintAdView)
        }
    }

    fun bindView(mintNativeAd: MintNativeAd) {
        val nativeAd = mintNativeAd.nativeAd
        adViewBinding.tvTitle.text = nativeAd.title
        adViewBinding.tvDesc.text = nativeAd.desc
        adViewBinding.btnCta.text = nativeAd.callToActionText
        nativeAd.registerNativeAdView(mintAdView)
        mintNativeAd.recordImpression()
    }
}
