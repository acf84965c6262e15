/*
 * Binds the rows of a home game feed into one multi-type list: the init block maps each numeric
 * row type to a layout, and convert fills a row by that type. Several row types host their own
 * nested horizontal list, whose adapter is created on the first bind of a recycled view and
 * refreshed on later binds. Impressions and clicks are reported with the same parameter set, and a
 * flag on each item limits its impression to one report. Eight recommend rows can be swapped in
 * place with staggered flip animations kept in animList, which setNewData, resumeOrPause(false)
 * and the last flip's end all release. A hot flag on the first big card is decided once per data
 * set and can later be cancelled through the visible big-card list.
 */
package com.fenririx.play.home

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.miui.AppContextHolder
import app.image.AnimationControl
import app.image.ImageLoader
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import com.fenririx.DeviceAnimationCheck
import com.fenririx.adapter.BaseMultiItemQuickAdapter
import com.fenririx.adapter.BaseQuickAdapter
import com.fenririx.adapter.BaseQuickViewHolder
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.game.MoreMenuBinder
import com.fenririx.play.helper.ActivityStateHelper
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.applyPressEffect
import com.xiaomi.glgm.R
import java.util.ArrayList
import java.util.LinkedHashMap

class HomeAdapter(context: Context, list: List<GameItem>?) : BaseMultiItemQuickAdapter<GameItem, BaseQuickViewHolder>(context, list), BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Set when setHotGameAnimFlag marks the first big card as hot; cancelHotGameAnim acts only
     * while this is true and clears it afterward.
     */
    private var needCancelHotGameAnim = false
    private val loadMoreView: MoreMenuBinder
    /**
     * Time in milliseconds of the last accepted row click, used by onItemClick to drop clicks less
     * than 1000 ms apart.
     */
    private var lastClickTime: Long = 0
    /**
     * Receives the game of a clicked row. Its value is copied into the top-game and rank binders
     * and into each new big-card adapter when they are created, so it must be set before those
     * rows are first bound.
     */
    var onGameCardClickListener: ((GameItem) -> Unit)? = null
    /**
     * Called with the category tag, the category id and the title row's name when the more button
     * of a type 3 title is tapped.
     */
    var onCategoryClickListener: ((String?, String?, String?) -> Unit)? = null
    /**
     * Invoked when the tv_more view of a guess-like row is tapped; the field is read at tap time.
     */
    var onGuessLikeClickListener: (() -> Unit)? = null

    /**
     * 是否已设置热门位动画标记
     */
    private var setHotGameAnimFlag = false
    /**
     * Asked once per data set by setHotGameAnimFlag; only an explicit false marks the first big
     * card as hot, so a null callback or a true result leaves hotFlag at 0.
     */
    var hasGamePlayedCallback: (() -> Boolean)? = null
    private var guessLikeAdapter: HomeHistoryAdapter? = null
    /**
     * Flip animators of the current recommend update; null when no update is running or after
     * releaseAnim.
     */
    private var animList: MutableList<FlipAnimator>? = null
    /**
     * Forwarded to each HomeBigCardAdapter when it is created.
     */
    var onAdsTrackCallback: ((List<String>) -> Unit)? = null

    /**
     * Fills the name and icon of a game row and reports its impression. The full bind of type 0
     * and the payload bind both use it, and reportShowGame checks isReported, so a partial update
     * does not report again.
     */
    private fun covertGameView(helper: BaseQuickViewHolder, item: GameItem) {
        val gameNameView: TextView? = helper.getView(R.id.tv_name)
        gameNameView?.text = item.name
        val iconView: ImageView? = helper.getView(R.id.iv_icon)
        iconView?.let {
            ImageLoader.loadWithPlaceholder(item.icon, it, R.drawable.game_icon_placeholder)
        }
        reportShowGame(item)
    }

    /**
     * Binders are created lazily on the first bind of their row type and then shared by every row
     * of that type.
     */
    private val newGameAdapter: GameItemViewBinder by lazy { GameItemViewBinder(mContext) }
    /**
     * The click listener is read once, when the binder is first built, so a later change to
     * onGameCardClickListener does not reach it.
     */
    private val topGameAdapter: HomeGameCardBinder by lazy { HomeGameCardBinder(mContext).apply { setGameClickListener(onGameCardClickListener) } }

    private val rankGameAdapter: HomeCardBinder by lazy {
        HomeCardBinder(mContext).apply { setOnItemClick(onGameCardClickListener) }
    }

    /**
     * Resumes a row's animated image when the row enters the window; the matching pause happens on
     * detach.
     */
    override fun onViewAttachedToWindow(holder: BaseQuickViewHolder) {
        playOrPauseGifAnim(holder, true)
    }

    override fun onViewDetachedFromWindow(holder: BaseQuickViewHolder) {
        playOrPauseGifAnim(holder, false)
    }

    /**
     * Dispatches on the holder's view type, which is one of the row types registered in init;
     * types without a case fall to the empty else and bind nothing.
     */
    override fun convert(helper: BaseQuickViewHolder, item: GameItem) {
        when (helper.itemViewType) {
            0 -> {
                // Recommend icons are made square, each a quarter of the screen width left after
                // 60 dp is removed.
                helper.getView<View>(R.id.iv_icon).layoutParams?.let {
                    it.width = recommendItemSize
                    it.height = recommendItemSize
                }
                val itemLayout: View? = helper.getView(R.id.layout_recommend)
                // The start margin steps down across each group of four: position 0 gives (4 - 0)
                // * 3 = 12 dp, position 1 gives 9 dp, 2 gives 6 dp, 3 gives 3 dp, and position 4
                // starts again at 12 dp.
                if (itemLayout != null) {
                    (itemLayout.layoutParams as? RecyclerView.LayoutParams)?.marginStart =
                        DeviceInfo.dpToPx(((4 - item.position % 4) * 3).toFloat(), mContext)
                    val labelView: TextView? = helper.getView(R.id.tv_label)
                    if (labelView != null) {
                        // The label view shows labelCount, not label; label only decides
                        // visibility, and a null count shows empty text.
                        if (!item.label.isNullOrEmpty()) {
                            labelView.visibility = View.VISIBLE
                            labelView.text = item.labelCount?.toString() ?: ""
                        } else {
                            labelView.visibility = View.GONE
                        }
                    }
                }
                covertGameView(helper, item)
            }

            2 -> createBigCardAdapter(helper, item)

            // Title row with a visible more button; the child click is registered here and handled
            // in onItemChildClick.
            3 -> {
                helper.setText(R.id.tv_title, item.name)
                helper.setVisible(R.id.tv_more, true)
                helper.addOnClickListener(R.id.tv_more)
                val moreView: TextView? = helper.getView(R.id.tv_more)
                moreView?.let { it.applyPressEffect() }
            }

            // Title row of the same layout with the more button hidden, so it has no child click.
            4 -> {
                helper.setText(R.id.tv_title, item.name)
                helper.setVisible(R.id.tv_more, false)
            }

            // The item's native ad is attached into the container; nothing is attached when
            // nativeAd is null.
            5 -> {
                val adContainer: FrameLayout? = helper.getView(R.id.fl_ad_container)
                if (adContainer != null) {
                    item.nativeAd?.attachTo(adContainer)
                }
            }

            // Both guess-like types share one layout and one build path.
            6, 7 -> createGuessLikeAdapter(helper, item)

            // Each new-game row reports its own impression after the shared binder fills it.
            11 -> {
                newGameAdapter.bindGameItem(item, helper.getView(R.id.layout_new_game))
                reportShowGame(item)
            }

            12 -> {
                item.gameList?.let {
                    topGameAdapter.bind(it, helper.getView(R.id.layout_top_game))
                }
            }

            13 -> createCategoryAdapter(helper, item)

            14 -> {
                item.gameList?.let {
                    rankGameAdapter.bindGameList(it, helper.getView(R.id.layout_rank_game))
                }
            }

            // List-style game card: edge margins on both sides, title, icon, tags joined with ", "
            // (empty text when tags is null) and the card font.
            15 -> {
                val cardLayout: View? = helper.getView(R.id.layout_card)
                (cardLayout?.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                    it.marginStart = edgeMargin
                    it.marginEnd = edgeMargin
                }
                val titleView: TextView? = helper.getView(R.id.tv_title)
                titleView?.text = item.name
                val iconView: ImageView? = helper.getView(R.id.iv_image)
                iconView?.let {
                    ImageLoader.loadWithPlaceholder(item.icon, it, R.drawable.game_icon_placeholder)
                }
                val tagsView: TextView? = helper.getView(R.id.tv_tags)
                tagsView?.let {
                    it.text = item.tags?.joinToString(", ") ?: ""
                    // Any compound drawables on the recycled tags view are removed.
                    it.setCompoundDrawablesRelative(null, null, null, null)
                    it.typeface = ResourcesCompat.getFont(mContext, R.font.card_font)
                }
                reportShowGame(item)
            }

            16 -> {
                // This row needs layout_card with margin layout params; the cast has no fallback.
                val params = helper.getView<View>(R.id.layout_card).layoutParams as ViewGroup.MarginLayoutParams
                params.marginStart = edgeMargin
                params.marginEnd = edgeMargin
                val tagsView: TextView? = helper.getView(R.id.tv_game_tags)
                tagsView?.text = item.tags?.joinToString(", ") ?: ""
                val iconView: ImageView? = helper.getView(R.id.iv_game_icon)
                iconView?.let {
                    ImageLoader.loadWithPlaceholder(item.icon, it, R.drawable.game_icon_placeholder)
                }
                val bannerView: ImageView? = helper.getView(R.id.iv_image)
                bannerView?.let {
                    ImageLoader.loadWithPlaceholder(item.coverUrl, it, R.drawable.game_icon_placeholder)
                }
                // The background reuses the cover image with rounded corners and falls back to an
                // empty url when coverUrl is null.
                val backgroundView: ImageView? = helper.getView(R.id.iv_background)
                backgroundView?.let {
                    ImageLoader.loadWithCallback(item.coverUrl ?: "", it, R.drawable.game_icon_placeholder, RoundedCornersTransformation(25, 4))
                }
                val titleView: TextView? = helper.getView(R.id.tv_title)
                titleView?.text = item.name
                reportShowGame(item)
            }

            else -> {}
        }
    }

    /**
     * Binds that carry payloads refresh only the name, icon and impression; sizes and margins set
     * by the full bind are kept.
     */
    override fun convert(helper: BaseQuickViewHolder, item: GameItem, payloads: List<Any>) {
        covertGameView(helper, item)
    }

    /**
     * Binds a type 2 big-card row. On first bind the nested list gets a new HomeBigCardAdapter
     * with the listeners copied in, plus a decoration and a scroll listener; on later binds of the
     * same recycled view the existing adapter gets the new cardList one frame later through post,
     * and the list jumps back to the first card. cardList must be non-null in both paths.
     */
    private fun createBigCardAdapter(helper: BaseQuickViewHolder, item: GameItem) {
        setHotGameAnimFlag(item)
        val recyclerView = helper.getView<RecyclerView>(R.id.rv_cards)
        var adapter = recyclerView.adapter as? HomeBigCardAdapter
        if (adapter == null) {
            val cards = item.cardList
            adapter = HomeBigCardAdapter(mContext, cards!!)
            adapter.onGameCardClickListener = onGameCardClickListener
            adapter.onAdsTrackCallback = onAdsTrackCallback
            adapter.recyclerView = recyclerView
            recyclerView.adapter = adapter
            recyclerView.setHasFixedSize(true)
            val bigAdapter = adapter
            // Without an item animator, data updates redraw the cards with no change animation.
            recyclerView.itemAnimator = null
            recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                // count is taken from the list when the decoration is created and is not changed
                // by later updateData calls.
                val count: Int = item.cardList?.size ?: 0
                // Every card gets edgeMargin on its right; the leading card also gets it on its
                // left, which is position 0 in left-to-right layouts and position count - 1 in
                // right-to-left ones.
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.right = edgeMargin
                    val pos = parent.getChildLayoutPosition(view)
                    if (DeviceInfo.isRtl()) {
                        if (pos == count - 1) {
                            outRect.left = edgeMargin
                        }
                    } else if (pos == 0) {
                        outRect.left = edgeMargin
                    }
                }
            })
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Direction of the most recent onScrolled call: true when its dx was positive.
                private var isScrollingLeft = true
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Card states are updated only when scrolling settles, using the range of
                    // fully visible cards and the last scroll direction.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        updateScrollEvent()
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    isScrollingLeft = dx > 0
                }

                private fun updateScrollEvent() {
                    val mLayoutManager = recyclerView.layoutManager
                    if (mLayoutManager is LinearLayoutManager) {
                        bigAdapter.updateItemState(mLayoutManager.findFirstCompletelyVisibleItemPosition(), mLayoutManager.findLastCompletelyVisibleItemPosition(), isScrollingLeft)
                    }
                }
            })
        } else {
            // The update is posted and skipped when the activity is finishing or destroyed by the
            // time it runs.
            recyclerView.post {
                if (!ActivityStateHelper.isFinishingOrDestroyed(mContext)) {
                    val list = item.cardList!!
                    adapter.updateData(list)
                    recyclerView.scrollToPosition(0)
                }
            }
        }
    }

    /**
     * 12 dp outer margin for cards, for the ends of the big-card list and for the start of the
     * category grid.
     */
    private val edgeMargin: Int = DeviceInfo.dpToPx(12.0f, context)
    /**
     * Sends click_game_page with the same keys as the impression event. Unlike reportShowGame it
     * has no once-only guard, so every accepted click is reported; null ids, source, card and type
     * become empty strings.
     */
    private fun reportClickGame(item: GameItem) {
        val params: MutableMap<String, String?> = LinkedHashMap()
        params["position"] = item.position.toString()
        params["game_id"] = item.gameId ?: ""
        params["game_name"] = item.name
        params["source"] = item.source ?: ""
        params["card"] = item.card ?: ""
        params["type"] = item.type ?: ""
        params["tab"] = "home"
        params["module"] = item.module.toString()
        params["game_source"] = item.gameSource.orEmpty()
        FirebaseReportHelper.reportWithParams("click_game_page", params)
    }

    /**
     * Reports imp_game_page at most once per GameItem object: isReported is checked first and set
     * after sending, so rebinds do not repeat it, while a new item object starts unreported.
     */
    private fun reportShowGame(item: GameItem) {
        if (item.isReported) return
        val params: MutableMap<String, String?> = LinkedHashMap()
        params["position"] = item.position.toString()
        params["game_id"] = item.gameId ?: ""
        params["game_name"] = item.name
        params["source"] = item.source ?: ""
        params["card"] = item.card ?: ""
        params["type"] = item.type ?: ""
        params["tab"] = "home"
        params["module"] = item.module.toString()
        params["game_source"] = item.gameSource.orEmpty()
        FirebaseReportHelper.reportWithParams("imp_game_page", params)
        item.isReported = true
    }

    /**
     * Builds the category grid of a type 13 row, which reuses the big-card layout and its rv_cards
     * list. The first bind installs a HomeCategoryAdapter on a horizontal staggered grid with two
     * rows; later binds post the new categoryList to the existing adapter. categoryList must be
     * non-null.
     */
    private fun createCategoryAdapter(helper: BaseQuickViewHolder, item: GameItem) {
        val recyclerView = helper.getView<RecyclerView>(R.id.rv_cards)
        var adapter = recyclerView.adapter as? HomeCategoryAdapter
        if (adapter == null) {
            val list = item.categoryList!!
            adapter = HomeCategoryAdapter(mContext, list)
            // Exceptions thrown from the staggered grid's scroll-state handling are caught and
            // dropped so they do not reach the caller.
            recyclerView.setLayoutManager(object : StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL) {
                override fun onScrollStateChanged(state: Int) {
                    try {
                        super.onScrollStateChanged(state)
                    } catch (ignore: Exception) {
                    }
                }
            })
            adapter.onCategoryClickListener = onCategoryClickListener
            adapter.recyclerView = recyclerView
            recyclerView.adapter = adapter
            recyclerView.setHasFixedSize(true)
            val params = recyclerView.layoutParams as? RecyclerView.LayoutParams
            params?.let {
                it.marginStart = edgeMargin
                // The decoration below gives every item categoryVerticalMargin on top, so this
                // negative top margin of the same size pulls the grid up and cancels the first
                // row's gap.
                it.topMargin = -categoryVerticalMargin
            }
            recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // Spacing between columns goes on each item's trailing side: right in
                    // left-to-right layouts, left in right-to-left ones.
                    if (DeviceInfo.isRtl()) {
                        outRect.left = categoryHorizontalMargin
                    } else {
                        outRect.right = categoryHorizontalMargin
                    }
                    outRect.top = categoryVerticalMargin
                }
            })
        } else {
            recyclerView.post {
                if (!ActivityStateHelper.isFinishingOrDestroyed(mContext)) {
                    val list = item.categoryList!!
                    adapter.updateData(list)
                }
            }
        }
    }

    /**
     * 11 dp between category columns and 8 dp above each category item.
     */
    private val categoryHorizontalMargin: Int = DeviceInfo.dpToPx(11.0f, context)
    private val categoryVerticalMargin: Int = DeviceInfo.dpToPx(8.0f, context)

    /**
     * 创建历史和猜你喜欢模块
     */
    private fun createGuessLikeAdapter(helper: BaseQuickViewHolder, item: GameItem) {
        // A guess-like adapter is built at every bind of type 6 or 7, so each holder shows the
        // item's current list. guessLikeAdapter keeps the most recently built one.
        run {
            // guessLikeList must be non-null; it is copied into a new mutable list for the
            // adapter.
            val guessLikeList = item.guessLikeList!!
            guessLikeAdapter = HomeHistoryAdapter(guessLikeList.toMutableList(), "guess_like")
            // Clicks inside the guess-like list read onGameCardClickListener at click time, so a
            // listener set after the bind is still used.
            guessLikeAdapter?.onItemClickListener = {
                onGameCardClickListener?.invoke(it)
            }
            helper.setText(R.id.tv_name, R.string.guess_you_like)
            val refreshView = helper.getView<TextView>(R.id.tv_more)
            refreshView?.let {
                it.visibility = View.VISIBLE
                it.setOnClickListener { onGuessLikeClickListener?.invoke() }
            }
            val rvGuessList = helper.getView<RecyclerView>(R.id.rv_guess_like)
            guessLikeAdapter?.recyclerView = rvGuessList
            rvGuessList.setHasFixedSize(true)
            // The layout manager and adapter are replaced on every bind.
            rvGuessList.setLayoutManager(LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false))
            rvGuessList.adapter = guessLikeAdapter
        }
    }

    /**
     * Only type 3 titles open a category, and only when both the tag and the cid are non-empty;
     * other child clicks do nothing.
     */
    override fun onItemChildClick(adapter: com.fenririx.adapter.BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item: GameItem? = this.getItem(position)
        if (item?.itemType == 3 && !TextUtils.isEmpty(item.categoryInfo?.tag) && !TextUtils.isEmpty(item.categoryInfo?.cid)) {
            onCategoryClickListener?.invoke(item.categoryInfo?.tag, item.categoryInfo?.cid, item.name)
        }
    }

    /**
     * Drops clicks within 1000 ms of the last accepted one, and Math.abs also covers a clock moved
     * backwards. Example: clicks at 5000 and 5600 ms drop the second and leave lastClickTime at
     * 5000. The time is stored before the type check, so a click on a non-game row also starts the
     * window.
     */
    override fun onItemClick(adapter: com.fenririx.adapter.BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (Math.abs(System.currentTimeMillis() - lastClickTime) < 1000) {
            return
        }
        lastClickTime = System.currentTimeMillis()
        // The view type is read at headerLayoutCount + position, the holder position of this data
        // item when headers are present.
        val type = getItemViewType(headerLayoutCount + position)
        when (type) {
            0, 11, 15, 16 -> {
                onItemClickImpl(position)
            }

            else -> return
        }
    }

    /**
     * Calls the game listener and then reports the click; a null item does nothing.
     */
    private fun onItemClickImpl(position: Int) {
        val item = getItem(position)
        item?.let {
            onGameCardClickListener?.invoke(item)
            reportClickGame(item)
        }
    }

    /**
     * Visits only rows currently attached to the outer list; with no list the child count is 0 and
     * only the release step can run.
     */
    fun resumeOrPause(shouldResume: Boolean) {
        val rvList = recyclerView
        val childCount = rvList?.childCount ?: 0
        for (i in 0 until childCount) {
            // Each visible row is probed by view id: a recommend icon first (an ad row's iv_icon is its icon container), then a big-card list,
            // then a guess-like list.
            val imageView = rvList?.getChildAt(i)?.findViewById<View>(R.id.iv_icon) as? ImageView
            if (null != imageView) {
                AnimationControl.setAnimationRunning(imageView, shouldResume)
            } else {
                val rvBigCardView = rvList?.getChildAt(i)?.findViewById<RecyclerView?>(R.id.rv_cards)
                // Types 2 and 13 share rv_cards, so the adapter class decides: only a
                // HomeBigCardAdapter is paused or resumed.
                if (rvBigCardView?.adapter is HomeBigCardAdapter) {
                    val adapter = rvBigCardView.adapter as HomeBigCardAdapter
                    adapter.playOrPauseGifAnim(shouldResume)
                } else {
                    val rvGuessLike = rvList?.getChildAt(i)?.findViewById<RecyclerView?>(R.id.rv_guess_like)
                    if (rvGuessLike?.adapter is HomeHistoryAdapter) {
                        val adapter = rvGuessLike.adapter as HomeHistoryAdapter
                        adapter.playOrPauseGifAnim(shouldResume)
                    }
                }
            }
        }
        // Pausing also cancels the recommend flips, which applies their target games at once
        // through onAnimationCancel for animators that were started.
        if (!shouldResume) {
            releaseAnim()
        }
    }

    /**
     * Handles only recommend icons (type 0) and big-card lists (type 2); guess-like lists are
     * reached only through resumeOrPause. Holders without a binding position, or whose item is not
     * a GameItem, are skipped.
     */
    private fun playOrPauseGifAnim(helper: BaseQuickViewHolder, shouldResume: Boolean) {
        if (helper.bindingAdapterPosition != RecyclerView.NO_POSITION) {
            val item = helper.adapter.getItem(helper.bindingAdapterPosition) as? GameItem
            val type = item?.itemType
            if (type == null) return
            when (type) {
                0 -> helper.getView<ImageView>(R.id.iv_icon)?.let {
                    AnimationControl.setAnimationRunning(it, shouldResume)
                }

                2 -> {
                    val rvBigCard = helper.getView<RecyclerView>(R.id.rv_cards)
                    if (rvBigCard?.adapter is HomeBigCardAdapter) {
                        val adapter = rvBigCard.adapter as HomeBigCardAdapter
                        adapter.playOrPauseGifAnim(shouldResume)
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Types 0 and 11 take one span and every other type takes four, so in a four-span grid four
     * such cells share a line while other rows fill one alone. position is passed to
     * getItemViewType as given.
     */
    fun getSpanSize(position: Int): Int {
        this.let {
            val type = it.getItemViewType(position)
            return if (type == 0 || type == 11) {
                1
            } else 4
        }
    }

    /**
     * Flip animators are released and the hot-flag marker is reset before new data arrives, so the
     * hot flag is decided again on the next big-card bind.
     */
    override fun setNewData(data: List<GameItem>?) {
        releaseAnim()
        setHotGameAnimFlag = false
        super.setNewData(data)
    }

    /**
     * Example: if the screen is 1080 px wide and 60 dp converts to 180 px, each recommend icon is
     * (1080 - 180) / 4 = 225 px.
     */
    private val recommendItemSize: Int = (DeviceInfo.getScreenWidth(context) - DeviceInfo.dpToPx(60.0f, context)) / 4

    /**
     * 更新首页8个游戏推荐翻转动画 ,推荐布局需要放置在一起，并且index连贯
     *
     * @param recommendGames 推荐游戏
     */
    fun updateFirstPageRecommendGames(recommendGames: List<GameItem>) {
        // Any list size other than eight is ignored.
        if (recommendGames.size != 8) {
            return
        }
        // startPos is the first type 0 row and endPos the latest type 0 row seen; the scan stops
        // at the first other row met once both are set. Example: types 3, 0, 0, 0, 0, 0, 0, 0, 0,
        // 2 give startPos 1 and endPos 8, while a single type 0 row leaves endPos at -1.
        var startPos = -1
        var endPos = -1

        // 只匹配推荐游戏位置，取到第一个和最后一个推荐布局并构造动画
        for (i in 0 until data.size) {
            val item = getData()[i]
            if (item.itemType == 0) {
                if (startPos == -1) {
                    startPos = i
                } else {
                    endPos = i
                }
            } else {
                if (startPos >= 0 && endPos >= 0) {
                    break
                }
            }
        }
        // The recommend rows must span exactly eight positions; in the example 8 - 1 = 7 equals 8
        // - 1, so the flips go ahead.
        if (endPos - startPos != recommendGames.size - 1) {
            return
        }
        animList = ArrayList<FlipAnimator>()
        // Each on-screen row gets an animator delayed by 120 ms per step, so the first waits 120
        // ms and the eighth 960 ms, and with 500 ms each the last ends about 1460 ms after start.
        // Rows with no view get no animator and keep their old game, and if the endPos row has no
        // view, no animator releases the list when it ends.
        for (i in startPos..endPos) {
            val lm = recyclerView.layoutManager
            val targetView = lm?.findViewByPosition(i)
            targetView?.let {
                animList?.add(FlipAnimator(it, i, recommendGames[i - startPos], ((i - startPos + 1) * 120).toLong(), i == endPos))
            }
        }
        // startAnimation writes the new game into the data at once; the row is redrawn only when
        // its animator ends or is cancelled.
        animList?.forEach { it.startAnimation() }
        FirebaseReportHelper.report("recommend_update")
    }

    /**
     * 释放动画
     */
    fun releaseAnim(cancelHide: Boolean = false) {
        // With cancelHide the hot-card animation is stopped before the flips are released.
        if (cancelHide) {
            cancelHotGameAnim()
        }
        val list = animList
        // animList is cleared before cancelling because cancel also runs each listener's
        // onAnimationEnd, and the last item's end handler calls releaseAnim again, which then
        // finds no list.
        animList = null
        list?.forEach { it.cancelAnimation() }
        list?.clear()
    }

    /**
     * 翻转动画
     */
    private inner class FlipAnimator constructor(
        private val targetView: View,
        private val position: Int ,
        private val recommendGame: GameItem,
        startDelay: Long,
        private val isLastItem: Boolean
    ) : AnimatorListenerAdapter() {
        /**
         * Turns the row around its vertical axis from 180 to 0 degrees.
         */
        private val animator: ObjectAnimator = ObjectAnimator.ofFloat(targetView, "rotationY", 180f, 0f)

        init {
            animator.addListener(this)
            animator.interpolator = LinearInterpolator()
            // Runs 500 ms at constant speed after the given start delay.
            animator.setDuration(500)
            animator.startDelay = startDelay
        }

        /**
         * The new game replaces the adapter entry before the animation starts.
         */
        fun startAnimation() {
            getData()[position] = recommendGame
            animator.start()
        }

        fun cancelAnimation() {
            animator.cancel()
        }

        override fun onAnimationStart(animation: Animator) {
            // The row begins turned away at 180 degrees.
            targetView.rotationY = 180f
        }

        /**
         * On cancel the row is set upright and the new game is written and redrawn at once, so a
         * release leaves no row half turned or showing the old game.
         */
        override fun onAnimationCancel(animation: Animator) {
            targetView.rotationY = 0f
            getData()[position] = recommendGame
            notifyItemChanged(position, recommendGame)
        }

        /**
         * Each finished flip redraws its row with the new game; the end of the last row releases
         * the whole list.
         */
        override fun onAnimationEnd(animation: Animator) {
            notifyItemChanged(position, recommendGame)
            if (isLastItem) {
                releaseAnim()
            }
        }
    }

    /**
     * 设置热门位再次展现标记数据
     */
    private fun setHotGameAnimFlag(item: GameItem) {
        // Runs at most once per data set: the marker is set after a decision or when animations
        // are disabled on the device, and setNewData resets it. With an empty cardList, or a null
        // first card, the marker stays unset and the next big-card bind tries again.
        if (setHotGameAnimFlag) {
            return
        }
        if (DeviceAnimationCheck.isAnimationDisabled(AppContextHolder.getContext())) {
            setHotGameAnimFlag = true
            return
        }
        val gameList = item.cardList
        if (gameList.isNullOrEmpty()) {
            return
        }
        // Only the first card can be marked; needCancelHotGameAnim follows its hotFlag so
        // cancelHotGameAnim knows whether there is anything to stop.
        gameList[0]?.let { first ->
            first.hotFlag = if (hasGamePlayedCallback?.invoke() == false) 1 else 0
            needCancelHotGameAnim = gameList[0]?.hotFlag == 1
            setHotGameAnimFlag = true
        }
    }

    /**
     * Stops the hot animation in the first attached row whose list holds a HomeBigCardAdapter,
     * then clears the need flag even when no such row is attached, so later calls do nothing until
     * the flag is set again.
     */
    fun cancelHotGameAnim() {
        if (!needCancelHotGameAnim) {
            return
        }
        val recyclerView = recyclerView
        val childCount = recyclerView?.childCount ?: 0
        for (i in 0 until childCount) {
            val bigCardView = recyclerView?.getChildAt(i)?.findViewById<RecyclerView>(R.id.rv_cards)
            if (bigCardView?.adapter is HomeBigCardAdapter) {
                val adapter = bigCardView.adapter as HomeBigCardAdapter
                adapter.releaseHotAnim()
                break
            }
        }
        needCancelHotGameAnim = false
    }

    /**
     * Registers each row type's layout: 3 and 4 share the title layout, 6 and 7 the guess-like
     * layout, and 2 and 13 the big-card layout, which is why code reaching rv_cards checks the
     * adapter class. The adapter is its own item and child click listener.
     */
    init {
        addItemType(0, R.layout.item_home_recommend_game)
        addItemType(2, R.layout.item_home_big_card)
        addItemType(3, R.layout.item_home_title)
        addItemType(4, R.layout.item_home_title)
        addItemType(5, R.layout.item_home_ads)
        addItemType(6, R.layout.item_home_guess_like)
        addItemType(7, R.layout.item_home_guess_like)
        addItemType(11, R.layout.item_home_new_game)
        addItemType(12, R.layout.item_home_top_game)
        addItemType(14, R.layout.item_home_rank_game)
        addItemType(13, R.layout.item_home_big_card)
        addItemType(15, R.layout.item_home_list_game)
        addItemType(16, R.layout.item_home_banner_game)

        loadMoreView = MoreMenuBinder(context)
        setLoadMoreView(loadMoreView)
        setOnItemClickListener(this)
        setOnItemChildClickListener(this)
    }
}
