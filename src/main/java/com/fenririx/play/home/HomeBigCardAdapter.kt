/*
 * Feeds a RecyclerView with wide game cards and video ad cards, choosing the layout per item from
 * its itemType. Both holder types size their cover to the same width and height and share one
 * click timestamp, so a tap on any card within a second of the last handled tap is ignored. One
 * hot-mark overlay and its scale animator are shared by the whole adapter: a card whose hotFlag is
 * 1 moves the overlay into its cover, and the host starts, stops or removes it through
 * updateItemState, playOrPauseGifAnim and releaseHotAnim. Shown and clicked items are reported to
 * Firebase, with game impressions and ad shows sent once per object through flags stored on the
 * items.
 */
package com.fenririx.play.home

import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.miui.AppContextHolder
import app.image.ImageLoader
import com.fenririx.DeviceAnimationCheck
import com.fenririx.Logger
import com.fenririx.play.ad.miAds.AdTrackHelper
import com.fenririx.play.ad.miAds.MiAdInfo
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.game.GameVideoPlayerProxy
import com.fenririx.play.helper.DeviceInfo
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.ItemHomeBigcardBinding
import com.xiaomi.glgm.databinding.ItemHomeBigcardHotMarkBinding
import com.xiaomi.glgm.databinding.ItemHomeVideoAdBinding
import kotlin.math.abs

class HomeBigCardAdapter(
    context: Context,
    gameList: List<GameItem>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null when DeviceAnimationCheck.check returns true, so every call made through it with
     * ?. does nothing.
     */
    private var gameVideoPlayerProxy: GameVideoPlayerProxy? = null
    /**
     * A single overlay shared by all holders: playHotGameAnim inflates it lazily, and bindView
     * detaches it and sets it to null when a non-hot card has it.
     */
    private var markBinding: ItemHomeBigcardHotMarkBinding? = null
    private var gameList: List<GameItem>
    /**
     * Integer arithmetic truncates: a 1080 px wide screen gives 1080 * 220 / 374 = 635, and then
     * 635 * 135 / 220 = 389 for the height.
     */
    private val itemWidth = DeviceInfo.getScreenWidth(AppContextHolder.getContext()) * 220 / 374
    private val itemHeight = itemWidth * 135 / 220

    init {
        this.gameList = gameList
        if (!DeviceAnimationCheck.check(AppContextHolder.getContext())) {
            gameVideoPlayerProxy = GameVideoPlayerProxy(context, this)
        }
    }

    var recyclerView :RecyclerView? = null
    private var scaleAnim: ValueAnimator? = null
    private var TYPE_NORMAL = 0
    private val TYPE_AD = 1

    /**
     * Lets firstConvert run on only the first bind after construction or after each updateData.
     */
    private var convertFirstGameItem = true

    var onGameCardClickListener: ((GameItem) -> Unit)? = null

    var onAdsTrackCallback: ((List<String>) -> Unit)? = null

    /**
     * Shared by both holder types. The abs() also ignores taps when the clock reads up to one
     * second before the stored time.
     */
    private var lastClickTime: Long = 0
    /**
     * Sends the same parameters as reportShowGame, but under the click event and with no
     * de-duplication, so every handled tap is reported.
     */
    private fun reportClickGame(mGameItem: GameItem) {
        val gameParam: MutableMap<String, String?> = LinkedHashMap()
        gameParam["position"] = mGameItem.position.toString()
        gameParam["game_id"] = mGameItem.gameId ?: ""
        gameParam["game_name"] = mGameItem.gameName
        gameParam["source"] = mGameItem.source ?: ""
        gameParam["card"] = mGameItem.card ?: ""
        gameParam["type"] = mGameItem.type ?: ""
        gameParam["tab"] = "home"
        gameParam["module"] = mGameItem.module.toString()
        gameParam["game_source"] = mGameItem.gameSource ?: ""
        FirebaseReportHelper.reportWithParams("click_game_page", gameParam)
    }

    /**
     * The isReported flag lives on the item, so rebinding while scrolling does not repeat the
     * impression. Item objects that arrive through updateData are reported again unless they
     * already carry the flag.
     */
    private fun reportShowGame(mGameItem: GameItem) {
        if (mGameItem.isReported) {
            return
        }
        val gameParam: MutableMap<String, String?> = LinkedHashMap()
        gameParam["position"] = mGameItem.position.toString()
        gameParam["game_id"] = mGameItem.gameId ?: ""
        gameParam["game_name"] = mGameItem.gameName
        gameParam["source"] = mGameItem.source ?: ""
        gameParam["card"] = mGameItem.card ?: ""
        gameParam["type"] = mGameItem.type ?: ""
        gameParam["tab"] = "home"
        gameParam["module"] = mGameItem.module.toString()
        gameParam["game_source"] = mGameItem.gameSource ?: ""
        FirebaseReportHelper.reportWithParams("imp_game_page", gameParam)
        mGameItem.isReported = true
    }

    inner class HomeBigCardViewHolder(private val binding: ItemHomeBigcardBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
            binding.coverLayout.setOnClickListener(this)
            // If the inflated layout supplies no params, the cover keeps its XML size.
            val coverParams = binding.coverLayout.layoutParams
            if (coverParams != null) {
                coverParams.width = this@HomeBigCardAdapter.itemWidth
                coverParams.height = this@HomeBigCardAdapter.itemHeight
            }
        }

        private var gameItem: GameItem? = null
        fun bindView(gameItem: GameItem) {
            this.gameItem = gameItem
            binding.tvRating.text = gameItem.rating
            binding.tvRating.contentDescription = gameItem.localizedRating
            binding.title.text = gameItem.gameName

            if (gameItem.instantInfo != null) {
                binding.ivInstantTag.visibility = View.VISIBLE
            } else {
                binding.ivInstantTag.visibility = View.GONE
            }
            ImageLoader.loadWithPlaceholder(gameItem.coverUrl, binding.ivCover, R.drawable.b0)
            binding.ivCover.visibility = View.VISIBLE
            // The first card bound after a data reset triggers firstConvert on the video proxy.
            if (this@HomeBigCardAdapter.convertFirstGameItem) {
                this@HomeBigCardAdapter.gameVideoPlayerProxy?.firstConvert()
                this@HomeBigCardAdapter.convertFirstGameItem = false
            }
            this@HomeBigCardAdapter.reportShowGame(gameItem)
            // Only the value 1 counts as hot; any other value takes the teardown branch.
            if (gameItem.hotFlag == 1) {
                playHotGameAnim()
            } else {
                // The shared overlay and animator are torn down only when this cover holds a view
                // with id R4. Otherwise a recycled holder leaves them untouched.
                val hotAnim: View? = binding.coverLayout.findViewById<View?>(R.id.R4)
                if (hotAnim != null) {
                    this@HomeBigCardAdapter.run {
                        markBinding?.animView?.cancelAnimation()
                        (markBinding?.rootLayout?.parent as? ViewGroup)?.removeView(markBinding?.rootLayout)
                        markBinding = null
                    }
                    this@HomeBigCardAdapter.scaleAnim?.cancel()
                    this@HomeBigCardAdapter.scaleAnim = null
                }
            }
        }

        /**
         * The timestamp is refreshed even when no item is bound, so that tap still starts a new
         * one-second window.
         */
        override fun onClick(v: View?) {
            //防抖
            if (abs(System.currentTimeMillis() - this@HomeBigCardAdapter.lastClickTime) < 1000) return
            val gameItem = gameItem
            gameItem?.apply {
                if (this@HomeBigCardAdapter.onGameCardClickListener != null) {
                    this@HomeBigCardAdapter.onGameCardClickListener!!.invoke(this)
                }
                this@HomeBigCardAdapter.reportClickGame(this)
            }
            this@HomeBigCardAdapter.lastClickTime = System.currentTimeMillis()
        }

        /**
         * The overlay is detached from whatever cover held it before addView, because a View can
         * have only one parent and adding an attached view throws IllegalStateException.
         */
        private fun playHotGameAnim() {
            if (this@HomeBigCardAdapter.markBinding == null) {
                this@HomeBigCardAdapter.markBinding =
                    ItemHomeBigcardHotMarkBinding.inflate(LayoutInflater.from(itemView.context))
            }
            (this@HomeBigCardAdapter.markBinding!!.rootLayout.parent as? ViewGroup)?.removeView(this@HomeBigCardAdapter.markBinding!!.rootLayout)
            binding.coverLayout.addView(
                this@HomeBigCardAdapter.markBinding!!.rootLayout,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            // The animator is created once and reused. It scales 1 → 1.2 → 1 over 450 ms and
            // repeats from the start indefinitely, until it is cancelled or set to null.
            if (this@HomeBigCardAdapter.scaleAnim == null) {
                this@HomeBigCardAdapter.scaleAnim = ValueAnimator.ofFloat(1f, 1.2f, 1f).apply {
                    setDuration(450)
                    repeatCount =
                        ValueAnimator.INFINITE // -1
                    repeatMode =
                        ValueAnimator.RESTART // 1;
                    addUpdateListener { valueAnimator: ValueAnimator ->
                        val currentValue = valueAnimator.animatedValue as Float
                        // Reads the adapter's current overlay on each frame, so it scales
                        // whichever tvPlay is attached at that moment.
                        this@HomeBigCardAdapter.markBinding!!.tvPlay.scaleX = currentValue
                        this@HomeBigCardAdapter.markBinding!!.tvPlay.scaleY = currentValue
                    }
                }
            }
            this@HomeBigCardAdapter.scaleAnim?.start()
        }
    }

    inner class MiAdsViewHolder(private val binding: ItemHomeVideoAdBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
            binding.coverLayout.setOnClickListener(this)
            val coverParams = binding.coverLayout.layoutParams
            if (coverParams != null) {
                coverParams.width = this@HomeBigCardAdapter.itemWidth
                coverParams.height = this@HomeBigCardAdapter.itemHeight
            }
        }

        private var miAdInfo: MiAdInfo? = null
        fun bindView(gameItem: GameItem) {
            // Only the first ad in miAds is used. If that list is null or empty, the title and
            // cover keep what a previous bind left.
            miAdInfo = gameItem.miAds?.firstOrNull()
            miAdInfo?.apply {
                // hasShow is stored on the ad object, so the show event and the view monitor URLs
                // go out once per ad, not once per bind.
                if (!hasShow) {
                    hasShow = true
                    reportEvent("show", tagId)
                    this@HomeBigCardAdapter.onAdsTrackCallback?.invoke(viewMonitorUrls)
                    Logger.log("MiAdsTrack", "on " + title + " show, viewMonitorUrls = " + viewMonitorUrls)
                }
                binding.title.text = title
                ImageLoader.loadWithPlaceholder(imgUrls?.firstOrNull(), binding.ivCover, R.drawable.b0)
                binding.ivCover.visibility = View.VISIBLE
            }
        }

        /**
         * ad_type is always "video", and pid receives the ad's tagId.
         */
        private fun reportEvent(eventType: String?, pid: String?) {
            val trackMap: MutableMap<String, String?> = LinkedHashMap()
            trackMap["event_type"] = eventType
            trackMap["ad_type"] = "video"
            trackMap["pid"] = pid
            FirebaseReportHelper.reportWithParams("ad", trackMap)
        }

        override fun onClick(v: View?) {
            //防抖
            if (abs(System.currentTimeMillis() - this@HomeBigCardAdapter.lastClickTime) < 1000) return
            miAdInfo?.apply {
                // Click monitor URLs and the "click" event are sent on every handled tap. The
                // jump's clickTrackUrl is sent as a one-element list only when
                // AdTrackHelper.handleClick returns true and the URL is non-null.
                this@HomeBigCardAdapter.onAdsTrackCallback?.invoke(clickMonitorUrls)
                Logger.log("MiAdsTrack", "on " + title + " click, clickMonitorUrls = " + clickMonitorUrls)
                if (AdTrackHelper.handleClick(this)) {
                    jumpControl?.clickTrackUrl?.apply {
                        this@HomeBigCardAdapter.onAdsTrackCallback?.invoke(listOf(this))
                    }
                    Logger.log("MiAdsTrack", title + " jump success, clickTrackUrl = " + jumpControl?.clickTrackUrl)
                }
                reportEvent("click", tagId)
            }
            this@HomeBigCardAdapter.lastClickTime = System.currentTimeMillis()
        }
    }

    /**
     * Returns null outside 0 until size - 1: with 3 items, position 3 or -1 gives null.
     */
    fun getItem(position: Int): GameItem? {
        return if (position >= 0 && position < gameList.size) {
            gameList[position]
        } else {
            null
        }
    }

    override fun getItemCount(): Int {
        return gameList.size
    }

    override fun getItemViewType(position: Int): Int {
        // A home video ad item selects the ad layout. Every other value gets the big game card.
        return if (gameList[position].itemType == GameItem.ITEM_TYPE_HOME_VIDEO_AD) TYPE_AD else TYPE_NORMAL
    }

    /**
     * The holder's class, fixed by getItemViewType and onCreateViewHolder, decides which bindView
     * runs. A holder of any other class is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HomeBigCardViewHolder) {
            holder.bindView(gameList[position])
        } else if (holder is MiAdsViewHolder) {
            holder.bindView(gameList[position])
        }
    }

    /**
     * Any viewType other than TYPE_AD inflates the game card layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_AD) {
            val binding = ItemHomeVideoAdBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return MiAdsViewHolder(binding)
        } else {
            val binding = ItemHomeBigcardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return HomeBigCardViewHolder(binding)
        }
    }

    /**
     * The overlay is toggled only when the first item is hot, because the hot mark is tied to
     * index 0. The video proxy is toggled regardless.
     */
    fun playOrPauseGifAnim(play: Boolean) {
        gameVideoPlayerProxy?.playOrPauseVideo(play)
        if (gameList.isNotEmpty() && gameList[0].hotFlag == 1) {
            if (play) {
                markBinding?.animView?.playAnimation()
                scaleAnim?.start()
            } else {
                markBinding?.animView?.cancelAnimation()
                scaleAnim?.cancel()
            }
        }
    }

    /**
     * Clearing hotFlag on item 0 makes later binds take the teardown path and stops the other
     * methods from restarting the overlay. markBinding is kept for reuse, but the animator is set
     * to null so that playHotGameAnim builds a fresh one.
     */
    fun releaseHotAnim() {
        if (gameList.isNotEmpty() && gameList[0].hotFlag == 1) {
            gameList[0].hotFlag = 0
            markBinding?.animView?.cancelAnimation()
            (markBinding?.rootLayout?.parent as? ViewGroup)?.removeView(markBinding?.rootLayout)
            scaleAnim?.cancel()
            scaleAnim = null
        }
    }

    /**
     * Resetting convertFirstGameItem lets the next bound card call firstConvert again, and
     * notifyDataSetChanged rebinds every visible holder.
     */
    fun updateData(gameList: List<GameItem>) {
        this.gameList = gameList
        convertFirstGameItem = true
        notifyDataSetChanged()
    }

    fun updateItemState(firstVisibleIndex: Int, lastVisibleItem: Int, isScrolling: Boolean) {
        //找到第一个可以显示的位置进行轮播
        gameVideoPlayerProxy?.findAutoPlayVideo(
            firstVisibleIndex,
            lastVisibleItem, isScrolling
        )
        // The hot animation runs only while index 0 is the first visible item. For example,
        // scrolling so that index 1 comes first cancels it, and scrolling back to 0 restarts it.
        if (gameList.isNotEmpty() && gameList[0].hotFlag == 1) {
            if (firstVisibleIndex == 0) {
                markBinding?.animView?.playAnimation()
                scaleAnim?.start()
            } else {
                markBinding?.animView?.cancelAnimation()
                scaleAnim?.cancel()
            }
        }
    }
}
