/*
 * Runs one multiplayer H5 game session in a WebView. It loads the game URL and shows a matching
 * panel, then switches to the game page when the match succeeds or the game starts, and shows a
 * result panel when a result arrives. Most state lives in MultiGameDetailViewModel and the
 * inherited gameDetailViewModel; this fragment observes their LiveData and sends each change to
 * MatchLayoutHelper, MultiResultPanel, the WebView or the interaction overlay. onViewCreated must
 * create the view models, helpers and observers before startLoadUrl and startMatch run. The
 * interaction layer (barrage, emoji overlay, floating button and panel) is built when the game
 * starts and removed when a result arrives or the view is destroyed.
 */
package com.fenririx.play.game.multiPlayer

import analytics.GameAnalytics
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.MainThread
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.fenririx.Logger
import com.fenririx.nimlib.IMUserInfo
import com.fenririx.nimlib.signalling.GameRoomInfo
import com.fenririx.play.BaseWebViewFragment
import com.fenririx.play.ShareViewModel
import com.fenririx.play.ad.InterstitialAdViewModel
import com.fenririx.play.binding.navigateTo
import com.fenririx.play.binding.navigateToWithArgs
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.game.DragFloatOptView
import com.fenririx.play.game.GameDetailMoreOptViewModel
import com.fenririx.play.game.GameJavascriptInterface
import com.fenririx.play.game.GameLauncher
import com.fenririx.play.game.GameScreenOrientationType
import com.fenririx.play.game.cdnCache.CdnZipData
import com.fenririx.play.helper.ActionGuard
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.FeedbackHelper
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.helper.SystemBarHelper
import com.fenririx.play.helper.UserAccountManager
import com.fenririx.play.home.GameItem
import com.fenririx.play.interaction.ui.BarrageView
import com.fenririx.play.interaction.ui.EmojiView
import com.fenririx.play.interaction.ui.FloatingButton
import com.fenririx.play.interaction.ui.InteractionPanelDialog
import com.fenririx.play.interaction.viewmodel.InteractionViewModel
import com.fenririx.play.profile.MiUserInfo
import com.fenririx.play.task.action.TaskActionManager
import com.fenririx.play.task.action.TaskActionType
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.FragmentMultiGameDetailBinding
import interaction.InteractionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.toast.SafeToast as ToastUtil

/**
 * 通用型多人游戏详情 - 游戏过程处理类
 */
class MultiGameDetailFragment : BaseWebViewFragment<FragmentMultiGameDetailBinding>(R.layout.fragment_multi_game_detail) {

    override fun autoLoad(): Boolean = true
    override fun enableAD(): Boolean = true
    /**
     * Both lateinit view models are assigned in onViewCreated. Every observer, callback and
     * lifecycle override that reads them, including onDestroyView, must run after that point.
     */
    internal lateinit var multiGameDetailViewModel: MultiGameDetailViewModel
    internal lateinit var shareViewModel: ShareViewModel
    /**
     * Computed on first use, which needs an attached activity. It is used as the side or top
     * padding of the game page and as the top offset passed to the match and result panels.
     */
    private val statusBarHeight: Int by lazy { SystemBarHelper.INSTANCE.getStatusBarHeight(requireActivity()) }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentMultiGameDetailBinding
        get() = FragmentMultiGameDetailBinding::inflate

    /**
     * This page has no progress bar of its own. Load progress reaches the match panel through
     * onProgressChangeLiveData instead.
     */
    override fun getProgressbar() = null

    override fun getWebViewContainer(): ViewGroup = binding.webViewContainer

    /**
     * Holds the leave-confirmation dialog that is currently open, or null. It is dismissed by
     * showRetainDialog, by a SUCCESS match state, by showGamePage and by onDestroyView, and each
     * dialog action clears it.
     */
    var retainDialog: MultiRetainDialog? = null
    /**
     * Set only when openNewGame hands off to GameLauncher after it has already called
     * updateRecord. This stops onDestroy from calling updateRecord a second time.
     */
    private var didReportGameRecord = false
    private lateinit var gameDetailMoreOptViewModel: GameDetailMoreOptViewModel
    private lateinit var interstitialAdViewModel: InterstitialAdViewModel
    private var gameJavascriptInterface: GameJavascriptInterface? = null
    /**
     * The last orientation applied to the page layout, or null until one is applied.
     * setGameDetailLayoutLandscape compares against it and changes padding only when the value
     * changes.
     */
    private var gameDetailLayoutLandscape: Boolean? = null
    /**
     * Starts true, so the drag tip counts as already seen until initOptTipGuide reads the saved
     * show time. False means the tip is visible and has not been dismissed today.
     */
    private var hasShowOptDragGuide = true

    // Match layout helper
    private lateinit var matchHelper: MatchLayoutHelper

    // Result layout helper
    private lateinit var resultHelper: MultiResultPanel

    // Interaction system (barrage + floating button + panel)
    private var interactionViewModel: InteractionViewModel? = null
    /**
     * These fields are non-null only between initInteractionSystem and releaseInteractionSystem.
     * initInteractionSystem returns early while the manager is set, so a repeated game-start
     * signal does not add the views twice.
     */
    private var interactionManager: InteractionManager? = null
    private var barrageView: BarrageView? = null
    private var largeEmojiOverlay: EmojiView? = null
    private var interactionFloatingButton: FloatingButton? = null
    private var interactionPanelDialog: InteractionPanelDialog? = null
    /**
     * Stops the floating button from being shown, and its show event from being reported, more
     * than once. It is reset whenever the button is hidden, so a later enable can show the button
     * again.
     */
    private var interactionButtonShown = false

    /**
     * Builds the in-game interaction layer. It creates a view model and an InteractionManager,
     * adds a barrage strip, a large emoji overlay and a floating button to rootLayout, and
     * registers observers that show or hide the button. It is called from the gameStart observer
     * and returns early if the layer already exists or the fragment has no context.
     */
    private fun initInteractionSystem() {
        if (interactionManager != null) return
        val context = context ?: return
        val rootLayout = binding.rootLayout

        // Create ViewModel and Manager
        interactionViewModel = getFragmentViewModel(InteractionViewModel::class.java)
        val viewModel = interactionViewModel!!
        interactionManager = InteractionManager(viewModel)
        val manager = interactionManager!!

        // Bind social service and the opponents' accounts
        val isRobotMode = multiGameDetailViewModel.opponentType == "robot"
        val matchingList = multiGameDetailViewModel.matchingListLiveData.value
        val opponentAccounts = matchingList?.filter { !it.isMySelf }?.map { it.account } ?: emptyList()
        manager.bindSocialService(multiGameDetailViewModel.gameSocialService, isRobotMode, opponentAccounts)

        // Create and add barrage view
        val barrage = BarrageView(context)
        barrageView = barrage
        // The barrage strip spans the full width, is 170dp tall and starts 80dp below the top of
        // rootLayout.
        val barrageParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            DeviceInfo.dpToPx(170f, context)
        ).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topMargin = DeviceInfo.dpToPx(80f, context)
        }
        rootLayout.addView(barrage, barrageParams)
        manager.bindView(barrage)

        // Create and add large emoji overlay
        val emojiOverlay = EmojiView(context).apply {
            clipChildren = false
            clipToPadding = false
        }
        largeEmojiOverlay = emojiOverlay
        // A MATCH_CONSTRAINT width with start and end tied to the parent spans the full width. The
        // overlay is pinned to the top and is 300dp tall.
        val emojiOverlayParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            DeviceInfo.dpToPx(300f, context)
        ).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
        rootLayout.addView(emojiOverlay, emojiOverlayParams)
        manager.bindOverlay(emojiOverlay)

        // Create floating button (hidden until interaction is enabled and its config is loaded)
        val fab = FloatingButton(context)
        interactionFloatingButton = fab
        // The button view is constrained to all four parent edges with MATCH_CONSTRAINT sizes, so
        // it fills rootLayout.
        val fabParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        ).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
        rootLayout.addView(fab, fabParams)
        // Initially hidden
        fab.visibility = View.GONE

        // A tap reports a click and opens the panel. A drag is only reported to analytics.
        fab.setOnClickAction {
            GameAnalytics.reportButton("click")
            openInteractionPanel()
        }
        fab.setOnDragAction {
            GameAnalytics.reportButton("drag")
        }

        // Bind session context for analytics
        val opponentTypeStr = multiGameDetailViewModel.opponentType
        // The session ties later GameAnalytics reports to the opponent type, the social service's
        // event source, the game id and the group id. releaseInteractionSystem clears it.
        val interactionMatchId = multiGameDetailViewModel.gameSocialService.getEventFrom()
        val gameId = gameDetailViewModel.gameId
        GameAnalytics.bindSession(
            opponentTypeStr,
            interactionMatchId,
            gameId,
            multiGameDetailViewModel.groupId
        )

        // Track interaction button show/hide for analytics
        interactionButtonShown = false

        // Shared helper: show FAB when enabled + configLoaded + not yet shown
        val tryShowInteractionFab = {
            val enabled = viewModel.enabled.value == true
            val configLoaded = viewModel.configLoaded.value == true
            if (!interactionButtonShown && enabled && configLoaded) {
                // Whichever of enabled or configLoaded becomes true last triggers the show. For
                // example, if enabled arrives true while the config is not loaded, nothing
                // happens; when configLoaded later turns true, the button fades in and one show
                // event is reported.
                interactionButtonShown = true
                fab.showWithFade()
                GameAnalytics.reportButton("show")
            }
        }

        // Observe enabled state
        viewModel.enabled.observe(viewLifecycleOwner) { enabled ->
            if (enabled) {
                tryShowInteractionFab()
            } else {
                // The flag is reset on disable, so a later true value of enabled or configLoaded
                // can show the button again.
                interactionButtonShown = false
                fab.hideWithFade()
            }
        }

        // Observe config loading
        viewModel.configLoaded.observe(viewLifecycleOwner) { loaded ->
            if (loaded) {
                tryShowInteractionFab()
            }
        }

        // Observe chatroom disconnect - hide FAB
        viewModel.chatroomDisconnected.observe(viewLifecycleOwner) { disconnected ->
            if (disconnected) {
                // A disconnect only hides the button and does not release the layer. A later true
                // value of enabled or configLoaded can bring the button back.
                interactionFloatingButton?.hideWithFade()
                interactionButtonShown = false
            }
        }

        // Release interaction system when game ends
        multiGameDetailViewModel.gameResultLiveData.observe(viewLifecycleOwner) {
            // A game result tears the interaction layer down. This observer is registered at game
            // start, alongside the onViewCreated observer that shows the result page.
            releaseInteractionSystem()
        }

    }

    /**
     * Shows the drag-tip overlay unless it was dismissed today, judged by
     * PrefHelper.optDragGuideShowTime. While the tip is visible, a float-drag callback reporting
     * pos == 1 dismisses it.
     */
    private fun initOptTipGuide() {
        hasShowOptDragGuide = DateUtils.isToday(PrefHelper.optDragGuideShowTime)
        binding.gameOptTipLayout.root.visibility = if (hasShowOptDragGuide) View.GONE else View.VISIBLE
        if (binding.gameOptTipLayout.root.visibility == View.VISIBLE) {
            binding.dragOptLayoutContainer.setFloatDragCallback { pos ->
                if (pos == 1) {
                    hideOptTipGuide()
                }
            }
        }
    }

    /**
     * Saves the dismissal time, so initOptTipGuide keeps the tip hidden for the rest of the day.
     * The flag makes repeated calls, from the menu and favorite clicks, do nothing.
     */
    private fun hideOptTipGuide() {
        if (!hasShowOptDragGuide) {
            hasShowOptDragGuide = true
            PrefHelper.optDragGuideShowTime = System.currentTimeMillis()
            binding.gameOptTipLayout.root.visibility = View.GONE
        }
    }

    /**
     * Opens the interaction panel once the manager has content; without content it logs and
     * returns. The floating button stays hidden while the panel is open. The dismiss callback
     * reports the close with its reason and stay time, marks the panel closed and shows the button
     * again.
     */
    private fun openInteractionPanel() {
        val context = context ?: return
        val viewModel = interactionViewModel ?: return
        val manager = interactionManager ?: return
        val content = manager.getContent()
        if (content == null) {
            Logger.error(multiGameDetailViewModel.TAG, "openInteractionPanel: content is null, config may not be loaded")
            return
        }
        viewModel.setPanelOpen(true)
        // Hide floating button while panel is open
        interactionFloatingButton?.hideWithFade()

        // Track panel open time and dismiss reason for close analytics
        val panelOpenTime = System.currentTimeMillis()
        // The send callbacks and the dismiss callback both capture this value. It stays other
        // unless a send succeeds, which sets auto_close just before dismissing.
        var dismissReason = "other"

        GameAnalytics.reportPanel("show")

        // A missing flag defaults to enabled, but a section is turned on only if it also has
        // items. For example, emojiEnabled true with an empty emoji list passes false.
        val emojiEnabled = viewModel.emojiEnabled.value ?: true
        val quickEnabled = viewModel.quickMessageEnabled.value ?: true
        val panel = InteractionPanelDialog(
            context,
            content,
            emojiEnabled && content.emojis.isNotEmpty(),
            quickEnabled && content.quickMessages.isNotEmpty(),
            { emoji ->
                Logger.debug("InteractionSend", "onEmojiClick triggered: emojiId=${emoji.emojiId}, url=${emoji.emojiUrl}")
                // The rate limit is checked locally before sending. recordSend runs before the
                // send result is known, so it is also called for sends that later fail.
                if (!manager.getDisplayState().canSend) {
                    Logger.debug("InteractionSend", "emoji rate limited, cooldown remaining=${manager.getDisplayState().getRemainingCooldown()}ms")
                    InteractionPanelDialog.showRateLimitedToast(context)
                    GameAnalytics.reportSend("fail", "emoji", emoji.emojiId, "rate_limited")
                } else {
                    manager.getDisplayState().recordSend()
                    Logger.debug("InteractionSend", "sending emoji: ${emoji.emojiId}")
                    manager.sendEmoji(emoji.emojiId) { success ->
                        Logger.debug("InteractionSend", "sendEmoji callback: success=$success, emojiId=${emoji.emojiId}")
                        GameAnalytics.reportSend(
                            if (success) "success" else "fail",
                            "emoji", emoji.emojiId,
                            if (!success) "channel_error" else null
                        )
                        // On success the panel closes with reason auto_close. On failure it stays
                        // open and a send-failed toast is shown.
                        if (success) {
                            dismissReason = "auto_close"
                            interactionPanelDialog?.dismissWithAnimation()
                        } else {
                            InteractionPanelDialog.showSendFailedToast(context)
                        }
                    }
                }
            },
            { message ->
                Logger.debug("InteractionSend", "onQuickMessageClick triggered: messageId=${message.messageId}, content=${message.content}")
                // Follows the same rate-limit, send and close flow as the emoji path, but reports
                // the quick_message kind with the message id.
                if (!manager.getDisplayState().canSend) {
                    Logger.debug("InteractionSend", "quickMessage rate limited, cooldown remaining=${manager.getDisplayState().getRemainingCooldown()}ms")
                    InteractionPanelDialog.showRateLimitedToast(context)
                    GameAnalytics.reportSend("fail", "quick_message", message.messageId, "rate_limited")
                } else {
                    manager.getDisplayState().recordSend()
                    Logger.debug("InteractionSend", "sending quickMessage: ${message.messageId}")
                    manager.sendQuickMessage(message.messageId) { success ->
                        Logger.debug("InteractionSend", "sendQuickMessage callback: success=$success, messageId=${message.messageId}")
                        GameAnalytics.reportSend(
                            if (success) "success" else "fail",
                            "quick_message", message.messageId,
                            if (!success) "channel_error" else null
                        )
                        if (success) {
                            dismissReason = "auto_close"
                            interactionPanelDialog?.dismissWithAnimation()
                        } else {
                            InteractionPanelDialog.showSendFailedToast(context)
                        }
                    }
                }
            }
        )
        // Kept so that onBackPressed, the send callbacks and releaseInteractionSystem can dismiss
        // the panel. The dismiss callback sets it back to null.
        interactionPanelDialog = panel
        // Stay time is measured from panelOpenTime. For example, a panel opened at 1,000 ms and
        // dismissed at 4,500 ms reports 3,500.
        panel.onDismissCallback = {
            val stayDuration = System.currentTimeMillis() - panelOpenTime
            Logger.debug("InteractionPanel", "onDismissCallback: dismissReason=$dismissReason, fab=${interactionFloatingButton != null}, fabVis=${interactionFloatingButton?.visibility}")
            GameAnalytics.reportPanelClose("close", dismissReason, stayDuration)
            viewModel.setPanelOpen(false)
            // Show the floating button again
            interactionFloatingButton?.showWithFade()
            Logger.debug("InteractionPanel", "after showWithFadeIn: fabVis=${interactionFloatingButton?.visibility}")
            interactionPanelDialog = null
        }
        panel.show()
    }

    /**
     * Tears the interaction layer down: it dismisses the panel, releases the manager, clears the
     * analytics session and removes the three added views from rootLayout. Every step checks for
     * null, so a second call, such as from onDestroyView after a game result, only repeats
     * clearSession.
     */
    private fun releaseInteractionSystem() {
        interactionButtonShown = false
        interactionPanelDialog?.dismissNow()
        interactionPanelDialog = null

        interactionManager?.release()
        interactionManager = null
        interactionViewModel = null
        GameAnalytics.clearSession()

        barrageView?.let { binding.rootLayout.removeView(it) }
        barrageView = null

        largeEmojiOverlay?.let { binding.rootLayout.removeView(it) }
        largeEmojiOverlay = null

        interactionFloatingButton?.let { binding.rootLayout.removeView(it) }
        interactionFloatingButton = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // shareViewModel and matchHelper are assigned before super.onViewCreated runs; every other
        // view model and helper is set after it.
        shareViewModel = getApplicationScopeViewModel(ShareViewModel::class.java)

        // Initialize match helper
        matchHelper = MatchLayoutHelper(binding.matchLayout, requireContext(), resources, viewLifecycleOwner.lifecycleScope)
        super.onViewCreated(view, savedInstanceState)
        multiGameDetailViewModel = getFragmentViewModel(MultiGameDetailViewModel::class.java)
        gameDetailMoreOptViewModel = getActivityViewModel(GameDetailMoreOptViewModel::class.java)
        // initGameFinishAd is called once per view creation on the activity-scoped ad view model.
        interstitialAdViewModel = getActivityViewModel(InterstitialAdViewModel::class.java).apply {
            initGameFinishAd()
        }

        // Match panel callbacks. onQuit leaves the room and finishes right away once the match has
        // failed, and otherwise opens the matching-stage retain dialog. onMatchAgain signals a
        // retry by setting retryLiveData to true.
        matchHelper.setListener(object : MatchLayoutHelper.MatchCallback {
            override fun onBoostLimitReached() {
                val gameId = gameDetailViewModel.gameId
                FirebaseReportHelper.reportWithParam("match_interact_click", "game_id", gameId.orEmpty())
            }

            override fun onQuit() {
                val matchState = multiGameDetailViewModel.matchStateLiveData.value
                if (matchState == MatchState.FAIL) {
                    multiGameDetailViewModel.gameSocialService.leaveRoom()
                    requireActivity().finish()
                } else {
                    showRetainDialog(false)
                }
            }

            override fun onMatchAgain() {
                multiGameDetailViewModel.retryLiveData.value = true
            }
        })

        // Initialize result helper
        resultHelper = MultiResultPanel(binding.resultLayout, requireContext())
        // Closing the result panel ends the activity.
        resultHelper.closeListener = object : MultiResultPanel.ResultCloseListener {
            override fun close() {
                requireActivity().finish()
            }
        }

        // When loadUriLiveData is true, the current gameUrl is loaded. A null URL is skipped.
        gameDetailViewModel.loadUriLiveData.observe(viewLifecycleOwner) { loadUriLiveData ->
            if (loadUriLiveData) {
                gameDetailViewModel.gameUrl?.let { uri ->
                    loadUrl(uri)
                }
            }
        }

        gameDetailViewModel.reloadUriLiveData.observe(viewLifecycleOwner) { reloadUriLiveData ->
            if (reloadUriLiveData) {
                webView.reload()
            }
        }

        // Open the feedback page unless the helper handled it
        gameDetailMoreOptViewModel.feedbackFragmentDataVM.observe(viewLifecycleOwner) {
            if (!FeedbackHelper.openBugReport(requireContext())) {
                navigateTo(this, R.id.feedbackFragment)
            }
        }

        gameDetailMoreOptViewModel.openNewGameLiveData.observe(viewLifecycleOwner) { newGame ->
            openNewGame(newGame)
        }

        // Open the feedback dialog for the playing game
        gameDetailMoreOptViewModel.dialogFeedbackDataVM.observe(viewLifecycleOwner) {
            navigateToWithArgs(this, R.id.feedbackDialogFragment, Bundle().apply {
                // An empty id is passed when no game is playing.
                putString("EXTRA_ID", shareViewModel.playingGame?.gameId ?: "")
            })
        }

        // Monitor favorite state change
        gameDetailMoreOptViewModel.updateFollowStateLiveData.observe(viewLifecycleOwner) { boolean ->
            binding.dragOptLayout.switchFavoriteShare(boolean)
            // Keeps the float menu icon, the shared playing game and anyone observing
            // favouriteUpdateLiveData in step with the new follow state.
            shareViewModel.playingGame?.isFollowed = boolean
            shareViewModel.favouriteUpdateLiveData.value = true
        }

        // Monitor coin check fail
        multiGameDetailViewModel.checkCoinsLiveData.observe(viewLifecycleOwner) { boolean ->
            if (!boolean) {
                // errorMsg is set before reportMatchEvent runs. The activity then shows a toast
                // and finishes.
                multiGameDetailViewModel.errorMsg = "coin_insufficient"
                reportMatchEvent(MatchState.FAIL.type, false)
                ToastUtil.makeText(requireContext(), R.string.multi_game_coins_not_enough, Toast.LENGTH_SHORT).show()
                requireActivity().finish()
            }
        }

        // Monitor match state
        multiGameDetailViewModel.matchStateLiveData.observe(viewLifecycleOwner) { state ->
            if (matchHelper.isShowing()) {
                updateMatchState(state)
            } else {
                updateMatchInvisible(state)
            }
            Logger.debug(multiGameDetailViewModel.TAG, "update match state: $state")
            reportMatchEvent(state.type, state.reportDuration)
        }

        // Config js bridge
        val javascriptInterface = GameJavascriptInterface().apply {
            multiGameJSCallback = multiGameDetailViewModel
            gameJsCallback = gameDetailViewModel
        }
        addJavascriptInterface(javascriptInterface, "funmax")
        javascriptInterface.jsInterceptor = AllowAllCallback()
        gameJavascriptInterface = javascriptInterface

        // Each non-empty third-party room id is pushed into the page as an enterRoom event.
        multiGameDetailViewModel.thirdPartRoomIdLiveData.observe(viewLifecycleOwner) { roomId ->
            if (!TextUtils.isEmpty(roomId)) {
                sendThirdPartRoomId(roomId)
            }
        }

        // A refreshed game detail becomes the playing game. The match panel is redrawn if it is
        // showing, and orientation and follow state are refreshed only once the game page is
        // visible.
        gameDetailViewModel.gameDetailRefreshLiveData.observe(viewLifecycleOwner) { gameResult ->
            shareViewModel.playingGame = gameResult.gameItem
            if (matchHelper.isShowing()) {
                updateGameView()
            }
            if (binding.groupWeb.isVisible) {
                updateOrientation(GameScreenOrientationType.fromIndex(gameResult.gameItem.orientation))
                gameDetailMoreOptViewModel.queryFollowState(gameResult.gameItem, true)
            }
        }

        gameDetailViewModel.reloadUriLiveData.observe(viewLifecycleOwner) { reloadUriLiveData ->
            if (reloadUriLiveData) {
                webView.reload()
            }
        }

        // Match progress is multiplied by 10 before it reaches the panel. For example, 7 becomes
        // 70.
        multiGameDetailViewModel.progressLiveData.observe(viewLifecycleOwner) { progress ->
            if (matchHelper.isShowing()) {
                matchHelper.animateProgressTo(
                    progress * 10,
                    multiGameDetailViewModel.gameSocialService.isReady(),
                    multiGameDetailViewModel.matchStateLiveData.value == MatchState.FAIL
                )
            }
        }

        // Page load progress is shifted down by 10 and then multiplied by 10. For example, 15
        // gives 50 and 20 gives 100.
        gameDetailViewModel.onProgressChangeLiveData.observe(viewLifecycleOwner) { progress ->
            matchHelper.animateProgressTo(
                (progress - 10) * 10,
                multiGameDetailViewModel.gameSocialService.isReady(),
                multiGameDetailViewModel.matchStateLiveData.value == MatchState.FAIL
            )
        }

        // Acts only while matching and not failed. A one-element list means only this user so far,
        // so the panel shows me and an empty opponent slot. Each entry that is not me fills the
        // opponent slot and posts 100 to progressLiveData, which drives the progress observer
        // above.
        multiGameDetailViewModel.matchingListLiveData.observe(viewLifecycleOwner) { userInfoList ->
            if (matchHelper.isShowing() && multiGameDetailViewModel.matchStateLiveData.value != MatchState.FAIL) {
                // Me user
                if (userInfoList != null && userInfoList.size == 1) {
                    matchHelper.updateMeUser(
                        userInfoList[0].avatar,
                        userInfoList[0].nickName,
                        shareViewModel.userInfoLiveData.value?.currentAvatarFrame
                    )
                    matchHelper.updateOtherUser(
                        null,
                        true,
                        multiGameDetailViewModel.matchStateLiveData.value
                    )
                }
                if (userInfoList != null) {
                    for (userInfo in userInfoList) {
                        if (!userInfo.isMySelf) {
                            matchHelper.updateOtherUser(
                                userInfo,
                                null,
                                multiGameDetailViewModel.matchStateLiveData.value
                            )
                            multiGameDetailViewModel.progressLiveData.postValue(100)
                        }
                    }
                }
            }
        }

        // A client timeout while the panel is showing leaves the room and fails the match with a
        // reason built from the current state's errorCode, or 0 when there is none. For example,
        // errorCode 3 gives timeout_3.
        multiGameDetailViewModel.timeoutLiveData.observe(viewLifecycleOwner) {
            if (matchHelper.isShowing()) {
                Logger.error(multiGameDetailViewModel.TAG, "\u5ba2\u6237\u7aef\u7b49\u5f85\u8d85\u65f6")
                multiGameDetailViewModel.gameSocialService.leaveRoom()
                val errorCode = multiGameDetailViewModel.matchStateLiveData.value?.errorCode ?: 0
                multiGameDetailViewModel.updateStateToFail("timeout_$errorCode")
            }
        }

        // Observe match countdown state
        multiGameDetailViewModel.secondsRemainingLiveData.observe(viewLifecycleOwner) { seconds ->
            matchHelper.updateMatchProgress(seconds)
        }

        // Update user info
        shareViewModel.userInfoLiveData.observe(viewLifecycleOwner) { userInfo ->
            if (matchHelper.isShowing()) {
                // Only the avatar frame is refreshed here; onUserInfoUpdate and the match list
                // observer set the avatar and name.
                matchHelper.updateMeAvatarFrame(userInfo.currentAvatarFrame)
            }
        }

        // config float callback
        binding.dragOptLayout.setGameOptCallback(object : DragFloatOptView.GameOptCallback {
            override fun getGameId(): String = gameDetailViewModel.gameId ?: ""

            override fun onReturnClick() {
                val matchState = multiGameDetailViewModel.matchStateLiveData.value
                if (matchState != MatchState.FAIL) {
                    showRetainDialog(true)
                } else {
                    requireActivity().finish()
                }
            }

            override fun onMenuClick() {
                if (!ActionGuard.isClickAllowed()) return
                hideOptTipGuide()
                navigateToWithArgs(this@MultiGameDetailFragment, R.id.gameMoreOptFragment, Bundle().apply {
                    putString("EXTRA_URL", gameDetailViewModel.gameUrl.orEmpty())
                })
            }

            override fun onFavoriteClick() {
                val playingGame = shareViewModel.playingGame
                if (playingGame != null) {
                    gameDetailMoreOptViewModel.updateFollowState(playingGame)
                    // The toast is shown right after the update is requested, without waiting for
                    // its result. The follow-state observer above updates the icon when the new
                    // state arrives.
                    ToastUtil.makeText(requireContext(), R.string.game_favorite_updated, Toast.LENGTH_SHORT).show()
                }
                hideOptTipGuide()
            }

            override fun onShareClick() {
                GameLauncher.shareGame(requireContext(), gameDetailViewModel.gameUrl.orEmpty())
            }

            override fun onPinEntryClick() {}
        })

        // Coins from the result are copied onto the current user info, which is posted again so
        // observers see the new balance. Nothing changes if either user info is null, and the
        // result page is shown either way.
        multiGameDetailViewModel.gameResultLiveData.observe(viewLifecycleOwner) { result ->
            result.userInfo?.let { userInfo ->
                shareViewModel.userInfoLiveData.value?.let { currentUserInfo ->
                    currentUserInfo.coins = userInfo.coins
                    shareViewModel.userInfoLiveData.postValue(currentUserInfo)
                }
            }
            showResultPage(result.gameResult)
        }

        // Shows the game page unless a SUCCESS state is already set, then reports game_start and
        // builds the interaction layer. The SUCCESS branch of updateMatchState uses the reverse
        // check, so each path leaves showing the game page to the other.
        multiGameDetailViewModel.gameStartLiveData.observe(viewLifecycleOwner) { start ->
            if (start) {
                if (multiGameDetailViewModel.matchStateLiveData.value != MatchState.SUCCESS) {
                    showGamePage()
                }
                reportMatchEvent("game_start", true)
                initInteractionSystem()
            }
        }

        // Observe match phase for text/animation transitions
        multiGameDetailViewModel.matchPhaseLiveData.observe(viewLifecycleOwner) { phase ->
            if (!matchHelper.isShowing() || !multiGameDetailViewModel.gameSocialService.isRoomMode()) return@observe
            matchHelper.updatePhaseText(phase, multiGameDetailViewModel.isFree, gameDetailViewModel.gemCost)
        }

        // LiveData for countdown number
        multiGameDetailViewModel.phaseCountdownLiveData.observe(viewLifecycleOwner) { seconds ->
            if (matchHelper.isShowing() && multiGameDetailViewModel.matchPhaseLiveData.value == MatchPhase.COUNTDOWN) {
                // The countdown number is shown only during the COUNTDOWN phase.
                matchHelper.showConsumeCount(seconds.toLong())
            }
        }

        // startLoadUrl runs first and passes the intent's game id to updateAccData before
        // startMatch checks gameDetailViewModel.gameId; startMatch finishes the activity when that
        // id is null.
        startLoadUrl()
        startMatch()
        reportPageShow(requireActivity().intent.getStringExtra("open_type"))
        val launchFrom = requireActivity().intent.getIntExtra("EXTRA_LAUNCH_FROM", 0)
        // Launch sources 3 and 4 are the same values that startLoadUrl treats as task and
        // invitation launches. Either one records a multiplayer play task action.
        if (launchFrom == 3 || launchFrom == 4) {
            TaskActionManager.recordTaskAction(TaskActionType.PLAY_MULTIPLAYER_GAME)
        }
    }

    /**
     * Returns true on the result page or after a failed match. Returns false after handling back
     * here, either by closing the interaction panel or by showing the retain dialog.
     */
    override fun onBackPressed(): Boolean {
        if (interactionPanelDialog?.isShowing == true) {
            interactionPanelDialog?.dismissWithAnimation()
            return false
        }
        if (resultHelper.isShowing()
            || multiGameDetailViewModel.matchStateLiveData.value == MatchState.FAIL) {
            return true
        }

        // The dialog uses its gaming form once the match has succeeded or the game page is
        // visible, and its matching form otherwise.
        val isFrontGame = multiGameDetailViewModel
            .matchStateLiveData.value == MatchState.SUCCESS
                || binding.groupWeb.isVisible
        showRetainDialog(isFrontGame)

        return false
    }

    /**
     * Copies the launch intent into both view models: the free-game flag, an optional delay, the
     * room info and the CDN data. The shared playing game is reused only for ordinary launches,
     * not for task launches (3) or invitation launches (4).
     */
    private fun startLoadUrl() {
        gameDetailViewModel.cancelTimeCounter()
        val intent = requireActivity().intent
        multiGameDetailViewModel.isFree = intent.getBooleanExtra("EXTRA_FREE_GAME", false)
        // EXTRA_DELAY is in seconds and startTimeCounter takes milliseconds. For example, 5
        // becomes 5000. Any running counter was cancelled just above, so only the new delay
        // counts.
        val delay = intent.getLongExtra("EXTRA_DELAY", 0L)
        if (delay > 0L) {
            gameDetailViewModel.startTimeCounter(delay * 1000L)
        }
        val launchFromTask = intent.getIntExtra("EXTRA_LAUNCH_FROM", 0) == 3
        val launchFromInvitation = intent.getIntExtra("EXTRA_LAUNCH_FROM", 0) == 4
        val gameId = intent.getStringExtra("EXTRA_ID") ?: ""
        val gameUrl = intent.getStringExtra("EXTRA_URL") ?: ""
        val roomId = intent.getStringExtra("EXTRA_ROOM_ID") ?: ""
        val gameName = intent.getStringExtra("EXTRA_GAME_NAME") ?: ""
        val inviteUser = intent.getParcelableExtra<IMUserInfo>("EXTRA_INVITE_USER")
        // The pending invitation is consumed only for invitation launches, so other launches leave
        // it in place.
        val invitation = if (launchFromInvitation) UserAccountManager.instance.consumePendingInvitation() else null
        multiGameDetailViewModel.updateRoomInfo(
            GameRoomInfo(roomId, gameId, gameUrl, gameName, inviteUser, invitation)
        )
        gameDetailViewModel.updateAccData(
            intent.getParcelableExtra<CdnZipData>("EXTRA_CDN_ACC"),
            gameId,
            gameUrl,
            intent.getStringExtra("EXTRA_SOURCE"),
            intent.getIntExtra("EXTRA_LAUNCH_FROM", 0),
            if (!launchFromTask && !launchFromInvitation) shareViewModel.playingGame else null,
            intent.getLongExtra("EXTRA_UPDATE_TIME", 0L)
        )
    }

    /**
     * Finishes the activity when there is no game id. Otherwise it calls loginNim, checks coins
     * for the game, shows the match panel and calls initAccount. openNewGame also calls it for a
     * room-based switch.
     */
    private fun startMatch() {
        if (gameDetailViewModel.gameId == null) {
            requireActivity().finish()
            return
        }
        multiGameDetailViewModel.loginNim()
        val gameId = gameDetailViewModel.gameId!!
        multiGameDetailViewModel.checkCoins(gameId)
        showMatchPage()
        initAccount()
    }

    private fun updateMatchInvisible(state: MatchState) {
    }

    /**
     * Handles match states while the panel is showing. START resets the panel and starts match
     * timing, plus the phase timer in room mode. SUCCESS drops any retain dialog and shows the
     * game unless game start already did. FAIL shows the failure reason, leaves the room, stops
     * timing and hides the web group.
     */
    private fun updateMatchState(state: MatchState) {
        when (state) {
            MatchState.START -> {
                matchHelper.reset(multiGameDetailViewModel.gameSocialService.isRoomMode())
                multiGameDetailViewModel.startMatchTiming()
                if (multiGameDetailViewModel.gameSocialService.isRoomMode()) {
                    multiGameDetailViewModel.startMatchPhaseTimer()
                }
            }

            MatchState.LOAD_READY -> {
            }

            MatchState.SUCCESS -> {
                retainDialog?.dismiss()
                retainDialog = null
                if (multiGameDetailViewModel.gameStartLiveData.value != true) {
                    showGamePage()
                }
            }

            MatchState.FAIL -> {
                matchHelper.showFail(multiGameDetailViewModel.gameSocialService.getFailReason())
                multiGameDetailViewModel.gameSocialService.leaveRoom()
                multiGameDetailViewModel.cancelMatchTiming()
                Logger.debug(multiGameDetailViewModel.TAG, "fail message: ${multiGameDetailViewModel.errorMsg}")
                binding.groupWeb.isVisible = false
            }
        }
    }

    /**
     * Hides the web group and the result panel, shows and fills the match panel, then sets START.
     * The state observer acts on START only because the panel is already showing by then.
     */
    private fun showMatchPage() {
        binding.groupWeb.visibility = View.INVISIBLE
        resultHelper.hide()
        matchHelper.show(statusBarHeight)
        updateGameView()
        multiGameDetailViewModel.matchStateLiveData.value = MatchState.START
        matchHelper.showEnterAnim()
    }

    /**
     * Switches to the game page. It hides the match panel, shows the web group, applies the game's
     * orientation and the drag-menu limits, queries follow state, sets up the drag tip and turns
     * the pin entry off.
     */
    private fun showGamePage() {
        retainDialog?.dismiss()
        matchHelper.hide()

        binding.groupWeb.visibility = View.VISIBLE
        shareViewModel.playingGame?.let {
            updateOrientation(GameScreenOrientationType.fromIndex(it.orientation))
        }
        binding.dragOptLayoutContainer.finalOffsets = 0
        binding.dragOptLayoutContainer.enableSide(false)
        binding.dragOptLayoutContainer.setFinalDragOffsets(0, -10, 0, -50)
        // Layout padding follows the activity's requested orientation. If updateOrientation above
        // already stored the same value, the padding does not change.
        setGameDetailLayoutLandscape(requireActivity().requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        shareViewModel.playingGame?.let {
            gameDetailMoreOptViewModel.queryFollowState(it)
        }
        initOptTipGuide()
        binding.dragOptLayout.updatePinEntry(false)
    }

    /**
     * The result page is always portrait with no root padding. The result panel takes the status
     * bar height as its own offset.
     */
    private fun showResultPage(resultList: List<UserGameResult>) {
        binding.groupWeb.visibility = View.GONE
        updateOrientation(GameScreenOrientationType.PORTRAIT)
        binding.rootLayout.setPadding(0, 0, 0, 0)
        resultHelper.show(resultList, statusBarHeight)
        reportResultEvent()
    }

    /**
     * gemCost comes from the playing game's coins, or 0 when no game is playing. The panel
     * receives the whole current state so it can redraw from scratch, both on show and on detail
     * refresh.
     */
    private fun updateGameView() {
        gameDetailViewModel.gemCost = shareViewModel.playingGame?.coins ?: 0L
        val gameName = shareViewModel.playingGame?.name
        val gameIconUrl = shareViewModel.playingGame?.icon
        val isRoomMode = multiGameDetailViewModel.gameSocialService.isRoomMode()
        val svcStatus = multiGameDetailViewModel.gameSocialService.isReady()
        matchHelper.applyMatchState(
            gameIconUrl, gameName, isRoomMode, svcStatus,
            multiGameDetailViewModel.matchStateLiveData.value,
            multiGameDetailViewModel.matchPhaseLiveData.value,
            multiGameDetailViewModel.isFree,
            gameDetailViewModel.gemCost,
            multiGameDetailViewModel.gameSocialService.getFailReason()
        )
    }

    /**
     * Sends an enterRoom event to the page, carrying the room id and game id in a JSON string.
     */
    private fun sendThirdPartRoomId(roomId: String) {
        val gameId = multiGameDetailViewModel.getGameId()
        gameJavascriptInterface?.sendMultiGameEvent(
            webView, "enterRoom",
            """{"roomId":"$roomId", "gameId":"$gameId"}"""
        )
    }

    /**
     * Replaces any open dialog with a new one. popType is 3 for the gaming form; otherwise it
     * follows the match state: START 1, LOAD_READY 2, SUCCESS 3, anything else 0. Duration runs
     * from game start for the gaming form and from init otherwise. It is fixed when the dialog is
     * shown and reused by every later click report.
     */
    private fun showRetainDialog(isStartingGame: Boolean) {
        retainDialog?.dismiss()
        retainDialog = null

        val eventTypeKey = if (isStartingGame) "gaming_retention" else "matching_retention"
        val popType = if (isStartingGame) "3" else when (multiGameDetailViewModel.matchStateLiveData.value) {
            MatchState.START -> "1"
            MatchState.LOAD_READY -> "2"
            MatchState.SUCCESS -> "3"
            else -> "0"
        }
        val currentTime = System.currentTimeMillis()
        val startTime = if (isStartingGame) multiGameDetailViewModel.gameStartTime else multiGameDetailViewModel.initStartTime
        val duration = currentTime - startTime

        val dialog = MultiRetainDialog(requireContext(), isStartingGame)
        // Quit stops match timing, leaves the room and finishes the activity. Stay and taps
        // outside only close the dialog and report.
        dialog.onExitClick = {
            dialog.dismiss()
            retainDialog = null
            multiGameDetailViewModel.cancelMatchTiming()
            multiGameDetailViewModel.gameSocialService.leaveRoom()
            reportDialogEvent(eventTypeKey, "click_quit", duration, popType)
            requireActivity().finish()
        }
        dialog.onKeepClick = {
            dialog.dismiss()
            retainDialog = null
            reportDialogEvent(eventTypeKey, "click_stay", duration, popType)
        }
        dialog.onRootClick = {
            dialog.dismiss()
            retainDialog = null
            reportDialogEvent(eventTypeKey, "other", duration, popType)
        }

        retainDialog = dialog
        dialog.show()
        reportDialogEvent(eventTypeKey, "show", duration, popType)
    }

    /**
     * Handle opening another game from this page
     */
    @MainThread
    private fun openNewGame(newGameItem: GameItem) {
        // Ignores a pick whose room id equals the current one. Otherwise it leaves the room, sends
        // gameDestroy to the page, hides the web view and records the old game. A game without a
        // room id is launched elsewhere and this activity finishes; a game with a room id is
        // matched here from scratch.
        val newRoomId = newGameItem.roomId
        if (TextUtils.equals(newRoomId, multiGameDetailViewModel.getRoomId())) return

        multiGameDetailViewModel.gameSocialService.leaveRoom()
        gameJavascriptInterface?.sendMultiGameEvent(webView, "gameDestroy")
        binding.groupWeb.isVisible = false
        updateRecord()

        if (newGameItem.roomId.isNullOrEmpty()) {
            // updateRecord has already run above, so the flag stops onDestroy from running it
            // again.
            didReportGameRecord = true
            GameLauncher.launchGame(requireContext(), newGameItem, shareViewModel)
            requireActivity().finish()
        } else {
            // For a room-based switch, the new game becomes the playing game and its data replaces
            // the old, with launch source 0. Matching then restarts, and a play action is
            // recorded.
            shareViewModel.playingGame = newGameItem
            multiGameDetailViewModel.updateGameSocialService()
            multiGameDetailViewModel.updateGame(newGameItem)
            gameDetailViewModel.gameId = newGameItem.gameId
            gameDetailViewModel.updateAccData(
                newGameItem.cdnZipAcc,
                newGameItem.gameId,
                newGameItem.url,
                newGameItem.source,
                0,
                newGameItem,
                newGameItem.updateTime
            )
            startMatch()
            TaskActionManager.recordPlayAction(newGameItem)
        }
        reportPageShow("click")
    }

    /**
     * open_type falls back to click when the intent gave none.
     */
    private fun reportPageShow(openType: String?) {
        FirebaseReportHelper.reportWithParams("imp_game_pageview", mutableMapOf<String, String>().apply {
            put("game_detail", "H5")
            put("open_type", openType ?: "click")
            put("type", "multi_player")
        })
    }

    /**
     * Reporting runs on the IO dispatcher inside the fragment's lifecycleScope, so it is cancelled
     * when the fragment is destroyed.
     */
    private fun reportMatchEvent(eventType: String, reportDuration: Boolean = false) {
        lifecycleScope.launch(Dispatchers.IO) {
            reportMatchEventBlock(eventType, reportDuration)
        }
    }

    /**
     * Game duration is the time in milliseconds from gameStartTime to now.
     */
    private fun reportResultEvent() {
        FirebaseReportHelper.reportWithParams("multiplayer_game_pageview", mutableMapOf<String, String>().apply {
            multiGameDetailViewModel.opponentType?.let { put("opponent_type", it) }
            put("multi_game_duration", (System.currentTimeMillis() - multiGameDetailViewModel.gameStartTime).toString())
            put("event_type", "show")
            put("type", "result_page")
            put("game_id", gameDetailViewModel.gameId.orEmpty())
            put("group_id", multiGameDetailViewModel.groupId.orEmpty())
            put("source", shareViewModel.playingGame?.source.orEmpty())
            put("event_from", multiGameDetailViewModel.gameSocialService.getEventFrom())
            multiGameDetailViewModel.gameSocialService.getExtra()?.let { put("extra", it) }
        })
    }

    /**
     * pop_type holds the dialog kind key, such as gaming_retention, and from holds the numeric
     * popType. opponent_type and extra are added only when they are non-null.
     */
    private fun reportDialogEvent(eventTypeKey: String, eventValue: String, duration: Long, popType: String = "") {
        FirebaseReportHelper.reportWithParams("multiplayer_game_popup", mutableMapOf<String, String?>().apply {
            multiGameDetailViewModel.opponentType?.let { put("opponent_type", it) }
            put("multi_game_duration", duration.toString())
            put("event_type", eventValue)
            put("pop_type", eventTypeKey)
            put("game_id", gameDetailViewModel.gameId.orEmpty())
            put("group_id", multiGameDetailViewModel.groupId.orEmpty())
            put("source", shareViewModel.playingGame?.source.orEmpty())
            put("from", popType)
            put("event_from", multiGameDetailViewModel.gameSocialService.getEventFrom())
            multiGameDetailViewModel.gameSocialService.getExtra()?.let { put("extra", it) }
        })
    }

    /**
     * Refreshes my avatar and name on the match panel, but only while the panel is showing.
     */
    override fun onUserInfoUpdate(userInfo: MiUserInfo?) {
        if (!matchHelper.isShowing()) return
        matchHelper.updateMeUser(
            userInfo?.avatar,
            userInfo?.name,
            shareViewModel.userInfoLiveData.value?.currentAvatarFrame
        )
    }

    /**
     * Saves the play record unless openNewGame already did so for a hand-off launch. Both JS
     * callbacks are then cleared, so the bridge no longer holds the view models.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!didReportGameRecord) {
            updateRecord()
        }
        gameJavascriptInterface?.gameJsCallback = null
        gameJavascriptInterface?.multiGameJSCallback = null
        gameJavascriptInterface = null
    }

    /**
     * Removes the interaction layer, the retain dialog and the match helper before the base
     * teardown. After it, the social service is released and the page is sent gameDestroy.
     */
    override fun onDestroyView() {
        releaseInteractionSystem()
        retainDialog?.dismiss()
        retainDialog = null
        matchHelper.release()
        super.onDestroyView()
        multiGameDetailViewModel.gameSocialService.release()
        gameJavascriptInterface?.sendMultiGameEvent(webView, "gameDestroy")
    }

    /**
     * Asks for portrait while hidden. onFragmentShow can restore the stored layout orientation
     * later.
     */
    override fun onFragmentHidden() {
        gameDetailViewModel.orientationLiveData.postValue(GameScreenOrientationType.PORTRAIT)
    }

    /**
     * Acts only when the game page is visible and the stored layout orientation differs from the
     * activity's requested one, and then re-applies the stored orientation. For example, a stored
     * landscape while the activity requests portrait sends LANDSCAPE.
     */
    override fun onFragmentShow() {
        if (binding.groupWeb.isVisible) {
            val isLandscape =
                requireActivity().requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            if (gameDetailLayoutLandscape != isLandscape) {
                if (gameDetailLayoutLandscape == true) {
                    updateOrientation(GameScreenOrientationType.LANDSCAPE)
                } else {
                    updateOrientation(GameScreenOrientationType.PORTRAIT)
                }
            }
        }
    }

    /**
     * Sets orientationLiveData only when the fragment is not hidden, but always updates the stored
     * layout orientation and padding.
     */
    private fun updateOrientation(
        gameScreenOrientationType: GameScreenOrientationType,
        setRequirement: Boolean = false
    ) {
        if (!isHidden) {
            gameDetailViewModel.orientationLiveData.setValue(gameScreenOrientationType)
        }
        setGameDetailLayoutLandscape(gameScreenOrientationType == GameScreenOrientationType.LANDSCAPE)
    }

    /**
     * Adjust page UI based on orientation
     */
    private fun setGameDetailLayoutLandscape(isLandscape: Boolean?) {
        // Padding changes only when the value really changes and only while the web group is
        // visible. Landscape pads the left by the status bar height and portrait pads the top. The
        // stored value is updated even when no padding is set, so a later call with the same value
        // does nothing.
        if (null != isLandscape && isLandscape != gameDetailLayoutLandscape) {
            if (binding.groupWeb.isVisible) {
                if (isLandscape) {
                    binding.rootLayout.setPadding(statusBarHeight, 0, 0, 0)
                } else {
                    binding.rootLayout.setPadding(0, statusBarHeight, 0, 0)
                }
            }
        }
        gameDetailLayoutLandscape = isLandscape
    }

    /**
     * Update the play history, report the game record and clear the playing game
     */
    private fun updateRecord() {
        // History and the record both read the playing game, so they must run before it is
        // cleared.
        shareViewModel.updateHistory()
        gameDetailViewModel.reportGameRecord(shareViewModel.playingGame, true)
        shareViewModel.playingGame = null
    }
}
