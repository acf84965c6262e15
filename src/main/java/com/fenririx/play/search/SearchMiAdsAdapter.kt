/*
 * Shows a row of ad entries, each with a square icon, a title and a label chosen by whether the
 * app is installed. On the first bind of each ad it reports a "show" event and passes the ad's
 * view monitor URLs to onAdsTrackCallback. A click passes the click monitor URLs to the callback
 * and asks AdTrackHelper to handle the ad; only when that returns true is the jump control's click
 * track URL passed as well. A "click" event is reported either way. All holders are inner, so they
 * share lastClickTime and the callback, and the callback must be set before binding or the show
 * URLs of ads already marked shown are never sent.
 */
package com.fenririx.play.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.miui.AppContextHolder
import com.fenririx.Logger
import com.fenririx.play.ad.miAds.AdTrackHelper
import com.fenririx.play.ad.miAds.MiAdInfo
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.helper.DeviceInfo
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.ItemSearchMiAdsBinding
import app.image.ImageLoader
import kotlin.math.abs

class SearchMiAdsAdapter(val miAds: List<MiAdInfo>) :
    RecyclerView.Adapter<SearchMiAdsAdapter.SearchMiAdsViewHolder>() {

    /**
     * Display width minus 120 dp, split four ways and computed once per adapter; e.g. a 1080 px
     * screen with 120 dp = 360 px gives (1080 - 360) / 4 = 180 px.
     */
    private val itemWidth =
        (DeviceInfo.getDisplayWidth(AppContextHolder.context) - DeviceInfo.dpToPx(120f, AppContextHolder.context)) / 4
    /**
     * Shared by every holder, so a click on any ad within 1000 ms of the last accepted one is
     * dropped.
     */
    private var lastClickTime = 0L
    var onAdsTrackCallback: ((List<String>) -> Unit)? = null

    override fun getItemCount() = miAds.size

    override fun onBindViewHolder(holder: SearchMiAdsViewHolder, position: Int) {
        holder.bindView(miAds[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchMiAdsViewHolder {
        return SearchMiAdsViewHolder(
            ItemSearchMiAdsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    /**
     * ad_type is always "install", and a null pid goes into the map unchanged.
     */
    private fun reportEvent(eventType: String, pid: String?) {
        val map = mutableMapOf<String, String?>()
        map["event_type"] = eventType
        map["ad_type"] = "install"
        map["pid"] = pid
        FirebaseReportHelper.reportWithParams("ad", map)
    }

    inner class SearchMiAdsViewHolder(private val binding: ItemSearchMiAdsBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        private var miAdInfo: MiAdInfo? = null

        init {
            // Makes the icon a square of itemWidth; if the inflated view has no layout params, the
            // size is left alone.
            binding.ivIcon.layoutParams?.apply {
                width = itemWidth
                height = itemWidth
            }
            binding.root.setOnClickListener(this)
        }

        fun bindView(miAdInfo: MiAdInfo) {
            this.miAdInfo = miAdInfo
            ImageLoader.loadWithPlaceholder(miAdInfo.iconUrl, binding.ivIcon, R.drawable.b0)
            binding.tvTitle.text = miAdInfo.title
            val text = if (miAdInfo.installed) {
                AppContextHolder.context.getString(R.string.Q0)
            } else {
                AppContextHolder.context.getString(R.string.P0)
            }
            binding.tvPlay.text = text
            // hasShow lives on the ad object, so the show is reported once per MiAdInfo even
            // across rebinds or a new adapter built over the same objects.
            if (!miAdInfo.hasShow) {
                miAdInfo.hasShow = true
                reportEvent("show", miAdInfo.tagId)
                onAdsTrackCallback?.invoke(miAdInfo.viewMonitorUrls)
                Logger.log("MiAdsTrack","on ${miAdInfo.title} show, viewMonitorUrls = ${miAdInfo.viewMonitorUrls}")
            }
        }

        override fun onClick(v: View?) {
            // abs also drops clicks when the clock has moved back under a second; an ignored click
            // returns before the timestamp update, so it does not extend the window.
            if (abs(System.currentTimeMillis() - lastClickTime) < 1000) return

            miAdInfo?.let {
                onAdsTrackCallback?.invoke(it.clickMonitorUrls)
                Logger.log("MiAdsTrack","on ${it.title} click, clickMonitorUrls = ${it.clickMonitorUrls}")
                val handleClick = AdTrackHelper.handleClick(it)
                if (handleClick) {
                    val s = it.jumpControl?.clickTrackUrl
                    s?.let { trackUrl -> onAdsTrackCallback?.invoke(listOf(trackUrl)) }
                    Logger.log(
                        "MiAdsTrack",
                        "${it.title} jump success, clickTrackUrl = ${it.jumpControl?.clickTrackUrl}"
                    )
                }

                reportEvent("click", it.tagId)
            }
            // Also stamped when no ad is bound yet, which still starts a new 1000 ms window.
            lastClickTime = System.currentTimeMillis()
        }
    }
}
