/*
 * Wraps an inflated ad layout in a NativeAdView that is told which child shows the title,
 * description, call-to-action, icon and advertiser, then puts that wrapper in place of whatever
 * the container held. The setup runs once in the constructor. bindView then fills in the texts,
 * registers the wrapper with the ad and records an impression each time an ad is shown.
 */
package com.fenririx.play.category

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.fenririx.adapter.BaseQuickViewHolder
import com.fenririx.play.ad.MintNativeAd
import com.xiaomi.glgm.databinding.ItemCategoryGameAdBinding
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdView

class CategoryAdViewHolder(container: View) : BaseQuickViewHolder(container) {
    private val adViewBinding: ItemCategoryGameAdBinding
    private val mintAdView: NativeAdView

    init {
        // The layout is inflated with a null parent, so it has no layout params; they are set
        // below, before it is added to the wrapper.
        adViewBinding = ItemCategoryGameAdBinding.inflate(
            LayoutInflater.from(container.context), null, false
        )
        mintAdView = NativeAdView(container.context).apply {
            setTitleView(adViewBinding.tvTitle)
            setDescView(adViewBinding.tvDesc)
            setCallToActionView(adViewBinding.btnCta)
            setAdIconView(adViewBinding.mintIconView)
            setAdvertiserView(adViewBinding.tvAd)
        }
        adViewBinding.root.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        mintAdView.addView(adViewBinding.root)
        if (container is ViewGroup) {
            container.removeAllViews()
            container.addView(mintAdView)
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
