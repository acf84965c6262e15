/*
 * Wraps an inflated native-ad card in a NativeAdView and places that inside the container's
 * adCard, so each holder serves one list cell. The init block connects the card's title,
 * description, call-to-action, icon, advertiser and media views to the NativeAdView once. bindView
 * then fills in the text, registers that same NativeAdView with the ad and reports the impression.
 * bindView can run again for each ad bound to the cell.
 */
package com.fenririx.play.home

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.fenririx.adapter.BaseQuickViewHolder
import com.fenririx.play.ad.MintNativeAd
import com.xiaomi.glgm.databinding.ItemHomeGameAdBinding
import com.xiaomi.glgm.databinding.ItemHomeGameAdContainerBinding
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdView

class HomeAdViewHolder(
    container: ItemHomeGameAdContainerBinding,
    itemWidth: Int,
    itemHeight: Int
) : BaseQuickViewHolder(container.root) {
    private val adViewBinding =
        ItemHomeGameAdBinding.inflate(LayoutInflater.from(container.root.context), null, false)
    private val mintAdView = NativeAdView(container.root.context)

    init {
        mintAdView.titleView = adViewBinding.tvTitle
        mintAdView.descView = adViewBinding.tvDesc
        mintAdView.callToActionView = adViewBinding.btnCta
        mintAdView.adIconView = adViewBinding.mintIconView
        mintAdView.advertiserView = adViewBinding.tvAd
        adViewBinding.mintMediaView.imageScaleType = ImageView.ScaleType.CENTER_CROP
        mintAdView.mediaView = adViewBinding.mintMediaView
        // The card was inflated with no parent, so it has no layout params until it is given the
        // item width and height here.
        adViewBinding.root.layoutParams = FrameLayout.LayoutParams(itemWidth, itemHeight)
        mintAdView.addView(adViewBinding.root)
        // Clearing adCard first leaves this holder's NativeAdView as its only child.
        container.adCard.removeAllViews()
        container.adCard.addView(mintAdView)
    }

    fun bindView(mintNativeAd: MintNativeAd) {
        val nativeAd = mintNativeAd.nativeAd
        adViewBinding.tvTitle.text = nativeAd.title
        adViewBinding.tvDesc.text = nativeAd.desc
        adViewBinding.btnCta.text = nativeAd.callToActionText
        nativeAd.registerNativeAdView(mintAdView)
        mintNativeAd.reportShown()
    }
}
