/*
 * Hosts an H5 game inside the inherited web view and manages the loading screen, floating option
 * bar and screen orientation around it. onViewCreated wires the view models, registers the
 * "funmax" JavaScript bridge and calls initData, which subscribes to the game-detail LiveData and
 * starts the first load from the launching intent's extras through startLoadUrl. Progress states
 * from the view model drive updateProgressView, which switches between a loading card, an
 * offline-game list and the visible web container. The current game lives on the
 * application-scoped ShareViewModel as playingGame and is reported to history when switching games
 * or on destroy, with didReportGameRecord keeping onDestroy from reporting a second time after
 * openNewGame. Every orientation change goes through updateOrientation, which also repads the root
 * layout for the status bar.
 */
package com.fenririx.play.game

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.annotation.MainThread
import androidx.customview.widget.ViewDragHelper
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.fenririx.play.BaseWebViewFragment
import com.fenririx.play.ShareViewModel
import com.fenririx.play.ad.NativeAdHolder
import com.fenririx.play.ad.NativeAdViewModel
import com.fenririx.play.config.ConfigData
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.game.cdnCache.CdnZipData
import com.fenririx.play.game.shortcut.ShortcutInfoConfig
import com.fenririx.play.game.shortcut.ShortcutUtils
import com.fenririx.play.helper.ActionGuard
import com.fenririx.play.helper.ActivityStateHelper
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.FeedbackHelper
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.helper.SystemBarHelper
import com.fenririx.play.home.GameItem
import com.fenririx.play.offline.inflateOfflineGameView
import com.fenririx.play.task.action.TaskActionManager
import com.fenririx.play.task.action.TaskActionType
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.FragmentGameDetailBinding
import app.toast.SafeToast as ToastUtil
import app.image.AnimationControl
import app.image.ImageLoader
import com.fenririx.play.binding.navigateTo
import com.fenririx.play.binding.navigateToWithArgs
import reward.RewardDialog

/**
 * Supplies its own layout and binding inflater to the generic web view base; autoLoad is
 * overridden to false and loading is started here through startLoadUrl instead.
 */
class GameDetailFragment : BaseWebViewFragment<FragmentGameDetailBinding>(R.layout.fragment_game_detail) {

    /**
     * Null until setGameDetailLayoutLandscape first runs; callers compare with == true, so null
     * behaves as portrait in reload, updateProgressView and onFragmentShow.
     */
    private var gameDetailLayoutLandscape: Boolean? = null

    /**
     * Lazy so requireActivity is not called before the fragment is attached; the value becomes
     * left padding in landscape and top padding in portrait.
     */
    private val statusBarHeight by lazy {
        SystemBarHelper.INSTANCE.getStatusBarHeight(requireActivity())
    }

    protected lateinit var shareViewModel: ShareViewModel

    private lateinit var gameDetailMoreOptViewModel: GameDetailMoreOptViewModel

    private var offlineGameView: View? = null

    private var gameJavascriptInterface: GameJavascriptInterface? = null

    private var mintNativeAd: NativeAdHolder? = null

    /**
     * Set when a new game URL is loaded through loadUriLiveData; while true, back finishes the
     * activity instead of walking web history, and STATE_LOAD_FINISH clears it together with the
     * web history.
     */
    private var mIsSwitchGame = false

    /**
     * Starts true so hideOptTipGuide does nothing until initOptTipGuide has decided the tip is
     * actually showing.
     */
    private var hasShowOptDragGuide: Boolean = true
    /**
     * Set by openNewGame after it has already reported the record, so onDestroy skips a second
     * updateRecord call.
     */
    private var didReportGameRecord = false

    /**
     * Corner radius in pixels, filled in initLoadingView and passed to ImageLoader together with
     * gameCardTransformation for the loading icon.
     */
    private var radius = 0

    private lateinit var gameCardTransformation: GranularRoundedCorners

    private lateinit var nativeAdViewModel: NativeAdViewModel

    /**
     * The "showBack" extra defaults to true, so the pop game is refreshed unless the launcher
     * passes false explicitly.
     */
    fun initData() {
        initViewModel()
        if (requireActivity().intent.getBooleanExtra("showBack", true)) {
            gameDetailViewModel.updatePopGame()
        }
    }

    /**
     * Acts once per fragment: storing the current time makes initOptTipGuide keep the tip hidden
     * for the rest of the day.
     */
    private fun hideOptTipGuide() {
        if (!hasShowOptDragGuide) {
            hasShowOptDragGuide = true
            PrefHelper.optDragGuideShowTime = System.currentTimeMillis()
            binding.gameOptTipLayout.root.visibility = View.GONE
        }
    }

    /**
     * 未开始时的loading界面，按屏幕高度调整图标位置
     */
    private fun initLoadingView() {
        radius = resources.getDimensionPixelSize(R.dimen.game_card_radius)
        gameCardTransformation = GranularRoundedCorners(
            radius.toFloat(),
            radius.toFloat(),
            radius.toFloat(),
            radius.toFloat()
        )
        // Uses the real display height including system bars; a 1920-pixel-high screen gets 110dp,
        // a 1600-pixel one gets 80dp.
        val screenSize = DeviceInfo.getRealDisplayMetrics(requireContext())
        val topMarginDp = when {
            screenSize.heightPixels < 1920 -> {
                80f
            }

            else -> {
                110f
            }
        }
        (binding.loadingLayout.ivIcon.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin =
            DeviceInfo.dpToPx(topMarginDp, requireContext())
    }

    private fun initOptTipGuide() {
        // The tip shows at most once per calendar day; when it is visible, the first drag of the
        // float layout dismisses it and stamps the time.
        hasShowOptDragGuide = DateUtils.isToday(PrefHelper.optDragGuideShowTime)
        binding.gameOptTipLayout.root.visibility = if (hasShowOptDragGuide) View.GONE else View.VISIBLE
        if (binding.gameOptTipLayout.root.visibility == View.VISIBLE) {
            binding.dragOptLayoutContainer.setFloatDragCallback { newState ->
                if (newState == ViewDragHelper.STATE_DRAGGING) {
                    hideOptTipGuide()
                }
            }
        }
    }

    /**
     * Returns true when it navigated to the popup, which consumes the back press; skipped while
     * touch exploration is on, and the pending popup is cleared first so it appears only once.
     */
    private fun checkShowGamePopDialog(): Boolean {
        if (DeviceInfo.isTouchExplorationEnabled()) return false
        gameDetailViewModel.popupGame?.let {
            gameDetailViewModel.popupGame = null
            // The more-opt view model is activity-scoped, so the popup destination reads the game
            // from here.
            gameDetailMoreOptViewModel.currentPopupGame = it
            navigateTo(this@GameDetailFragment, R.id.action_to_game_popup)
            return true
        }
        return false
    }

    private fun initViewModel() {
        initAccount()
        // A true value loads the stored game URL in place and marks the switch so back handling
        // and history clearing treat it as a new game.
        gameDetailViewModel.loadUriLiveData.observe(viewLifecycleOwner) {
            if (it) {
                gameDetailViewModel.gameUrl?.apply {
                    loadUrl(this)
                    mIsSwitchGame = true
                }
            }
        }
        gameDetailViewModel.reloadUriLiveData.observe(viewLifecycleOwner) {
            if (it) {
                webView.reload()
            }
        }
        gameDetailViewModel.gameDetailRefreshLiveData.observe(viewLifecycleOwner) {
            shareViewModel.playingGame = it.gameItem
            // With shouldRefresh the URL actually in the web view decides the page type; otherwise
            // the game's own URL does.
            val currentUrl = if (it.shouldRefresh) getCurUrl() else it.gameItem.url
            // 当前页面是否是游戏详情页
            val isDetail = gameDetailViewModel.isDetailPage(currentUrl)
            // Detail pages always stay portrait; game pages follow the game's orientation index.
            if (isDetail) {
                updateOrientation(GameScreenOrientationType.PORTRAIT)
            } else {
                updateOrientation(GameScreenOrientationType.fromIndex(it.gameItem.orientation))
            }
            val currentProgress = gameDetailViewModel.onProgressChangeLiveData.value
            // Avoids putting the loading screen back over a page that has already finished
            // loading.
            if (currentProgress == null || currentProgress != GameDetailViewModel.STATE_LOAD_FINISH) {
                updateProgressView(GameDetailViewModel.STATE_UPDATE_GAME_INFO)
            }
            if (it.shouldRefresh) {
                gameDetailMoreOptViewModel.queryFollowState(it.gameItem, true)
            }
            // Launch source 3 is the same case where startLoadUrl hands the view model no current
            // game.
            if (it.launchFrom == 3) {
                TaskActionManager.recordPlayAction(it.gameItem)
            }
        }
        gameDetailViewModel.onProgressChangeLiveData.observe(viewLifecycleOwner) { progress ->
            updateProgressView(progress)
            // Shortcut guidance runs only at load start and only when the feature is on, the game
            // is listed in the shortcut config, it is not pinned as shortcut or game, and the
            // default option holds.
            if (progress == GameDetailViewModel.STATE_START_LOAD) {
                // 开始加载时，处理游戏快捷方式引导
                shareViewModel.playingGame?.let { gameItem ->
                    val gameId = gameItem.gameId ?: ""
                    if (ShortcutUtils.shortcutEnabled &&
                        ShortcutInfoConfig.containsGame(gameItem.gameId ?: "") &&
                        !ShortcutUtils.isShortcutPinned(gameId) &&
                        !ShortcutUtils.isGamePinned(gameId) &&
                        ShortcutUtils.isOpDefault()
                    ) {
                        val extra = hashMapOf(
                            "game_id" to (gameItem.gameId ?: ""),
                            "game_type" to gameItem.gameType.orEmpty(),
                            "pop_type" to "4"
                        )
                        // The request is sent only if the config still allows adding another
                        // shortcut; the map carries report parameters for it.
                        if (ShortcutInfoConfig.canAddShortcut()) {
                            val shortcutData = gameItem.toShortcutData().apply {
                                this.isChecked = true
                                scene = "shortcut_single"
                            }
                            ShortcutUtils.requestShortcut(shortcutData, extra)
                        }
                    }
                }
            }
        }
        // Keeps the float bar icon, the cached playing game and favourite listeners in step with
        // the new follow state.
        gameDetailMoreOptViewModel.updateFollowStateLiveData.observe(viewLifecycleOwner) {
            binding.dragOptLayout.switchFavoriteShare(it)
            shareViewModel.playingGame?.apply {
                isFollowed = it
            }
            shareViewModel.favouriteUpdateLiveData.value = true
        }
        gameDetailViewModel.onPlayClickLiveData.observe(viewLifecycleOwner) {
            shareViewModel.playingGame?.apply {
                updateOrientation(GameScreenOrientationType.fromIndex(orientation))
            }
        }
        gameDetailViewModel.interactResultLiveData.observe(viewLifecycleOwner) { result ->
            result.userInfo?.apply {
                // Copies the server's coin count into the existing user info and reposts it so
                // observers see the change; nothing happens if no user info is loaded yet.
                shareViewModel.userInfoLiveData.value?.run {
                    coins = this@apply.coins
                    shareViewModel.userInfoLiveData.postValue(this)
                }
            }

            when (result.eventType) {
                /**
                 * When eventType is playGame, consumePlayGame indicates the gameplay result.
                 * A value of true means the user is allowed to play,
                 * otherwise – the user is not allowed to play.
                 */
                "playGame" -> {
                    // A null consumePlayGame counts as refused, so the user is told the balance is
                    // short and the activity closes.
                    if (result.consumePlayGame != true) {
                        ToastUtil.makeText(requireContext(), R.string.toast_insufficientBalance, Toast.LENGTH_SHORT)
                            .show()
                        requireActivity().finish()
                    } else {
                        shareViewModel.playingGame?.let {
                            FirebaseReportHelper.reportWithParams(
                                "globalgem_detail",
                                mapOf(
                                    "game_id" to (it.gameId ?: ""),
                                    "event_type" to "output",
                                    "event_from" to "entry_fee",
                                    "value" to (it.coins ?: 0L).toString()
                                )
                            )
                        }
                    }
                }

                "gameResult" -> {
                    //game gemResultList -> reward
                    result.toPopupList().takeIf { !it.isNullOrEmpty() }?.let {
                        // The dialog's callback starts a login only while the activity is neither
                        // finishing nor destroyed.
                        RewardDialog(
                            requireContext(),
                            it,
                            shareViewModel.playingGame?.gameId ?: "",
                            shareViewModel.userInfoLiveData.value?.showLoginReward ?: false,
                        ) {
                            if (!ActivityStateHelper.isFinishingOrDestroyed(requireActivity())) {
                                doLogin("interactive_game_reward")
                            }
                        }.show()

                        //playwithfriends win
                        result.gameResult?.find {
                            // find stops at the first matching result, so one result records the
                            // win action once at most.
                            it.dialogStyle == 1 || it.dialogStyle == 5
                        }?.let {
                            TaskActionManager.recordTaskAction(
                                TaskActionType.MULTIPLAYER_WIN
                            )
                        }
                    }
                }
            }
        }
        gameDetailViewModel.timerLiveData.observe(viewLifecycleOwner) {
            binding.dragOptLayout.updateCountdown(it)
        }

        // With null arguments the safe call yields null, which is not 1, so the reload observer is
        // registered only when the start flag is exactly 1.
        if (arguments?.getInt("EXTRA_START_WITH") == 1) {
            //中断重新加载
            gameDetailViewModel.reloadLiveData.observe(viewLifecycleOwner) {
                if (it) {
                    reload()
                }
            }
        }
        // Loads follow state for a game already set before the first load, so the favourite icon
        // is right from the start.
        shareViewModel.playingGame?.let {
            gameDetailMoreOptViewModel.queryFollowState(it)
        }
        //首次加载
        startLoadUrl()
    }

    @MainThread
    private fun loadGame(game: GameItem) {
        shareViewModel.updateHistory()
        gameDetailViewModel.reportGameRecord(shareViewModel.playingGame, true)
        gameDetailViewModel.gameDetailRefreshLiveData.value =
            GameDetailViewModel.GameDetailRefresh(game)
        gameDetailMoreOptViewModel.queryFollowState(game)
        // Launch source 0 and the game itself are passed, unlike startLoadUrl, which reads these
        // values from intent extras.
        gameDetailViewModel.updateAccData(
            game.cdnZipAcc, game.gameId, game.url, game.source, 0, game, game.updateTime
        )
        gameDetailViewModel.updatePopGame()
        reportEvent("click")
        TaskActionManager.recordPlayAction(game)
    }

    @MainThread
    private fun openNewGame(game: GameItem) {
        when {
            game.instantInfo != null -> {
                didReportGameRecord = true
                updateRecord()
                game.instantInfo?.gameSourceFrom = "gamefinish"
                GameLauncher.launchGame(requireContext(), game, shareViewModel)
                requireActivity().finish()
            }

            game.extraInfo != null -> {
                didReportGameRecord = true
                updateRecord()
                GameLauncher.launchGame(requireContext(), game, shareViewModel)
                requireActivity().finish()
            }

            else -> {
                loadGame(game)
            }
        }
    }

    /**
     * Goes back to portrait before reloading because the first page can be a detail page.
     */
    private fun reload() {
        reportEvent("deeplink")
        if (gameDetailLayoutLandscape == true) {
            updateOrientation(GameScreenOrientationType.PORTRAIT)
        }
        startLoadUrl()
    }

    /**
     * Padding changes only when a non-null value differs from the stored one; for example portrait
     * to landscape moves statusBarHeight from top padding to left padding. Null is stored without
     * touching padding.
     */
    private fun setGameDetailLayoutLandscape(landscape: Boolean?) {
        if (landscape != null && landscape != gameDetailLayoutLandscape) {
            if (landscape) {
                binding.rootLayout.setPadding(statusBarHeight, 0, 0, 0)
            } else {
                binding.rootLayout.setPadding(0, statusBarHeight, 0, 0)
            }
        }
        gameDetailLayoutLandscape = landscape
    }

    private fun startLoadUrl() {
        // Cancels any running countdown first so only one timer is active after a reload.
        gameDetailViewModel.cancelTimeCounter()
        requireActivity().intent.run {
            // EXTRA_DELAY is in seconds; 5 becomes a 5000 ms countdown, and zero or absent starts
            // none.
            getLongExtra("EXTRA_DELAY", 0L).takeIf { it > 0L }?.let {
                gameDetailViewModel.startTimeCounter(it * 1000L)
            }
            // For launch source 3 no current game is passed, so the view model does not reuse the
            // previously playing game.
            gameDetailViewModel.updateAccData(
                getParcelableExtra<CdnZipData>("EXTRA_CDN_ACC"),
                getStringExtra("EXTRA_ID"),
                getStringExtra("EXTRA_URL"),
                getStringExtra("EXTRA_SOURCE"),
                getIntExtra("EXTRA_LAUNCH_FROM", 0),
                if (getIntExtra("EXTRA_LAUNCH_FROM", 0) == 3) null else shareViewModel.playingGame,
                getLongExtra("EXTRA_UPDATE_TIME", 0),
                getStringExtra("open_type")
            )
        }
    }

    override fun autoLoad(): Boolean = false

    override fun getProgressbar(): ProgressBar? = null

    override fun getWebViewContainer(): ViewGroup {
        return binding.webViewContainer
    }

    /**
     * Returns false on every path. When not resumed, another destination is on top and is popped
     * first; a running countdown or a blocked click then ignores the press.
     */
    override fun onBackPressed(): Boolean {
        if (!isResumed) {
            findNavControllerSafe()?.apply {
                if (popBackStack()) {
                    return false
                }
            }
        }
        // A positive timer value means the countdown is still running; a null value counts as not
        // running.
        val timing = gameDetailViewModel.timerLiveData.value?.let {
            it > 0
        } ?: false
        if (timing) return false
        if (!ActionGuard.isClickAllowed()) {
            return false
        }
        //游戏web中可以返回时不显示弹窗
        if ((!webView.canGoBack() || mIsSwitchGame) && checkShowGamePopDialog()) {
            return false
        }
        // After a game switch, back closes the activity instead of stepping back to the previous
        // game's page.
        if (mIsSwitchGame) {
            requireActivity().finish()
            return false
        }
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            requireActivity().finish()
        }
        return false
    }

    /**
     * Reports the record unless openNewGame already did, destroys any ad still held, and detaches
     * the bridge's callback and interceptor so the bridge no longer points at the view model or
     * this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!didReportGameRecord) {
            updateRecord()
        }
        mintNativeAd?.destroy()
        mintNativeAd = null
        gameJavascriptInterface?.gameJsCallback = null
        gameJavascriptInterface?.jsInterceptor = null
        gameJavascriptInterface = null
    }

    override fun enableAD(): Boolean {
        return true
    }

    override fun onFragmentHidden() {
        // postValue delivers portrait asynchronously while the fragment is hidden.
        gameDetailViewModel.orientationLiveData.postValue(
            GameScreenOrientationType.PORTRAIT
        )
    }

    override fun onFragmentShow() {
        // Restores the stored layout orientation when the activity's requested orientation no
        // longer matches it; a null stored value restores portrait.
        val landscape = requireActivity().requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        if (gameDetailLayoutLandscape != landscape) {
            if (gameDetailLayoutLandscape == true) {
                updateOrientation(GameScreenOrientationType.LANDSCAPE)
            } else {
                updateOrientation(GameScreenOrientationType.PORTRAIT)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Share and ad view models are application-scoped and outlive this activity; the more-opt
        // view model is shared with dialogs in the same activity.
        shareViewModel = getApplicationScopeViewModel(ShareViewModel::class.java)
        gameDetailMoreOptViewModel =
            getActivityViewModel(GameDetailMoreOptViewModel::class.java)
        nativeAdViewModel = getApplicationScopeViewModel(NativeAdViewModel::class.java)

        gameDetailMoreOptViewModel.feedbackFragmentDataVM.observe(viewLifecycleOwner) {
            // Falls back to the in-app feedback screen when openBugReport returns false.
            if (!FeedbackHelper.openBugReport(requireContext())) {
                navigateTo(this@GameDetailFragment, R.id.action_to_feedback)
            }
        }
        gameDetailMoreOptViewModel.openNewGameLiveData.observe(viewLifecycleOwner) {
            openNewGame(it)
        }
        gameDetailMoreOptViewModel.dialogFeedbackDataVM.observe(viewLifecycleOwner) {
            navigateToWithArgs(this@GameDetailFragment,
                R.id.action_to_feedback_dialog,
                Bundle().apply {
                    putString("EXTRA_ID", shareViewModel.playingGame?.gameId ?: "")
                },
            )
        }
        initData()

        binding.dragOptLayout.setGameOptCallback(object : DragFloatOptView.GameOptCallback {
            override fun onReturnClick() {
                // Goes through the same checks as the system back press.
                onBackPressed()
                hideOptTipGuide()
            }

            override fun onFavoriteClick() {
                shareViewModel.playingGame?.apply {
                    gameDetailMoreOptViewModel.updateFollowState(this)
                    ToastUtil.makeText(requireContext(), R.string.toast_add_favourite, Toast.LENGTH_SHORT).show()
                }
                hideOptTipGuide()
            }

            override fun getGameId(): String {
                return gameDetailViewModel.gameId.orEmpty()
            }

            // The confirm dialog appears at most once per day; once seen today, pinning happens at
            // once and the activity closes. The timestamp is written when the dialog is shown, so
            // dismissing it still counts.
            override fun onPinEntryClick() {
                hideOptTipGuide()
                val gameItem = shareViewModel.playingGame ?: return
                // 今天已确认过则无需再确认
                if (DateUtils.isToday(PrefHelper.lastShowPinGameConfirmDialogTimestamp)) {
                    shareViewModel.pinGame(gameItem)
                    requireActivity().finish()
                    return
                }

                // 显示确认弹窗
                val dialog = PinGameConfirmDialog(requireContext())
                dialog.setConfirmCallback {
                    shareViewModel.pinGame(gameItem)
                    requireActivity().finish()
                }
                dialog.show()

                // 更新确认时间戳
                PrefHelper.lastShowPinGameConfirmDialogTimestamp = System.currentTimeMillis()
            }

            override fun onMenuClick() {
                // Debounced by the shared click guard, as back is.
                if (!ActionGuard.isClickAllowed()) return
                hideOptTipGuide()
                navigateToWithArgs(this@GameDetailFragment,
                    R.id.action_to_more_opt,
                    Bundle().apply {
                        putString("EXTRA_URL", gameDetailViewModel.gameUrl ?: "")
                    }
                )
            }

            override fun onShareClick() {
                GameLauncher.shareGame(requireContext(), gameDetailViewModel.gameUrl ?: "")
            }

        })
        binding.dragOptLayoutContainer.finalOffsets = 0
        binding.dragOptLayoutContainer.enableSide(false)
        binding.dragOptLayoutContainer.setFinalDragOffsets(0, -10, 0, -50)
        // The first padding follows the orientation the activity already requests, before any game
        // data arrives.
        setGameDetailLayoutLandscape(requireActivity().requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        initOptTipGuide()
        binding.dragOptLayout.updatePinEntry(true)

        //第一次横屏打开时，如果是游戏详情页，因为游戏详情页不支持横屏
        if (!gameDetailViewModel.isDetailPage(requireActivity().intent.getStringExtra("EXTRA_URL")) &&
            requireActivity().intent.getIntExtra("EXTRA_ORI", 0) == 1
        ) {
            updateOrientation(GameScreenOrientationType.LANDSCAPE)
        } else {
            updateOrientation(GameScreenOrientationType.PORTRAIT)
        }
        initLoadingView()
        // Stores in preferences when this page started loading.
        PrefHelper.gameDetailLoadTime = System.currentTimeMillis()
        reportEvent(requireActivity().intent.getStringExtra("open_type"))
        // The bridge sends page calls to gameDetailViewModel, and the interceptor reports enabled
        // only while a game is playing.
        val data = GameJavascriptInterface()
        data.gameJsCallback = gameDetailViewModel
        val interceptor = object : GameJavascriptInterface.JsInterceptor {
            override fun isEnabled(): Boolean {
                return shareViewModel.playingGame != null
            }
        }
        // The page reaches this bridge under the name "funmax"; the field keeps it so onDestroy
        // can detach it.
        addJavascriptInterface(data, "funmax")
        data.jsInterceptor = interceptor
        gameJavascriptInterface = data
        binding.dragOptLayout.requestFocus()
    }

    /**
     * A null open type is reported as "click".
     */
    fun reportEvent(openType: String?) {
        FirebaseReportHelper.reportWithParams(
            "imp_game_pageview",
            mapOf(
                "game_detail" to "H5",
                "open_type" to (openType ?: "click")
            )
        )
    }

    /**
     * 销毁Activity时：如果没用上报退出时的游戏记录,上报一次
     */
    private fun updateRecord() {
        // playingGame is cleared after reporting, so a later loading state shows the small icon
        // instead of a stale card.
        shareViewModel.updateHistory()
        gameDetailViewModel.reportGameRecord(shareViewModel.playingGame)
        shareViewModel.playingGame = null
    }

    /**
     * While the fragment is hidden only the layout padding changes; the orientation is not pushed
     * to LiveData, and onFragmentShow reapplies it.
     */
    private fun updateOrientation(ori: GameScreenOrientationType, onCreate: Boolean = false) {
        if (!isHidden) {
            gameDetailViewModel.orientationLiveData.value = ori
        }
        setGameDetailLayoutLandscape(ori == GameScreenOrientationType.LANDSCAPE)
    }

    /**
     * Any value outside the named states is taken as a percentage for the loading bar.
     */
    private fun updateProgressView(progress: Int) {
        when (progress) {
            // 加载失败，展示离线游戏
            GameDetailViewModel.STATE_NO_NETWORK -> {
                //横屏时直接将页面完全展示出来
                if (gameDetailLayoutLandscape == true) {
                    // In landscape the offline list is skipped and the web container is shown,
                    // just as when loading finishes.
                    updateProgressView(GameDetailViewModel.STATE_LOAD_FINISH)
                } else {
                    // Reuses the offline view if it was inflated before; otherwise inflates it
                    // once from the cached offline list, and nothing happens when that list is
                    // null.
                    offlineGameView?.run {
                        visibility = View.VISIBLE
                        binding.loadingLayout.root.visibility = View.VISIBLE
                        binding.loadingLayout.tvLoading.text =
                            getString(R.string.tip_playOfflineGameDesc)
                        binding.webViewContainer.visibility = View.INVISIBLE
                    } ?: shareViewModel.offlineGameList.value?.run {
                        binding.loadingLayout.offlineLayout.inflateOfflineGameView(
                            this,
                            "offline_detail",
                            {
                                offlineGameView = it
                                binding.loadingLayout.tvLoading.text =
                                    getString(R.string.tip_playOfflineGameDesc)
                                binding.loadingLayout.root.visibility = View.VISIBLE
                            },
                            {
                                // Choosing an offline game loads it in place as a game switch.
                                loadGame(it)
                            }
                        )
                        binding.webViewContainer.visibility = View.INVISIBLE
                    }
                }
            }

            // 开始加载，展示loading页
            GameDetailViewModel.STATE_UPDATE_GAME_INFO,
            GameDetailViewModel.STATE_START_LOAD,
            -> {
                binding.webViewContainer.visibility = View.VISIBLE
                val config = ConfigData.localConfigData
                // A config value of 1 skips the loading page entirely; the web container is
                // already visible.
                if (config?.hiddenLoadingPage == 1) {
                    binding.loadingLayout.root.setVisibility(View.GONE)
                    return
                }
                // With no current game, or in landscape, only the small animated icon shows
                // instead of the game card.
                if (shareViewModel.playingGame == null || gameDetailLayoutLandscape == true) {
                    binding.loadingLayout.root.visibility = View.GONE
                    binding.iconLoading.visibility = View.VISIBLE
                    ImageLoader.loadResource(R.drawable.ic_game_loading, binding.iconLoading)
                    AnimationControl.setAnimationRunning(binding.iconLoading, true)
                } else {
                    binding.loadingLayout.tvLoading.text = getString(R.string.tip_loading)
                    offlineGameView?.visibility = View.GONE
                    AnimationControl.setAnimationRunning(binding.iconLoading, false)
                    binding.iconLoading.visibility = View.GONE
                    binding.loadingLayout.root.visibility = View.VISIBLE
                    // The bar resets to 0 only on start, so an info update during loading keeps
                    // its progress.
                    if (progress == GameDetailViewModel.STATE_START_LOAD) {
                        binding.loadingLayout.loadingPb.progress = 0
                    }
                    if (shareViewModel.playingGame?.extraInfo == "ai_my_game") {
                        binding.loadingLayout.tvRating.visibility = View.INVISIBLE
                    } else {
                        binding.loadingLayout.tvRating.visibility = View.VISIBLE
                        binding.loadingLayout.tvRating.text =
                            shareViewModel.playingGame?.rating ?: gameDetailViewModel.getRating()
                    }
                    binding.loadingLayout.tvTitle.text = shareViewModel.playingGame?.title
                    ImageLoader.loadWithListener(
                        shareViewModel.playingGame?.iconUrl,
                        binding.loadingLayout.ivIcon,
                        R.drawable.ic_game_default,
                        radius,
                        null,
                        gameCardTransformation
                    )
                    ImageLoader.load(shareViewModel.playingGame?.iconUrl, binding.loadingLayout.ivBg)
                    // The cached ad is held in mintNativeAd so loading finish or onDestroy can
                    // destroy it.
                    nativeAdViewModel.getCachedNativeAdData("1.536.1.3")?.apply {
                        mintNativeAd = this
                        attachTo(binding.loadingLayout.adCard)
                    }
                    // The shortcut tag is never hidden here, so it stays visible for later games
                    // in this view.
                    if (ShortcutInfoConfig.containsGame(shareViewModel.playingGame?.gameId ?: "")) {
                        binding.loadingLayout.ivShortcutTag.visibility = View.VISIBLE
                        binding.loadingLayout.tvShortcutTip.visibility = View.VISIBLE
                    }
                }
            }

            // 加载完成，展示游戏页面
            GameDetailViewModel.STATE_LOAD_FINISH -> {
                binding.webViewContainer.visibility = View.VISIBLE
                binding.iconLoading.visibility = View.GONE
                binding.loadingLayout.root.visibility = View.GONE
                mintNativeAd?.destroy()
                mintNativeAd = null
                if (mIsSwitchGame) {
                    mIsSwitchGame = false
                    // Clearing history after a switch keeps back from returning to the previous
                    // game's pages.
                    clearHistory()
                }
            }

            else -> {
                binding.loadingLayout.loadingPb.progress = progress
            }
        }
    }

    /**
     * Lets the base class create the binding for this layout.
     */
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentGameDetailBinding
        get() = FragmentGameDetailBinding::inflate
}
