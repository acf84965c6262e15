/*
 * Binds game cards into a list of full-width cards, each with a rounded icon, a cover image and
 * either a blurred copy of the cover or a flat colour behind it. Clicks and first showings are
 * reported as analytics events tagged "cloudgame". GIF icons are played or paused as rows attach
 * and detach, and also when the owner calls resumeOrPause. When video is not disabled, a video
 * player proxy is created that is told when new data has bound its first card, which visible range
 * to check for autoplay, and when to resume or pause. A listener on cover loads hands GIF results
 * to the image view itself.
 */
package com.fenririx.play.cloud

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.t_2
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenririx.NetworkUtils
import com.fenririx.adapter.BaseMultiItemQuickAdapter
import com.fenririx.adapter.BaseQuickAdapter
import com.fenririx.adapter.BaseQuickViewHolder
import com.fenririx.imageloader.GifAnimController
import app.image.ImageLoader
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.game.MoreMenuBinder
import com.fenririx.play.helper.ActivityStateHelper
import com.fenririx.play.helper.DensityUtils
import com.fenririx.play.helper.DeviceHelper
import com.fenririx.play.home.GameItem
import com.fenririx.play.home.HomeHistoryAdapter
import com.fenririx.repository.Global
import com.xiaomi.glgm.R
import jp.wasabeef.glide.transformations.BlurTransformation
import kotlin.math.abs

class CloudGameAdapter(
    context: Context, data: MutableList<GameItem>?
) : BaseMultiItemQuickAdapter<GameItem, BaseQuickViewHolder>(context, data),
    BaseQuickAdapter.OnItemClickListener {

    /**
     * Receives the tapped item before onItemClickImpl overwrites its source and sends the click
     * event.
     */
    var onGameCardClickListener: ((GameItem) -> Unit)? = null

    private val cardRadius =
        context.resources.getDimensionPixelSize(R.dimen.game_center_card_radius)
    private val iconRadius =
        context.resources.getDimensionPixelSize(R.dimen.game_center_icon_radius)

    private val loadMoreView: MoreMenuBinder

    /**
     * Card width is the screen width less 24dp, and the height keeps a 368:285 ratio. For example,
     * a 1080px screen at density 3 gives 1080 - 72 = 1008 wide and 1008 * 285 / 368 = 780 high.
     * The product is taken before the integer division.
     */
    private val itemWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(24.0f, context)
    private val itemHeight = itemWidth * 285 / 368
    private val blurTransformation = BlurTransformation(15, 3)
    private val iconTransformation = t_2(iconRadius, iconRadius, iconRadius, iconRadius)
    private var lastClickTime = 0L

    private var gameVideoPlayerProxy: CloudGameVideoPlayerProxy? = null
    private var coverRequestListener: CoverRequestListener? = null
    /**
     * Set by setNewData and cleared by the first card bound afterwards, so firstConvert runs once
     * per new data set.
     */
    private var convertFirstGameItem = false

    init {
        addItemType(0, R.layout.item_home_game_card)

        loadMoreView = MoreMenuBinder(context)
        setLoadMoreView(loadMoreView)

        setOnItemClickListener(this)

        // When video is disabled, both fields stay null. Every later gameVideoPlayerProxy call
        // then does nothing, and cover loads get a null listener.
        if (!NetworkUtils.isVideoDisabled(Global.appContext)) {
            gameVideoPlayerProxy = CloudGameVideoPlayerProxy(context, this)
            coverRequestListener = CoverRequestListener()
        }
    }

    private fun onItemClickImpl(position: Int) {
        getItem(position)?.let { item ->
            onGameCardClickListener?.invoke(item)
            // The callback runs before source is set, so it sees the item's earlier source.
            item.source = "cloudgame"
            reportClickGame(item)
        }
    }

    private fun playOrPauseGifAnim(holder: BaseQuickViewHolder, play: Boolean) {
        val localBindingAdapterPosition = holder.bindingAdapterPosition
        // A holder without a binding position has no item to look up, so the method returns early.
        if (localBindingAdapterPosition == RecyclerView.NO_POSITION) return
        val gameItem = holder.adapter.getItem(holder.bindingAdapterPosition) as? GameItem
        // Only icons whose iconType is 0 are driven as GIFs. A null item or a null iconType is
        // skipped.
        if (gameItem?.iconType != null && gameItem.iconType == 0) {
            val iconImageView: ImageView? = holder.getView(miuix.core.R.id.icon)
            iconImageView?.let { image ->
                GifAnimController.playOrPauseGif(image, play)
            }
        }
    }

    /**
     * The parameter keys match those in reportShowGame. By this point source has been set to
     * "cloudgame", so the click event always carries that value.
     */
    private fun reportClickGame(item: GameItem) {
        val map = mutableMapOf<String, String>()
        map["position"] = "${item.position}"
        map["game_id"] = item.gameId ?: ""
        map["game_name"] = item.title
        map["source"] = item.source ?: ""
        map["card"] = "cloudgame"
        map["type"] = item.type ?: ""
        map["tab"] = "cloudgame"
        FirebaseReportHelper.reportWithParams("click_game_page", map)
    }

    private fun reportShowGame(item: GameItem) {
        // isReported lives on the item, so each item object sends one impression however often it
        // is rebound. New item objects report again.
        if (item.isReported) return
        val map = mutableMapOf<String, String>()
        map["position"] = "${item.position}"
        map["game_id"] = item.gameId ?: ""
        map["game_name"] = item.title
        map["source"] = item.source ?: ""
        map["card"] = "cloudgame"
        map["type"] = item.type ?: ""
        map["tab"] = "cloudgame"
        FirebaseReportHelper.reportWithParams("imp_game_page", map)
        item.isReported = true
    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int
    ) {
        // Ignore clicks that follow the previous one within a second
        if (abs(System.currentTimeMillis() - lastClickTime) < 1_000) {
            return
        }
        // position counts data items only, so the header count is added to get the adapter row.
        // With one header, data position 2 reads the view type of row 3.
        val viewType = getItemViewType(position + getHeaderLayoutCount())
        when (viewType) {
            0 -> {
                // The timer only moves for type-0 cards, so clicks on other rows never start the
                // one-second lockout.
                lastClickTime = System.currentTimeMillis()
                onItemClickImpl(position)
            }
        }
    }

    /**
     * Only rows currently attached as children are visited. For each one, both the GIFs of a
     * nested history list and the card's own icon are toggled. If the adapter has no RecyclerView,
     * the video is left untouched as well.
     */
    fun resumeOrPause(resume: Boolean) {
        recyclerView?.let { recyclerView ->
            for (i in 0 until recyclerView.childCount) {
                val rvHistory =
                    recyclerView.getChildAt(i).findViewById<RecyclerView?>(R.id.rv_history)
                val homeHistoryAdapter =
                    rvHistory?.adapter as? HomeHistoryAdapter
                homeHistoryAdapter?.playOrPauseGifAnim(resume)
                val iconImageView = recyclerView.getChildAt(i)?.findViewById<FrameLayout?>(
                    R.id.home_game_card_root
                )?.findViewById<ImageView?>(miuix.core.R.id.icon)
                iconImageView?.let { image ->
                    GifAnimController.playOrPauseGif(image, resume)
                }
            }
            gameVideoPlayerProxy?.playOrPauseVideo(resume)
        }
    }

    override fun setNewData(data: MutableList<GameItem>?) {
        convertFirstGameItem = true
        super.setNewData(data)
    }

    /**
     * Passes the visible range and scroll state to the proxy so it can pick which video to
     * autoplay. Without a proxy, the call does nothing.
     */
    fun updateItemState(
        firstVisiblePosition: Int,
        lastVisiblePosition: Int,
        isIdle: Boolean,
        isScrollingUp: Boolean
    ) {
        gameVideoPlayerProxy?.findFirstAutoPlayVideo(
            firstVisiblePosition,
            lastVisiblePosition,
            isIdle,
            isScrollingUp
        )
    }

    override fun convert(helper: BaseQuickViewHolder, item: GameItem) {
        when (helper.itemViewType) {
            0 -> {
                // The binding position at bind time is stored on the item, and both analytics
                // events read it.
                item.position = helper.bindingAdapterPosition

                val rootView: View = helper.getView(R.id.layout_home_game_card)
                // If the root has no layout params yet, the computed size is not applied.
                rootView.layoutParams?.let { layoutParams ->
                    layoutParams.width = itemWidth
                    layoutParams.height = itemHeight
                }
                helper.setText(miuix.core.R.id.title, item.title)
                helper.setText(R.id.rating, item.rating)
                ActivityStateHelper.applyCornerRadius(helper.getView(R.id.layout_home_game_card), cardRadius)
                val iconImageView: ImageView = helper.getView(miuix.core.R.id.icon)
                ImageLoader.loadWithListener(
                    item.icon,
                    iconImageView,
                    R.drawable.ic_game_default,
                    iconRadius,
                    null,
                    iconTransformation
                )
                val blurImageView: ImageView = helper.getView(R.id.iv_blur)
                // When blur is off, the blur view becomes a flat colour and the mask is hidden.
                // Otherwise the cover is loaded again through the blur transformation.
                if (DeviceHelper.isBlurDisabled()) {
                    helper.setBackgroundColor(
                        R.id.iv_blur, ContextCompat.getColor(mContext, R.color.home_game_card_blur_color)
                    )
                    helper.setVisible(R.id.view_mask, false)
                } else {
                    ImageLoader.loadWithOptions(
                        item.coverUrl,
                        blurImageView,
                        R.drawable.ic_game_default,
                        blurTransformation,
                        coverRequestListener
                    )
                }
                val coverImageView: ImageView = helper.getView(R.id.iv_cover)
                ImageLoader.loadWithOptions(
                    item.coverUrl,
                    coverImageView,
                    R.drawable.ic_game_default, null,
                    coverRequestListener
                )
                // Each bind sets the cover visible again, whatever state the recycled view was
                // left in.
                coverImageView.visibility = View.VISIBLE
                if (convertFirstGameItem) {
                    gameVideoPlayerProxy?.firstConvert()
                    convertFirstGameItem = false
                }
                // The impression is sent after binding, with the position recorded above and the
                // item's current source.
                reportShowGame(item)
            }
        }
    }

    /**
     * Attached rows start their GIF icon, and detached rows pause it, so off-screen icons do not
     * keep animating.
     */
    override fun onViewAttachedToWindow(holder: BaseQuickViewHolder) {
        playOrPauseGifAnim(holder, true)
    }

    override fun onViewDetachedFromWindow(holder: BaseQuickViewHolder) {
        playOrPauseGifAnim(holder, false)
    }

    private inner class CoverRequestListener : RequestListener<Any> {
        override fun onLoadFailed(
            e: GlideException?, model: Any?, target: Target<Any>, isFirstResource: Boolean
        ): Boolean {
            // Returning false leaves failure handling to Glide, which then shows its normal error
            // or placeholder result.
            return false
        }

        override fun onResourceReady(
            resource: Any,
            model: Any,
            target: Target<Any>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // Returning true tells Glide that the target has been handled here. Returning false
            // for all other resources lets Glide set them on the view as usual.
            if (resource is GifDrawable) {
                // Hand the GIF drawable to the target directly and skip the default handling
                (target as? com.bumptech.glide.request.target.g_2<Drawable>)?.b(resource)
                return true
            }
            return false
        }
    }
}
