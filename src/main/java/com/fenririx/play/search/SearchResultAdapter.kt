/*
 * Drives the search result list on a multi-type base adapter: type 0 rows are games and type 8
 * rows hold a nested SearchMiAdsAdapter. Game rows highlight searchContent in the title, show a
 * play button whose state comes from apkInfo, and report an impression once per item. Clicks
 * arrive through onItemClick with a one-second debounce. updateApkStatus changes an item's status
 * and notifies with a payload, and the payload overload of convert redraws only the play button.
 * searchContent and onAdsTrackCallback are read when rows bind, so they must be set beforehand to
 * affect those rows.
 */
package com.fenririx.play.search

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.miui.AppContextHolder
import com.fenririx.adapter.BaseMultiItemQuickAdapter
import com.fenririx.adapter.BaseQuickAdapter
import com.fenririx.adapter.BaseQuickViewHolder
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.game.MoreMenuBinder
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.home.AppStatus
import com.fenririx.play.home.GameApkInfo
import com.fenririx.play.home.GameItem
import com.xiaomi.glgm.R
import app.image.ImageLoader
import java.util.Locale
import kotlin.math.abs

/**
 * 搜索结果页面的游戏列表适配器
 * 支持多种项目类型：
 * 1. 0 - 游戏
 * 2. 8 - 广告
 *
 */
class SearchResultAdapter(context: Context, list: MutableList<GameItem>?) :
    BaseMultiItemQuickAdapter<GameItem, BaseQuickViewHolder>(context, list),
    BaseQuickAdapter.OnItemClickListener {

    /**
     * Created in init and handed to the base adapter as its load-more view.
     */
    private val loadMoreView: MoreMenuBinder
    /**
     * Debounce window for result clicks, separate from each nested ad adapter's own.
     */
    private var lastClickTime = 0L

    var onGameClickListener: ((GameItem) -> Unit)? = null
    var onAdsTrackCallback: ((List<String>) -> Unit)? = null
    /**
     * Read on every bind; a change only affects rows bound after it.
     */
    var searchContent = ""

    init {
        // The view type numbers here are the same ones convert branches on.
        addItemType(0, R.layout.O0)
        addItemType(8, R.layout.R0)

        setOnItemClickListener(this)
        loadMoreView = MoreMenuBinder(context)
        setLoadMoreView(loadMoreView)
    }

    /**
     * Each call is skipped when holder is null; only the text depends on isInstalled, while the
     * colour and background are fixed.
     */
    private fun refreshPlayBtnWith(holder: BaseQuickViewHolder?, info: GameApkInfo) {
        val playBtnText = if (info.isInstalled) {
            AppContextHolder.context.getString(R.string.Q0)
        } else {
            AppContextHolder.context.getString(R.string.P0)
        }
        holder?.setText(R.id.h7, playBtnText)
        holder?.setTextColor(R.id.h7, Color.parseColor("#0084FF"))
        holder?.setBackgroundRes(R.id.h7, R.drawable.H)
    }

    private fun reportGameEvent(eventName: String, item: GameItem, position: Int) {
        val map = mutableMapOf<String, String?>()
        map["position"] = position.toString()
        map["card"] = "search_result"
        map["game_id"] = item.gameId ?: ""
        map["game_name"] = item.gameName
        map["source"] = item.source ?: ""
        map["type"] = item.type ?: ""
        map["tab"] = "search"
        FirebaseReportHelper.reportWithParams(eventName, map)
    }

    /**
     * 设置字符串中 keyword 关键字高亮
     */
    private fun setHighlightStr(view: TextView, str: String) {
        // Matching ignores case because the keyword and each window are lowercased with
        // Locale.ROOT. E.g. keyword "Go" in "Go Gogo": len = 7 - 2 = 5, and the windows at 0, 3
        // and 5 each get a span. Overlapping hits are all marked ("aa" in "aaa" marks 0 and 1).
        val keyword = searchContent.lowercase(Locale.ROOT)
        val spannableString = SpannableStringBuilder(str)
        val len = str.length - keyword.length
        // A keyword longer than the title leaves the text unhighlighted.
        if (len < 0) {
            view.text = spannableString
            return
        }
        for (i in 0..len) {
            val j = i + keyword.length
            val substring = str.substring(i, j)
            if (substring.lowercase(Locale.ROOT) == keyword) {
                val foregroundColorSpan =
                    ForegroundColorSpan(Color.parseColor("#0084FF"))
                spannableString.setSpan(
                    foregroundColorSpan,
                    i,
                    i + keyword.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        view.text = spannableString
    }


    /**
     * 根据包名获取 GameItem 项目
     */
    fun getApkItem(pkg: String?) = data.find { TextUtils.equals(pkg, it.apkInfo?.packageName) }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Same rule as the ad strip: an ignored click does not move the window, but a position
        // with no item still restarts it.
        if (abs(System.currentTimeMillis() - lastClickTime) < 1000) return
        getItem(position)?.let {
            onGameClickListener?.invoke(it)
            reportGameEvent("click_game_page", it, position)
        }
        lastClickTime = System.currentTimeMillis()
    }

    /**
     * Updates every matching row, not just the first, and passes the item as a payload instead of
     * asking for a full rebind.
     */
    fun updateApkStatus(pkg: String?, status: AppStatus) {
        data.forEachIndexed { index, item ->
            val pkgName = item?.apkInfo?.packageName
            if (TextUtils.equals(pkgName, pkg)) {
                item?.apkInfo?.status = status
                notifyItemChanged(index, item)
            }
        }
    }

    override fun convert(helper: BaseQuickViewHolder, item: GameItem) {
        // Stored on each bind, so the item keeps the position of its latest row.
        item.position = helper.bindingAdapterPosition
        when (helper.itemViewType) {
            0 -> {
                val ivIcon = helper.getView<View>(R.id.i2)
                ImageLoader.loadWithPlaceholder(item.icon, ivIcon as ImageView, R.drawable.b0)

                val tvTitle = helper.getView<View>(R.id.a8)
                setHighlightStr(tvTitle as TextView, item.gameName)

                helper.setText(R.id.J4, item.summary)

                val tvDetail = helper.getView<View>(R.id.J4) as? TextView
                tvDetail?.contentDescription = item.summary

                // Rows without apkInfo get a fixed label, white text and a different background
                // instead of the install-based button.
                if (item.apkInfo != null) {
                    refreshPlayBtnWith(helper, item.apkInfo!!)
                } else {
                    helper.setText(
                        R.id.h7,
                        AppContextHolder.context.getString(R.string.N0)
                    )
                    helper.setTextColor(R.id.h7, Color.parseColor("#FFFFFF"))
                    helper.setBackgroundRes(R.id.h7, R.drawable.B)
                }
                // Reported once per GameItem object, however often its row is rebound.
                if (!item.isReported) {
                    item.isReported = true
                    reportGameEvent("imp_game_page", item, helper.bindingAdapterPosition)
                }
            }

            8 -> {
                // Type 8 rows need item.miAds to be non-null; the !! below throws otherwise.
                val rvMiAds = helper.getView<View>(R.id.e5) as RecyclerView
                val miAdsAdapter = rvMiAds.adapter as? SearchMiAdsAdapter
                // The ad strip is built only the first time this holder binds. Later binds of the
                // same holder get a new adapter for the bound item's ads.
                if (miAdsAdapter == null) {
                    rvMiAds.setHasFixedSize(true)
                    // Horizontal scrolling is turned off, so the strip shows only the ads that fit
                    // its width.
                    val layoutManager = object : LinearLayoutManager(mContext) {
                        override fun canScrollHorizontally() = false
                    }
                    layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                    rvMiAds.layoutManager = layoutManager
                    (rvMiAds.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                        bottomMargin =
                            DeviceInfo.dpToPx(16f, mContext)
                    }
                    SearchMiAdsAdapter(item.miAds!!).also {
                        rvMiAds.adapter = it
                        // The callback is copied at bind time, so replacing onAdsTrackCallback
                        // later reaches a nested adapter only after its row binds again.
                        it.onAdsTrackCallback = onAdsTrackCallback
                    }
                } else {
                    SearchMiAdsAdapter(item.miAds!!).also {
                        rvMiAds.adapter = it
                        it.onAdsTrackCallback = onAdsTrackCallback
                    }
                }
            }
        }
    }

    /**
     * Payload binds change only the play button, and only when the item has apkInfo; icon, title
     * and summary stay as last bound.
     */
    override fun convert(
        holder: BaseQuickViewHolder?,
        item: GameItem?,
        payloads: MutableList<Any>
    ) {
        item?.apkInfo?.let { refreshPlayBtnWith(holder, it) }
    }
}
