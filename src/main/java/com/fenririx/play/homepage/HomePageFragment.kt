/*
 * Runs the home screen: a two-tab pager (HomeFragment, CategoryFragment), a search bar with
 * rotating hint words, a one-time top banner, a floating icon and an optional AI game button.
 * onViewCreated gets the view models, wires the LiveData observers, then calls initData to build
 * the pager and start the banner and hot-word loads. A play count from the application-scope
 * ShareViewModel drives an interstitial ad check. When the fragment is not resumed, that check is
 * put off through homePageViewModel.needCheckAD and replayed in onResume. The AI button's
 * visibility follows mainViewModel.aiGameUrlLiveData, and onPause and onResume stop and restart
 * the hint carousel and the icon animations.
 */
package com.fenririx.play.homepage

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.tabs.TabLayoutMediator
import com.fenririx.play.MainViewModel
import com.fenririx.play.ShareViewModel
import com.fenririx.play.ad.InterstitialAdViewModel
import com.fenririx.play.binding.navigateToWithArgs
import com.fenririx.play.category.CategoryFragment
import com.fenririx.play.config.ConfigData
import com.fenririx.play.favourite.FavouritePageAdapter
import com.fenririx.play.firebase.BannerItem
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.game.GameLauncher
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.helper.SystemBarHelper
import com.fenririx.play.home.HomeFragment
import com.fenririx.play.interactive.MultiPlayerFragment
import com.fenririx.play.profile.BaseLoginFragment
import com.fenririx.play.ui.base.BaseFragment
import com.fenririx.play.ui.disableAutoFocus
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.FragmentHomepageBinding
import com.xiaomi.glgm.databinding.ItemHomeTopBannerLayoutBinding
import app.image.AnimationControl
import app.image.ImageLoader

class HomePageFragment : BaseLoginFragment<FragmentHomepageBinding>(R.layout.fragment_homepage) {
    private lateinit var shareViewModel: ShareViewModel
    private lateinit var homePageViewModel: HomePageViewModel
    private lateinit var interstitialAdViewModel: InterstitialAdViewModel
    private lateinit var mainViewModel: MainViewModel

    /**
     * Makes inflateBannerView inflate the ViewStub only once per view. It is reset in
     * onViewCreated because a new view brings a new stub.
     */
    private var isBannerLayoutInflated: Boolean = false
    /**
     * Set to true once the AI icon's show event is reported, so reportAiIconShow reports at most
     * once while it stays true; nothing here sets it back to false.
     */
    var hasReportAiShow = false

    override fun addStatusBarMarginByToolBar(): Boolean {
        return true
    }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentHomepageBinding
        get() = FragmentHomepageBinding::inflate

    override fun initView() {
        // The search field works as a button: its cursor is hidden and a click opens the search
        // page instead of accepting typing.
        binding.searchLayout.apply {
            etSearch.isCursorVisible = false
            etSearch.setOnClickListener {
                navToSearchPage()
            }
            tvSearch.setOnClickListener {
                navToSearchPage()
            }
            tvSearch.disableAutoFocus()
        }

        binding.searchLayout.tvSearch.disableAutoFocus()


        // The left and right insets become padding and the bottom is zero. The top is the negated
        // top system-bar inset, so the content shifts up by that height. The insets are returned
        // unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(binding.coordinator) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(
                systemBars.left,
                -systemBars.top,
                systemBars.right,
                0
            )
            insets
        }
    }

    override fun onPause() {
        super.onPause()
        // Animations are paused only for views that are visible; onResume resumes them under the
        // same visibility checks.
        if (binding.ivFloat.isVisible) {
            binding.ivFloat.setAnimating(false)
        }

        binding.searchLayout.etSearch.stopCarousel()
        if (binding.searchLayout.btnAiGame.isVisible) {
            AnimationControl.setAnimationRunning(binding.searchLayout.btnAiGame, false)
        }
    }

    override fun onResume() {
        super.onResume()
        binding.searchLayout.etSearch.startCarousel()
        updateAiGameIcon()
        // With touch exploration on, the view model refreshes focus. The getFocusLiveData observer
        // then sends a hover-enter event to the search field.
        if (DeviceInfo.isTouchExplorationEnabled()) {
            homePageViewModel.updateFocus()
        }
        if (binding.ivFloat.isVisible) {
            binding.ivFloat.setAnimating(true)
        }
        // Replays an ad check that checkShowPlayBackAd put off while the fragment was not resumed.
        // The flag is cleared first so the replay happens only once.
        if (homePageViewModel.needCheckAD) {
            homePageViewModel.needCheckAD = false
            shareViewModel.gamePlayCountLiveData.value?.let {
                checkShowPlayBackAd(it)
            }
        }
        reportAiIconShow()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isBannerLayoutInflated = false
        // View models come from three scopes: ShareViewModel from the application, MainViewModel
        // from the activity, and the other two from this fragment.
        shareViewModel =
            getApplicationScopeViewModel(ShareViewModel::class.java)
        mainViewModel = getActivityViewModel(MainViewModel::class.java)
        homePageViewModel =
            getFragmentViewModel(HomePageViewModel::class.java)

        interstitialAdViewModel =
            getFragmentViewModel(InterstitialAdViewModel::class.java)
        // The home back ad is prepared before any play-count observer can reach
        // checkShowGameBackAd.
        interstitialAdViewModel.initHomeBackAd()

        // observers
        shareViewModel.gamePlayCountLiveData.observe(viewLifecycleOwner) { playCount ->
            checkShowPlayBackAd(playCount)
        }

        homePageViewModel.topBannerLiveData.observe(viewLifecycleOwner) {
            inflateBannerView(it)
        }

        homePageViewModel.floatBannerLivaData.observe(viewLifecycleOwner) {
            binding.ivFloat.setImageUrl(it.imgUrl)
            // A click records "float_icon" as the entry source on MultiPlayerFragment before
            // opening the item's deeplink.
            binding.ivFloat.setOnClickListener { view ->
                MultiPlayerFragment.pendingComeFrom = "float_icon"
                it.openDeeplink()
            }
            it.trackShow()
        }

        homePageViewModel.searchHotWordsLiveData.observe(viewLifecycleOwner) {
            binding.searchLayout.etSearch.setHintItems(it)
        }

        // Only a true value acts, and the hover-enter event is skipped when the field already has
        // accessibility focus.
        homePageViewModel.getFocusLiveData.observe(viewLifecycleOwner) {
            if (it) {
                binding.searchLayout.etSearch.let {
                    if (!it.isAccessibilityFocused) {
                        it.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER)
                    }
                }
            }
        }
        homePageViewModel.showAiEnterBubbleLiveData.observe(viewLifecycleOwner) {
            binding.aiEnterBubble.isVisible = it
        }

        // Applies the current URL at once; the observer then follows later changes. A repeated
        // showAiEnter(true) is harmless because reportAiIconShow checks hasReportAiShow.
        if (mainViewModel.aiGameUrlLiveData.value != null) {
            showAiEnter(true)
        }
        mainViewModel.aiGameUrlLiveData.observe(viewLifecycleOwner) {
            showAiEnter(it != null)
        }
        initData()
    }

    /**
     * The pager is built first. The banner result arrives later through topBannerLiveData, and a
     * play count that is already stored gets an immediate ad check.
     */
    private fun initData() {
        initViewPager()
        homePageViewModel.loadBanner()
        shareViewModel.gamePlayCountLiveData.value?.let {
            checkShowPlayBackAd(it)
        }

        homePageViewModel.loadSearchHotWord()
    }

    /**
     * Only the first banner that arrives is used; later emissions return early once the stub has
     * been inflated. The inflate listener is set before inflate() so it sees the inflated view,
     * binds the image, the click and the show tracking.
     */
    private fun inflateBannerView(dataItem: BannerItem) {
        if (isBannerLayoutInflated) {
            return
        }
        binding.vsBanner.setOnInflateListener { _, view ->
            isBannerLayoutInflated = true
            val topBannerLayout = ItemHomeTopBannerLayoutBinding.bind(view)
            ImageLoader.loadWithPlaceholder(dataItem.imgUrl, topBannerLayout.icon, R.drawable.d0)
            view.setOnClickListener {
                MultiPlayerFragment.pendingComeFrom = "home_banner"
                dataItem.openDeeplink()
            }
            dataItem.trackShow()
        }

        binding.vsBanner.inflate()
    }

    private fun initViewPager() {
        // Skips rebuilding when this binding's pager already has an adapter.
        if (binding.homeViewpager.adapter != null) {
            return
        }
        val fragmentList: MutableList<BaseFragment<*>> = ArrayList()
        fragmentList.add(HomeFragment())
        fragmentList.add(CategoryFragment())

        val adapter = FavouritePageAdapter(this, fragmentList)
        binding.homeViewpager.adapter = adapter
        // Tab titles follow the fragment list order: position 0 is HomeFragment and 1 is
        // CategoryFragment. Any other position gets no text.
        val tabLayoutMediator =
            TabLayoutMediator(binding.homeTab, binding.homeViewpager) { tab, position ->
                when (position) {
                    0 -> tab.text = getString(R.string.V0)
                    1 -> tab.text = getString(R.string.U0)
                    else -> {}
                }
            }
        tabLayoutMediator.attach()
    }

    /**
     * Example: a count of 3 while paused sets needCheckAD and returns, and onResume calls again
     * with the current count. If checkShowGameBackAd then returns true, the count is set to 0.
     * That fires the observer again, but 0 fails the playCount > 0 test, so nothing repeats.
     */
    private fun checkShowPlayBackAd(playCount: Int) {
        if (playCount > 0) {
            if (!isResumed) {
                homePageViewModel.needCheckAD = true
                return
            }

            if (interstitialAdViewModel.checkShowGameBackAd(
                    playCount,
                    requireActivity()
                )
            ) {
                shareViewModel.gamePlayCountLiveData.value = 0
            }
        }
    }

    /**
     * Each time arguments are set, a "search_word" string in them opens the search page with that
     * word.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        checkArguments(args)
    }

    private fun checkArguments(args: Bundle?) {
        args?.getString("search_word")?.let { search ->
            navToSearchPage(search)
        }
    }


    /**
     * Without a word, the hint carousel is stopped and its return value, as text, becomes the
     * "word" argument for destination R.id.m.
     */
    private fun navToSearchPage(word: String? = null) {
        val value = word ?: binding.searchLayout.etSearch.stopCarousel()
        val args = Bundle().apply {
            putString("word", value.toString())
        }
        navigateToWithArgs(
            this@HomePageFragment,
            R.id.m,
            args
        )
    }

    /**
     * The AI button takes tvSearch's place. A click opens the web view with the current AI URL and
     * reports the click. If the bubble is showing, the click hides it and stores the time, so
     * checkShowAiEnterBubble keeps it hidden for the rest of that day.
     */
    private fun showAiEnter(show: Boolean) {
        binding.searchLayout.apply {
            if (show) {
                btnAiGame.isVisible = true
                tvSearch.isVisible = false
                btnAiGame.setOnClickListener {
                    GameLauncher.openWebView(
                        requireContext(),
                        mainViewModel.aiGameUrlLiveData.value,
                        null,
                        true
                    )
                    FirebaseReportHelper.reportWithParam("ai_game_icon", "event_type", "click")
                    if (homePageViewModel.showAiEnterBubbleLiveData.value == true) {
                        homePageViewModel.showAiEnterBubbleLiveData.value = false
                        PrefHelper.lastShowAiEnterBubbleTimestamp = System.currentTimeMillis()
                    }
                }
                updateAiGameIcon()
                reportAiIconShow()
            } else {
                btnAiGame.isVisible = false
                tvSearch.isVisible = true
            }
        }
    }

    /**
     * The old image is cleared first. In night mode the dark URL is used, falling back to light
     * when dark is null or empty. A blank result loads the bundled drawable with memory and disk
     * caching off.
     */
    private fun updateAiGameIcon() {
        if (binding.searchLayout.btnAiGame.isVisible) {
            binding.searchLayout.btnAiGame.setImageDrawable(null)

            val config = ConfigData.localConfigData
            val aiGameIcon = config?.aiGameIcon
            val loadUrl = if (SystemBarHelper.INSTANCE.isNightMode()) {
                aiGameIcon?.dark.takeIf { !it.isNullOrEmpty() } ?: aiGameIcon?.light
            } else {
                aiGameIcon?.light
            }
            if (loadUrl.isNullOrBlank()) {
                Glide.with(binding.searchLayout.btnAiGame)
                    .load(R.drawable.M)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(binding.searchLayout.btnAiGame)
            } else {
                Glide.with(binding.searchLayout.btnAiGame).load(loadUrl)
                    .into(binding.searchLayout.btnAiGame)
            }
            // Posting puts off the animation start and the bubble check to a later message.
            // isBindingValid guards against the view being destroyed by then.
            binding.searchLayout.btnAiGame.post {
                if (isBindingValid()) {
                    binding.searchLayout.btnAiGame.let {
                        AnimationControl.setAnimationRunning(
                            it,
                            true
                        )
                    }
                    checkShowAiEnterBubble()
                }
            }
        } else {
            // The bubble never shows without the AI button.
            binding.aiEnterBubble.isVisible = false
        }
    }

    private fun checkShowAiEnterBubble() {
        // Example: if the bubble was dismissed by a click earlier today, it stays hidden.
        // Otherwise the decision is left to homePageViewModel.checkShowAiEnterDialog.
        if (DateUtils.isToday(PrefHelper.lastShowAiEnterBubbleTimestamp)) {
            binding.aiEnterBubble.isVisible = false
            return
        }
        homePageViewModel.checkShowAiEnterDialog()
    }

    private fun reportAiIconShow() {
        // All three conditions must hold. Both onResume and showAiEnter call this because either
        // can be the moment the button becomes visible while the fragment is resumed.
        if (isResumed && binding.searchLayout.btnAiGame.isVisible && !hasReportAiShow) {
            hasReportAiShow = true
            FirebaseReportHelper.reportWithParam("ai_game_icon", "event_type", "show")
        }
    }
}
