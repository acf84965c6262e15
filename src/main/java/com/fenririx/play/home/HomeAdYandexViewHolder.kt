/*
 * Builds the same wrapper as the plain ad holder, but for a layout that shows domain, price,
 * sponsored label, warning text and a feedback menu instead of a description. The init block
 * connects these views to one NativeAdView, sizes the card and puts it into adCard. bindView
 * copies each text field from the ad, registers the NativeAdView and reports the impression. It
 * reuses the views built in init for every ad bound to the cell.
 */
package com.fenririx.play.home

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.fenririx.adapter.BaseQuickViewHolder
import com.fenririx.play.ad.MintNativeAd
import com.xiaomi.glgm.databinding.ItemHomeGameAdContainerBinding
import com.xiaomi.glgm.databinding.ItemHomeGameAdYandexBinding
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.NativeAdView

class HomeAdYandexViewHolder(
    container: ItemHomeGameAdContainerBinding,
    itemWidth: Int,
    itemHeight: Int,
) : BaseQuickViewHolder(container.root) {
    private val adViewBinding =
        ItemHomeGameAdYandexBinding.inflate(LayoutInflater.from(container.root.context), null, false)
    private val mintAdView = NativeAdView(container.root.context)

    init {
        mintAdView.titleView = adViewBinding.tvTitle
        mintAdView.domainView = adViewBinding.tvDomain
        mintAdView.callToActionView = adViewBinding.btnCta
        mintAdView.adIconView = adViewBinding.mintIconView
        // The menu icon is registered as the feedback view only, and bindView never sets its
        // content.
        mintAdView.feedbackView = adViewBinding.ivMenu
        mintAdView.priceView = adViewBinding.tvPrice
        mintAdView.sponsoredView = adViewBinding.tvLabel
        mintAdView.warningView = adViewBinding.tvDisclaimer
        adViewBinding.mintMediaView.imageScaleType = ImageView.ScaleType.CENTER_CROP
        mintAdView.mediaView = adViewBinding.mintMediaView
        // The card is inflated without a parent, so the item size must be set here before it is
        // wrapped.
        adViewBinding.root.layoutParams = FrameLayout.LayoutParams(itemWidth, itemHeight)
        mintAdView.addView(adViewBinding.root)
        // Removing old children first keeps only this holder's NativeAdView in adCard.
        container.adCard.removeAllViews()
        container.adCard.addView(mintAdView)
    }

    fun bindView(mintNativeAd: MintNativeAd) {
        val nativeAd = mintNativeAd.nativeAd
        adViewBinding.tvTitle.text = nativeAd.title
        adViewBinding.tvDomain.text = nativeAd.domain
        adViewBinding.tvPrice.text = nativeAd.adPrice
        adViewBinding.tvLabel.text = nativeAd.sponsored
        // All text fields are filled in before the view is registered with the ad, and the
        // impression is reported last.
        adViewBinding.tvDisclaimer.text = nativeAd.warning
        adViewBinding.btnCta.text = nativeAd.callToActionText
        nativeAd.registerNativeAdView(mintAdView)
        mintNativeAd.reportShown()
    }
}
