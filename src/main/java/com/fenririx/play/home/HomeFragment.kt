/*
 * Shows the home tab as a paged four-column grid of game cards, feeding a HomeAdapter from
 * HomeViewModel's LiveData streams for the initial, refreshed, load-more and random-game results.
 * initView builds the view models, adapter, span lookup, empty view and swipe refresh, and
 * onViewCreated subscribes the observers. The first onResume of each view loads the data;
 * firstResume arms this, and onDestroyView resets it after saving the adapter's list into the view
 * model. A floating random-game button is created once showRandomIconLiveData turns true, and
 * HomeScrollListener slides it away while the list moves and back after a pause. A first-run guide
 * overlay points at the first recommend cell and requests the random button when it is dismissed.
 */
package com.fenririx.play.home

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavOptions
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenririx.play.MainViewModel
import com.fenririx.play.ShareViewModel
import com.fenririx.play.ad.NativeAdViewModel
import com.fenririx.play.binding.navigateWithOptions
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.game.NoNetworkView
import com.fenririx.play.game.GameLauncher
import com.fenririx.play.helper.ActivityStateHelper
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.interactive.MultiPlayerFragment
import com.fenririx.play.ui.base.BaseFragment
import com.fenririx.play.ui.widget.CustomGridLayoutManager
import com.fenririx.play.ui.widget.GestureHintView
import com.fenririx.play.ui.widget.RandomButtonView
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.FragmentHomeBinding
import kotlinx.coroutines.launch
import app.toast.SafeToast as ToastUtil

class HomeFragment : BaseFragment<FragmentHomeBinding>(R.layout.fragment_home) {

    /**
     * Stays true until the first onResume of the current view. onDestroyView sets it back, so a
     * recreated view reloads its data and reports the page view again.
     */
    private var firstResume = true
    private lateinit var mAdapter: HomeAdapter
    lateinit var homeViewModel: HomeViewModel
    lateinit var mainViewModel: MainViewModel
    private lateinit var mEmptyView: NoNetworkView
    /**
     * Stays null until the showRandomIconLiveData observer creates the button, so the pause,
     * resume, scroll and scroll-to-top calls do nothing before that.
     */
    private var randomGameView: RandomButtonView? = null
    private lateinit var shareViewModel: ShareViewModel
    private lateinit var homeScrollListener: HomeScrollListener

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentHomeBinding =
        FragmentHomeBinding::inflate

    override fun initView() {
        mainViewModel = getActivityViewModel(MainViewModel::class.java)
        shareViewModel = getApplicationScopeViewModel(ShareViewModel::class.java)
        val adViewModel = getApplicationScopeViewModel(NativeAdViewModel::class.java)
        // The fragment-scoped HomeViewModel receives the application-scoped ad view model through
        // its factory.
        homeViewModel = getFragmentViewModel(HomeViewModelFactory(adViewModel), HomeViewModel::class.java)
        mAdapter = HomeAdapter(requireContext(), null)
        // Four spans per row; each item's width comes from the adapter through the spanSizeLookup
        // set below.
        val layoutManager = CustomGridLayoutManager(requireContext(), 4)
        with(binding.rv) {
            this.layoutManager = layoutManager
            clipChildren = false
            clipToPadding = false
            itemAnimator = null
            addItemDecoration(TopSpaceItemDecoration(this))
        }
        mAdapter.bindToRecyclerView(binding.rv)
        mAdapter.disableLoadMoreIfNotFullPage()
        mAdapter.setPreLoadNumber(6)
        mAdapter.setEnableLoadMore(true)
        // Load-more requests go to homeViewModel.loadMore, and their outcome returns through
        // loadMoreLiveData in onViewCreated.
        mAdapter.setOnLoadMoreListener({ homeViewModel.loadMore() }, binding.rv)
        // The first callback retries by refreshing; the second switches the main screen's tab to
        // "tools".
        mEmptyView = NoNetworkView(
            requireContext(),
            true,
            { homeViewModel.refresh() },
            { mainViewModel.tabIndexLiveData.value = "tools" }
        )
        mAdapter.setEmptyView(mEmptyView.rootView)
        mAdapter.onGameCardClickListener = GameItemClickHandler(this)
        mAdapter.onAdsTrackCallback = { trackers -> homeViewModel.trackUrl(trackers) }
        mAdapter.onCategoryClickListener = { tag, cid, title ->
            val data = Bundle()
            data.putString("category_tag", tag)
            data.putString("category_cid", cid)
            data.putString("category_title", title)
            data.putInt("category_type", 0)
            navigateWithOptions(this, R.id.categoryFragment, data, NavOptions.Builder().setRestoreState(true).build())
        }
        mAdapter.onGuessLikeClickListener = {
            val data = Bundle()
            data.putString("category_tag", "guess_like")
            data.putString("category_cid", "guess_like")
            data.putInt("category_type", 1)
            data.putString("category_title", getString(R.string.guess_like_title))
            navigateWithOptions(this, R.id.categoryFragment, data, NavOptions.Builder().setRestoreState(true).build())
        }
        mAdapter.hasGamePlayedCallback = { shareViewModel.gamePlayed }
        // The adapter decides each item's width, e.g. 4 fills a whole row and 1 takes a quarter of
        // it.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return mAdapter.getSpanSize(position)
            }
        }
        homeScrollListener = HomeScrollListener()
        binding.rv.addOnScrollListener(homeScrollListener)
        binding.swipeLayout.setColorSchemeResources(R.color.swipe_refresh_color)
        binding.swipeLayout.setProgressViewOffset(
            false,
            DeviceInfo.dpToPx(-2f, requireContext()),
            DeviceInfo.dpToPx(64f, requireContext())
        )
        binding.swipeLayout.setOnRefreshListener {
            // When refresh(true) reports false, the spinner is stopped here at once; otherwise the
            // refreshLiveData observer stops it.
            if (!homeViewModel.refresh(true)) {
                binding.swipeLayout.isRefreshing = false
            }
        }
    }

    override fun onDestroyView() {
        firstResume = true
        // The pending show task is cancelled before the listener is detached, so a delayed slide
        // cannot run against a destroyed view; all of this runs before super.onDestroyView while
        // binding is still usable.
        homeScrollListener.cancelPendingShow()
        binding.rv.removeOnScrollListener(homeScrollListener)
        // The current list is handed to the view model before its onDestroy runs.
        homeViewModel.loadedData = mAdapter.data
        homeViewModel.onDestroy()
        mAdapter.releaseAnim(true)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        mAdapter.resumeOrPause(false)
        randomGameView?.updateState(false, shareViewModel.gamePlayed)
    }

    override fun onResume() {
        super.onResume()
        mAdapter.resumeOrPause(true)
        binding.swipeLayout.isEnabled = true
        if (homeViewModel.showHomePageGuideLiveData.value == true) {
            // Setting the same true value again redelivers it to the observers, which act only
            // while resumed. A guide or random button that was skipped while paused is therefore
            // retried here, and only one of the two is retried per resume.
            homeViewModel.showHomePageGuideLiveData.value = true
        } else if (homeViewModel.showRandomIconLiveData.value == true) {
            homeViewModel.showRandomIconLiveData.value = true
        }
        homeViewModel.updateRecommendLiveData.value?.let {
            // Redelivered for the same reason: the updateRecommendLiveData observer ignores values
            // that arrive while the fragment is not resumed.
            homeViewModel.updateRecommendLiveData.value = it
        }
        randomGameView?.updateState(true, shareViewModel.gamePlayed)
        if (firstResume) {
            firstResume = false
            FirebaseReportHelper.reportWithParam("imp_game_pageview", "tab", "home")
            homeViewModel.initData()
            shareViewModel.initOfflineGame()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        shareViewModel.scrollToTopVM.observe(viewLifecycleOwner) { data ->
            if (isResumed && data == true) {
                if (mAdapter.data.isNotEmpty()) {
                    binding.rv.scrollToPosition(0)
                    randomGameView?.slide(true)
                }
            }
        }
        shareViewModel.recordUpdateLiveData.observe(viewLifecycleOwner) {
            mAdapter.cancelHotGameAnim()
        }
        with(homeViewModel) {
            initLiveData.observe(viewLifecycleOwner) { datas ->
                if (!datas.isNullOrEmpty()) {
                    mAdapter.setNewData(datas)
                    mEmptyView.setLoading(false)
                    initLiveData.clear()
                }
            }
            refreshLiveData.observe(viewLifecycleOwner) { datas ->
                datas?.let {
                    // When isErrorList is true the shown list is kept and only the loading
                    // indicators stop.
                    if (datas.isErrorList()) {
                        binding.swipeLayout.isRefreshing = false
                        mEmptyView.setLoading(false)
                    } else {
                        // A successful but empty refresh keeps the current list and only stops the
                        // indicators.
                        if (datas.isNotEmpty()) {
                            mAdapter.setNewData(datas)
                        }
                        binding.swipeLayout.isRefreshing = false
                        mEmptyView.setLoading(false)
                    }
                    refreshLiveData.clear()
                }
            }
            loadMoreLiveData.observe(viewLifecycleOwner) { datas ->
                datas?.let {
                    // The same isErrorList check here marks the page as failed, so load-more
                    // can be retried.
                    if (datas.isErrorList()) {
                        // There are three outcomes: an error list marks a failed page, an empty
                        // list ends paging, and anything else is appended.
                        mAdapter.loadMoreFail()
                    } else if (datas.isEmpty()) {
                        mAdapter.loadMoreEnd(false)
                    } else {
                        mAdapter.addData(datas)
                        mAdapter.loadMoreComplete()
                    }
                    loadMoreLiveData.clear()
                }
            }
            lastPageLiveData.observe(viewLifecycleOwner) { data ->
                if (data == true) {
                    mAdapter.loadMoreEnd(false)
                }
            }
            randomGameLiveData.observe(viewLifecycleOwner) { data ->
                randomGameView?.isEnabled = true
                if (data != null) {
                    // An error item is treated as a failed random pick and only shows a toast.
                    if (data.itemType == GameItem.ITEM_TYPE_ERROR) {
                        ToastUtil.makeText(requireContext(), R.string.random_game_failed, Toast.LENGTH_SHORT).show()
                    } else {
                        onGameItemClicked(data)
                    }
                    randomGameLiveData.clear()
                }
            }
            showHomePageGuideLiveData.observe(viewLifecycleOwner) { data ->
                if (data == true) {
                    // The guide flag is raised before the delayed guide is launched in the view
                    // model's scope.
                    mainViewModel.isShowGuide = true
                    viewModelScope.launch { showGuideDelay(this@HomeFragment) }
                }
            }
            showRandomIconLiveData.observe(viewLifecycleOwner) { data ->
                if (data == true && randomGameView == null && isResumed) {
                    homeViewModel.showRandomIconLiveData.value = false
                    val randomView = RandomButtonView(requireContext())
                    // Attached to the activity's main_container when it exists, otherwise to this
                    // fragment's root.
                    val container = requireActivity().findViewById<ViewGroup>(R.id.main_container)
                        ?: binding.root
                    randomView.showIn(container, shareViewModel.gamePlayed)
                    randomView.setOnRandomClickListener { isRandom ->
                        homeViewModel.loadRandomGame(isRandom)
                        // A random pick disables the button until randomGameLiveData emits.
                        if (isRandom) {
                            randomView.isEnabled = false
                        }
                    }
                    randomView.setEnableShowIconCallback {
                        true
                    }
                    randomGameView = randomView
                }
            }
            updateRecommendLiveData.observe(viewLifecycleOwner) { data ->
                if (data != null && isResumed) {
                    mAdapter.updateFirstPageRecommendGames(data)
                    homeViewModel.updateRecommendLiveData.clear()
                }
            }
        }
        // gamePlayed is true when the stored game-detail load time falls on today.
        shareViewModel.gamePlayed = DateUtils.isToday(PrefHelper.gameDetailLoadTime)
    }

    fun onGameItemClicked(gameItem: GameItem) {
        // Items with a room id open multiplayer through the main view model after the entry source
        // is set; all other items launch directly. Both paths then let the view model check the
        // recommend list.
        if (!gameItem.roomId.isNullOrEmpty()) {
            MultiPlayerFragment.pendingComeFrom = "home_module"
            mainViewModel.openMultiGameLiveData.postValue(gameItem)
        } else {
            GameLauncher.launchGame(requireContext(), gameItem, shareViewModel)
        }
        homeViewModel.checkUpdateRecommendList(gameItem)
    }

    /**
     * 首次引导
     */
    fun showGuideView() {
        val firstGameItem = mAdapter.data.firstOrNull()
        var recommendDrawer: View? = null
        // The guide needs an on-screen target. That is only the first cell of the recommend row
        // when the first card is a big card and is laid out; otherwise showGuide is cleared and
        // nothing is shown.
        if (firstGameItem?.itemType == GameItem.ITEM_TYPE_BIG_CARD) {
            // Each lookup is null-safe, so if the top row or its first inner cell is not laid out,
            // recommendDrawer stays null.
            val recommendView = binding.rv.layoutManager?.findViewByPosition(0)
            val simpleRV = recommendView?.findViewById<RecyclerView>(R.id.rv_cards)
            val recommendCellView = simpleRV?.layoutManager?.findViewByPosition(0)
            recommendDrawer = recommendCellView?.findViewById(R.id.recommend_item_view)
        }
        if (recommendDrawer != null) {
            val rootView = requireActivity().window.decorView
            // Falls back to the decor view itself when no content container is found.
            val contentView = rootView.findViewById<ViewGroup>(android.R.id.content) ?: rootView as ViewGroup
            val guideView = GestureHintView(requireContext())
            guideView.setTargetView(recommendDrawer)
            // A tap removes the overlay, and unless the random option was chosen, the tap is
            // forwarded to the highlighted cell.
            guideView.setOnItemClickListener { showRandomGame ->
                contentView.removeView(guideView)
                if (!showRandomGame) {
                    recommendDrawer.performClick()
                }
            }
            // Dismissing clears the guide flag and asks for the random button, so the button
            // appears only after the guide.
            guideView.setOnDismissListener {
                mainViewModel.isShowGuide = false
                homeViewModel.showRandomIconLiveData.postValue(true)
            }
            mainViewModel.isShowGuide = true
            contentView.addView(guideView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // The onboarding record is updated only when the overlay was actually added.
            homeViewModel.updateOnBoardingRecord()
        } else {
            mainViewModel.isShowGuide = false
        }
    }

    /**
     * Slides the random button out while the list moves and schedules it to slide back in 2000 ms
     * after movement or idle.
     */
    private inner class HomeScrollListener : RecyclerView.OnScrollListener() {

        private val handler = Handler(Looper.getMainLooper())
        /**
         * The time of the last reschedule from onScrolled, used to throttle reposting.
         */
        private var lastScrollTime = 0L

        private val showRandomGameTask = Runnable {
            showRandomGameIfIdle()
        }

        private fun showRandomGameIfIdle() {
            // The delayed task slides the button in only if the activity is alive and the fragment
            // is still resumed.
            if (!ActivityStateHelper.isFinishingOrDestroyed(context) && isResumed) {
                randomGameView?.slide(true)
            }
        }

        fun cancelPendingShow() {
            handler.removeCallbacks(showRandomGameTask)
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Removing the task before posting keeps at most one show pending.
                cancelPendingShow()
                handler.postDelayed(showRandomGameTask, 2000)
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            randomGameView?.slide(false)
            // Reposting happens only when more than 1800 ms have passed since the last one. With
            // scroll events at 0, 1000 and 1900 ms, only the events at 0 and 1900 repost, moving
            // the show to 3900 ms. During steady scrolling the 2000 ms delay therefore always
            // outlasts the repost interval.
            if (System.currentTimeMillis() - lastScrollTime > 1800L) {
                lastScrollTime = System.currentTimeMillis()
                cancelPendingShow()
                handler.postDelayed(showRandomGameTask, 2000)
            }
        }
    }
}
