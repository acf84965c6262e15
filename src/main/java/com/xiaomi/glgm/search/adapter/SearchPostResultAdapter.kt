/*
 * A RecyclerView adapter binds Post search results to a single item layout. It colours keyword
 * matches in each title, loads the game icon and cover image through the given RequestManager, and
 * records exposure and click events named after the item's position. At construction it registers
 * itself as a lifecycle observer. Each ImageView it loads into is kept in imageCache and released
 * when the lifecycle reaches ON_DESTROY. setSearchContent swaps the terms used by later binds.
 */
package com.xiaomi.glgm.search.adapter

import unnamed.DocumentParser

import androidx.core.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xiaomi.glgm.R
import com.xiaomi.glgm.base.http.beans.RefBase
import com.xiaomi.glgm.forum.module.post.Post
import com.xiaomi.glgm.search.viewmodel.SearchGameViewModel
import unnamed.DensityUtil
import unnamed.RefEventTracker
import unnamed.ExposureHelper
import com.bumptech.glide.RequestManager
import unnamed.ImageLoader
import unnamed.ItemActionHandler
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import unnamed.SearchTracker
import unnamed.ViewRecycler
import unnamed.ViewUtils
import unnamed.hasText
import unnamed.setMark
import unnamed.setTextWithFormatTime

class SearchPostResultAdapter(
    private val requestManager: RequestManager,
    private var lifecycle: Lifecycle,
    data: List<Post>,
    private var searchContent: String,
    private var guideToDetailTask: ItemActionHandler<Post>,
    private val ref: RefBase,
    private val prefixPos: String
) :
    BaseMultiItemQuickAdapter<Post, BaseViewHolder>(data), LifecycleObserver {

    /**
     * Keyed by the view's hashCode, so a recycled ImageView bound many times keeps a single entry;
     * views are held until ON_DESTROY.
     */
    private var imageCache = SparseArray<ImageView>()

    init {
        // Only type 0 is mapped, so posts must report item type 0 to get this layout.
        addItemType(0, R.layout.item_result_post)
        lifecycle.addObserver(this)
    }

    /**
     * Releases the views first and then clears the map, so a second call finds nothing to release.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        ViewRecycler.release(imageCache)
        imageCache.clear()
    }

    override fun convert(holder: BaseViewHolder, post: Post) {
        // Subtracting the header count makes the first post index 0 in the tracking names.
        val adapterPosition = holder.layoutPosition - headerLayoutCount
        val itemView = holder.itemView
        itemView.tag = adapterPosition
        RefEventTracker.trackExposure(ref, "item_search_post${prefixPos}_${adapterPosition}", post)

        val titleTv = holder.getView<TextView>(R.id.title)
        val gameIcon = holder.getView<ImageView>(R.id.gameIcon)
        val gameName = holder.getView<TextView>(R.id.gameName)
        val createdTime = holder.getView<TextView>(R.id.createdTime)
        val coverIv = holder.getView<ImageView>(R.id.ivCover)
        val previewCard = holder.getView<ViewGroup>(R.id.logoContainer)
        val playIcon = holder.getView<ImageView>(R.id.videoFlag)

        val titleSp = SpannableString(post.title)
        // The keywords come back joined by commas. Both they and the title are uppercased, so
        // "zel" matches "Zelda", and the set drops duplicate keywords.
        var keywords = SearchGameViewModel.joinKeywords(searchContent)
        // convert to uppercase, handle same letters with different case
        keywords = keywords.uppercase()
        val keywordSet = keywords.split(",").toSet()
        val postTitle = post.title.uppercase()
        // Only the first occurrence of each keyword in the title gets coloured.
        keywordSet.forEach {
            val start = postTitle.indexOf(it)
            if (start >= 0)
                titleSp.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.white_default)),
                    start, start + it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
        }
        titleTv.setMark(titleSp)

        // The tag records which post this card is showing, and the cover block checks it.
        previewCard.tag = post
        createdTime.setTextWithFormatTime(post.time)
        // The whole item is clickable. adapterPosition is captured at bind time, so the click uses
        // the position from the last bind.
        ViewUtils.setOnClickListener(View.OnClickListener {
            val trackName = "item_search_post${prefixPos}_${adapterPosition}"
            RefEventTracker.trackClick(ref, trackName, post)
            guideToDetailTask.handle(post, RefEventTracker.createRef(ref, trackName, "games_topic"))
            SearchTracker.trackPostClick(post.title)
        }, holder.itemView)
        // The icon gets an 18dp corner radius and shows empty_64 as a placeholder.
        ImageLoader.loadRoundImage(requestManager, post.gameIcon, gameIcon, R.drawable.empty_64, DensityUtil.dp2px(mContext, 18f))
        imageCache.put(gameIcon.hashCode(), gameIcon)
        // The name is set only when present; otherwise the recycled view keeps its earlier text.
        if (post.gameName.hasText()) gameName.setMark(post.gameName)
        // In the parsed documents, index 1 holds the cover and index 4 the full video url.
        val documents = DocumentParser.parse(post.documents)
        val cover = documents[1]
        val fullVideoUrl = documents[4]

        val videoCover = ExposureHelper.getVideoCover(fullVideoUrl)
        if (previewCard.tag == post) {
            // The placeholder is reset first so a recycled view does not show the previous post's
            // image. A video cover wins over the plain cover, and only the video case shows the
            // play icon.
            coverIv.setImageResource(R.drawable.empty_120)
            if (videoCover.hasText()) {
                ImageLoader.loadImage(requestManager, ExposureHelper.getCoverUrl(videoCover), coverIv, R.drawable.empty_120)
                playIcon.visibility = View.VISIBLE
                imageCache.put(coverIv.hashCode(), coverIv)
            } else if (cover.hasText()) {
                ImageLoader.loadImage(requestManager, cover, coverIv, R.drawable.empty_120)
                playIcon.visibility = View.GONE
                imageCache.put(coverIv.hashCode(), coverIv)
            }
        }
    }

    /**
     * Affects only items bound after this call; it does not notify the adapter by itself.
     */
    fun setSearchContent(content: String) {
        this.searchContent = content
    }
}
