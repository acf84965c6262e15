/*
 * Runs the multiplayer tab: a paged list of game cards, entries for the task center, mall and
 * friends, a gem balance, and a Compose sign-in card with its dialogs. InteractiveViewModel feeds
 * list pages into MultiPlayerAdapter, and first-page results are handled differently from
 * load-more results. SigninViewModel drives the card's state and emits one-off effects, which this
 * fragment turns into dialogs, toasts, user-info refreshes or navigation. Arguments that arrive
 * before the fragment is ready are kept in pendingNavigation and replayed in onViewCreated. When
 * RemoteConfig reports lite mode, the balance, task, mall, friend and sign-in views stay hidden.
 */
package com.fenririx.play.interactive

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.Toast
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenririx.Logger
import com.fenririx.play.MainViewModel
import com.fenririx.play.ShareViewModel
import com.fenririx.play.binding.navigateTo
import com.fenririx.play.binding.navigateToWithArgs
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.game.NoNetworkView
import com.fenririx.play.game.GameLauncher
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.helper.SystemBarHelper
import com.fenririx.play.helper.UserAccountManager
import com.fenririx.play.home.isErrorList
import com.fenririx.play.interactive.signin.SigninCardScreen
import com.fenririx.play.interactive.signin.SigninCheckInResult
import com.fenririx.play.interactive.signin.SigninDialog
import com.fenririx.play.interactive.signin.SigninEffect
import com.fenririx.play.interactive.signin.SigninRepairPopupType
import com.fenririx.play.interactive.signin.SigninRepairResult
import com.fenririx.play.interactive.signin.SigninState
import com.fenririx.play.interactive.signin.SigninStatus
import com.fenririx.play.interactive.signin.SigninViewModel
import com.fenririx.play.interactive.signin.SigninViewModelFactory
import com.fenririx.play.profile.BaseLoginFragment
import com.fenririx.play.profile.UserInfo
import com.fenririx.play.task.TaskCenterViewModel
import com.fenririx.play.helper.applyPressEffect
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.FragmentMultiPlayerBinding
import app.toast.SafeToast as ToastUtil
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MultiPlayerFragment : BaseLoginFragment<FragmentMultiPlayerBinding>(R.layout.fragment_multi_player) {

    companion object {
        private const val TAG = "MultiPlayerFragment"
        /**
         * Lives in the companion, so it is shared by every instance. It keeps the last "miref"
         * value taken from a gameId argument, and the first-resume pageview event sends it as
         * "come_from".
         */
        var pendingComeFrom = "unknown"
    }

    private lateinit var shareViewModel: ShareViewModel
    private lateinit var interactiveViewModel: InteractiveViewModel
    private lateinit var mainViewModel: MainViewModel
    private lateinit var taskCenterViewModel: TaskCenterViewModel
    private lateinit var signinViewModel: SigninViewModel
    /**
     * Holds the one sign-in dialog that is open, if any. It is cleared when the dialog reports
     * that it was dismissed, or by dismissSigninDialog.
     */
    private var signinDialog: SigninDialog? = null

    private lateinit var multiPlayerAdapter: MultiPlayerAdapter
    private lateinit var adapterEmptyView: NoNetworkView
    /**
     * Lets the first-page load and the pageview event run only on the first onResume of this
     * fragment instance, not on each return to the tab.
     */
    private var firstResume = true
    /**
     * onResume consumes this flag atomically. When it is set, the user-info refresh waits 500 ms
     * before it runs.
     */
    private val exitLoginPage = AtomicBoolean(false)
    private val isDialogShowing = AtomicBoolean(false)

    private var lastClickTimeStamp = 0L
    private var taskReminderAnimator: ValueAnimator? = null
    /**
     * These flags are fields of the fragment, not of its view, so each show event is reported at
     * most once per fragment instance, even if the view is recreated.
     */
    private var hasReportMallShow = false
    private var hasReportTaskCenterShow = false
    /**
     * Holds arguments that could not be acted on yet: a task deep link before the fragment is
     * added, or a gameId before mainViewModel is assigned.
     */
    private var pendingNavigation: Bundle? = null

    // 缓存上一帧的旋转和缩放值，减少不必要的重绘
    private var lastRotation = Float.MIN_VALUE
    private var lastScale = Float.MIN_VALUE

    /**
     * Returns false because initView gives the title view its own top margin of status-bar height.
     */
    override fun addStatusBarMarginByToolBar(): Boolean = false

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentMultiPlayerBinding
        get() = FragmentMultiPlayerBinding::inflate

    /**
     * Sets up views only. The remaining view models, the sign-in card and all observers are wired
     * in onViewCreated.
     */
    override fun initView() {
        interactiveViewModel = getFragmentViewModel(InteractiveViewModel::class.java)
        mainViewModel = getActivityViewModel(MainViewModel::class.java)
        // In lite mode the plain title sits at the top of the screen; otherwise the gem balance
        // does. Only that view gets the status-bar margin.
        val titleView = if (RemoteConfig.isLiteMode()) binding.tvTitleMulti else binding.tvGemBalance

        // 避免和状态栏重叠
        val layoutParams = titleView.layoutParams

        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.topMargin = SystemBarHelper.INSTANCE.getStatusBarHeight(requireActivity())
        }


        if (RemoteConfig.isLiteMode()) {
            binding.tvGemBalance.visibility = View.GONE
            binding.layoutTask.visibility = View.GONE
            binding.layoutMall.visibility = View.GONE
            binding.tvTitleMulti.visibility = View.VISIBLE
            binding.btnFriendEnter.visibility = View.GONE
            binding.signinCardCompose.visibility = View.GONE
        }

        // 设置功能卡片的宽度为屏幕宽度一半
        val screenWidth = DeviceInfo.getScreenWidth(requireContext())
        // Takes 36 dp of margins off the screen width and halves the rest. For example, with a
        // 1080 px screen and 108 px from dpToPx, the card is (1080 - 108) / 2 = 486 px wide.
        val itemWidth = (screenWidth - DeviceInfo.dpToPx(36f, requireContext())) / 2
        val layoutParamsTask = binding.layoutTask.layoutParams
        layoutParamsTask.width = itemWidth
        binding.layoutTask.layoutParams = layoutParamsTask

        val rvList = binding.rvActive
        rvList.clipChildren = false
        rvList.clipToPadding = false

        val multiGameLayoutManager = LinearLayoutManager(requireContext())
        multiGameLayoutManager.orientation = RecyclerView.VERTICAL
        rvList.layoutManager = multiGameLayoutManager
        // The adapter starts with no data. Items arrive through the interactiveItemsLiveData
        // observer in onViewCreated.
        multiPlayerAdapter = MultiPlayerAdapter(requireContext(), null)
        multiPlayerAdapter.bindToRecyclerView(binding.rvActive)
        multiPlayerAdapter.disableLoadMoreIfNotFullPage()
        multiPlayerAdapter.setPreLoadNumber(1)
        multiPlayerAdapter.setEnableLoadMore(true)
        // When load-more fires, loadData(false) requests the next page. The observer then treats
        // the result as a later page, so it is appended.
        multiPlayerAdapter.setOnLoadMoreListener(
            { interactiveViewModel.loadData(false) },
            binding.rvActive
        )

        // The retry action reloads from the first page only when the adapter holds no data. The
        // second action switches the main screen to the "tools" tab.
        adapterEmptyView = NoNetworkView(requireContext(), true, {
            interactiveViewModel.loadData(multiPlayerAdapter.data.isEmpty())
        }, {
            mainViewModel.tabIndexLiveData.value = "tools"
        })

        multiPlayerAdapter.setEmptyView(adapterEmptyView.rootView.apply {
            setBackgroundColor(Color.TRANSPARENT)
        })
        // A card with a room id is passed to MainViewModel to open that multiplayer room; any
        // other card is launched directly. The click is reported in both cases.
        multiPlayerAdapter.onGameCardClickListener = { gameItem ->
            if (!gameItem.roomId.isNullOrEmpty()) {
                mainViewModel.openMultiGameLiveData.postValue(gameItem)
            } else {
                GameLauncher.launchGame(requireContext(), gameItem, shareViewModel)
            }
            interactiveViewModel.reportClickGame(gameItem)
        }

        binding.btnEnterMall.applyPressEffect()
        binding.btnEnterTask.applyPressEffect()

        binding.layoutTask.setOnClickListener(this)
        binding.layoutMall.setOnClickListener(this)
        binding.btnFriendEnter.setOnClickListener(this)
    }

    /**
     * Arguments can be set again on a fragment that already exists, so each call is checked at
     * once rather than only at creation.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        checkArguments(args)
    }

    /**
     * A "to" value of "task" takes priority: when it is present, any gameId in the same bundle is
     * not read.
     */
    private fun checkArguments(args: Bundle?) {
        Logger.log(TAG, "checkArguments, arguments = $args")
        val dest = args?.getString("to")
        if (dest != null && dest == "task") {
            // Navigation needs the fragment to be attached, so the bundle is kept until
            // onViewCreated replays it.
            if (isAdded) {
                navigateToWithArgs(this, R.id.action_interactive_to_task, args)
            } else {
                pendingNavigation = args
            }
            return
        }
        val gameId = args?.getString("gameId")
        if (gameId != null) {
            Logger.log(TAG, "arg gameId = $gameId")
            // Loading the game detail needs mainViewModel, which initView assigns. Until then the
            // whole bundle is stored, and "miref" is read when it is replayed.
            if (this::mainViewModel.isInitialized) {
                val comeFrom = args?.getString("miref")
                if (comeFrom != null) {
                    pendingComeFrom = comeFrom
                }
                mainViewModel.loadGameDetail(gameId)
                return
            }

            pendingNavigation = args
        }
    }

    /**
     * Tying composition to the view's lifecycle owner disposes the Compose content with the view,
     * not with the fragment.
     */
    private fun setupSigninCard() {
        binding.signinCardCompose.setViewTreeLifecycleOwner(viewLifecycleOwner)
        binding.signinCardCompose.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        binding.signinCardCompose.setContent {
            // The card renders Loading until the view model emits its first state.
            val state by signinViewModel.uiStateLiveData.observeAsState(SigninState.Loading)
            SigninCardScreen(
                state = state,
                onPrimaryAction = { signinViewModel.onPrimaryAction() },
                onCollapsedClick = { signinViewModel.expandCollapsedCard() },
                onSignedExpandedClick = { signinViewModel.collapseExpandedSignedCard() },
                onRetry = { signinViewModel.refreshStatus() },
            )
        }
        // Each state emission sets the card's visibility again, so the card only shows once a
        // state has arrived. In lite mode it stays gone.
        signinViewModel.uiStateLiveData.observe(viewLifecycleOwner) {
            binding.signinCardCompose.visibility =
                if (RemoteConfig.isLiteMode()) View.GONE else View.VISIBLE
        }
    }

    /**
     * Maps each one-off sign-in effect to UI work. Effects that change the user's rewards refresh
     * user info before the result dialog is shown.
     */
    private fun observeSigninEvents() {
        signinViewModel.eventLiveData.observe(viewLifecycleOwner) { effect ->
            when (effect) {
                is SigninEffect.SigninSuccess -> {
                    shareViewModel.updateUserInfo(false)
                    showSigninSuccessDialog(effect.result)
                }
                is SigninEffect.RepairSuccess -> {
                    shareViewModel.updateUserInfo(false)
                    showRepairSuccessDialog(effect.result)
                }
                is SigninEffect.SigninFailed -> {
                    ToastUtil.makeText(requireContext(), effect.message ?: "Couldn't check in. Try again.", Toast.LENGTH_SHORT).show()
                }
                is SigninEffect.ShowRepairPopup -> {
                    showRepairDialog(effect.popupType, effect.status)
                }
                is SigninEffect.CycleComplete -> {
                    // User info is refreshed only for a logged-in user. The dialog is shown either
                    // way, with loggedIn deciding its state.
                    if (effect.loggedIn) {
                        shareViewModel.updateUserInfo(false)
                    }
                    showCycleCompleteDialog(effect.loggedIn, effect.rewardAmount)
                }
                SigninEffect.NoMissedDay -> {
                    ToastUtil.makeText(requireContext(), R.string.multi_signin_auto_signed_dialog_message, Toast.LENGTH_SHORT).show()
                }
                SigninEffect.NavigateTaskCenter -> {
                    navigateTo(this, R.id.action_interactive_to_task)
                }
                SigninEffect.PlayOneGame -> {
                    openRandomMultiplayerGame()
                }
            }
        }
    }

    /**
     * Picks uniformly among cards that have a room id. For example, if 3 of 10 cards have one,
     * each of those 3 has a one-in-three chance.
     */
    private fun openRandomMultiplayerGame() {
        // 只从已有多人联机卡中随机打开一个对局入口
        val multiGames = multiPlayerAdapter.data
            .filter { !it.roomId.isNullOrEmpty() }
        // With no multiplayer card to open, the list scrolls back to the top instead.
        if (multiGames.isEmpty()) {
            Logger.log(TAG, "signin playOneGame ignored reason=no_multiplayer_game")
            binding.rvActive.smoothScrollToPosition(0)
            return
        }

        val target = multiGames[Random.nextInt(multiGames.size)]
        Logger.log(TAG, "signin playOneGame open random multiplayer gameId=${target.gameId} roomId=${target.roomId}")
        mainViewModel.openMultiGameLiveData.postValue(target)
        interactiveViewModel.reportClickGame(target)
    }

    /**
     * Silently skips when the fragment is detached, because the dialog needs an activity context.
     */
    private fun showSigninDialog(dialogState: SigninState) {
        if (!isAdded) {
            return
        }
        // Closes any open dialog first, so at most one sign-in dialog is on screen.
        dismissSigninDialog()
        val dialog = SigninDialog(
            context = requireContext(),
            state = dialogState,
            onPlayOneGame = { signinViewModel.playOneGame() },
            onConfirmRepair = { type -> signinViewModel.confirmRepair(type) },
            onAbandonRepair = { signinViewModel.abandonRepair() },
            onGoTaskCenter = { signinViewModel.goTaskCenter() },
            onLogin = { doLogin("multiplayer_signin_pop") },
            onDialogDismissed = { signinDialog = null },
        )
        dialog.show()
        signinDialog = dialog
    }

    /**
     * Dismissing may also run onDialogDismissed, which clears the same field, so clearing it again
     * here is harmless.
     */
    private fun dismissSigninDialog() {
        signinDialog?.dismiss()
        signinDialog = null
    }

    private fun showSigninSuccessDialog(result: SigninCheckInResult) {
        Logger.log(TAG, "signin dialog show type=signin_success signDay=${result.signDay} rewardAmount=${result.rewardAmount}")
        showSigninDialog(SigninState.SigninSuccess(result.signDay, result.rewardAmount))
    }

    private fun showRepairSuccessDialog(result: SigninRepairResult) {
        Logger.log(TAG, "signin dialog show type=repair_success repairDay=${result.repairDay} rewardAmount=${result.rewardAmount} source=${result.source} cost=${result.cost}")
        // The streak shown falls back to the repaired day when the result carries no status.
        showSigninDialog(SigninState.RepairSuccess(result.repairDay, result.rewardAmount, result.status?.streakDays ?: result.repairDay))
    }

    private fun showCycleCompleteDialog(loggedIn: Boolean, rewardAmount: Int) {
        Logger.log(TAG, "signin dialog show type=cycle_complete loggedIn=$loggedIn rewardAmount=$rewardAmount")
        showSigninDialog(SigninState.CycleComplete(loggedIn, rewardAmount))
    }

    /**
     * The repair targets the first missed day, or the current cycle day when none is listed. For
     * example, missed days [3, 5] with a day-3 reward of 20 give day 3 and 20; no missed days,
     * cycle day 4 and no reward for day 4 give day 4 and 0.
     */
    private fun showRepairDialog(type: SigninRepairPopupType, status: SigninStatus) {
        val missedDay = status.missedDays.orEmpty().firstOrNull() ?: status.cycleDay
        val repairReward = status.rewards.orEmpty()
            .firstOrNull { it.day == missedDay }
            ?.amount
            ?: 0
        Logger.log(
            TAG,
            "signin dialog show type=$type repairDay=$missedDay rewardAmount=$repairReward price=${status.signCardPrice} coins=${status.coins} signCardCount=${status.signCardCount}"
        )
        showSigninDialog(
            when (type) {
                // With insufficient diamonds, a fixed state is shown without day, reward or price.
                // Every other popup type becomes a repair confirmation.
                SigninRepairPopupType.INSUFFICIENT_DIAMOND -> SigninState.InsufficientDiamond
                else -> SigninState.RepairConfirm(
                    type = type,
                    repairDay = missedDay,
                    rewardAmount = repairReward,
                    price = status.signCardPrice,
                )
            },
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        shareViewModel = getApplicationScopeViewModel(ShareViewModel::class.java)
        interactiveViewModel = getFragmentViewModel(InteractiveViewModel::class.java)
        taskCenterViewModel = getActivityViewModel(TaskCenterViewModel::class.java)
        // Uses a factory, unlike the other view models, and is scoped to the fragment, so its
        // state outlives view recreation within the same fragment.
        signinViewModel = getFragmentViewModel(
            SigninViewModelFactory(),
            SigninViewModel::class.java,
        )
        setupSigninCard()
        observeSigninEvents()

        // Replays arguments stored by setArguments now that the view models exist. The field is
        // then cleared so they run only once.
        pendingNavigation?.let {
            checkArguments(it)
            pendingNavigation = null
        }

        // On the first page, a list that isErrorList only ends the loading state. Otherwise a
        // non-empty list replaces the data, and an empty one leaves the current data with the
        // empty view. On later pages, isErrorList fails the load-more, an empty list ends
        // paging, and anything else is appended.
        interactiveViewModel.interactiveItemsLiveData.observe(viewLifecycleOwner) { list ->
            if (list != null) {
                if (interactiveViewModel.isFirstPage) {
                    if (list.isErrorList()) {
                        adapterEmptyView.setLoading(false)
                    } else {
                        if (list.isNotEmpty()) {
                            // Replaces the adapter's data wholesale, which also discards items
                            // added by earlier load-more pages.
                            multiPlayerAdapter.setNewData(list)
                        }
                        adapterEmptyView.setLoading(false)
                    }
                } else {
                    if (list.isErrorList()) {
                        multiPlayerAdapter.loadMoreFail()
                    } else {
                        if (list.isEmpty()) {
                            multiPlayerAdapter.loadMoreEnd(false)
                        } else {
                            multiPlayerAdapter.addData(list)
                            multiPlayerAdapter.loadMoreComplete()
                        }
                    }
                }
                interactiveViewModel.interactiveItemsLiveData.clear()
            }
        }
        // Marks paging as ended without waiting for an empty page.
        interactiveViewModel.lastPageLiveData.observe(viewLifecycleOwner) {
            if (it) {
                multiPlayerAdapter.loadMoreEnd(false)
            }
        }

        // Each new user-info value updates the balance text and, outside lite mode, refreshes the
        // sign-in status.
        shareViewModel.userInfoLiveData.observe(viewLifecycleOwner) { user ->
            if (user != null) {
                binding.tvGemBalance.text = user.formatCoins()
                if (!RemoteConfig.isLiteMode()) {
                    signinViewModel.refreshStatus(false)
                }
            }
        }
        // Only using a sign card, not other products or other usage events, makes sign-in recheck
        // its inventory.
        shareViewModel.productUsageLiveData.observe(viewLifecycleOwner) { event ->
            if (event.productType == UserInfo.PRODUCT_TYPE_SIGN_CARD
                && event.use
                && !RemoteConfig.isLiteMode()
            ) {
                signinViewModel.handleSignCardInventoryChanged()
            }
        }
        // A null value counts as not visible for the card's impression tracking.
        mainViewModel.multiPlayerTabVisibleLiveData.observe(viewLifecycleOwner) { visible ->
            signinViewModel.setCardImpressionVisible(visible == true)
        }
        interactiveViewModel.showFriendLiveData.observe(viewLifecycleOwner) {
            showFriendEnter(it)
        }
        // LiveData delivers a value to an observer only once the lifecycle is started. Applying
        // the current value here sets visibility right away during view creation.
        interactiveViewModel.showFriendLiveData.value?.let {
            showFriendEnter(it)
        }
        interactiveViewModel.showTaskCenterLiveData.observe(viewLifecycleOwner) {
            binding.layoutTask.visibility = if (it) View.VISIBLE else View.GONE
            // The show report runs after visibility is set, because reportTaskCenterShow checks
            // that visibility.
            reportTaskCenterShow()
            if (it) {
                taskCenterViewModel.loadTaskRedDotStatus()
            }
        }
        interactiveViewModel.mallLinkLiveData.observe(viewLifecycleOwner) {
            binding.layoutMall.visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
            reportMallShow()
        }
        // These immediate applications of the current value do not load the red-dot status; only
        // the observer above and onResume do.
        interactiveViewModel.showTaskCenterLiveData.value?.let {
            binding.layoutTask.visibility = if (it) View.VISIBLE else View.GONE
            reportTaskCenterShow()
        }
        interactiveViewModel.mallLinkLiveData.value?.let {
            binding.layoutMall.visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
            reportMallShow()
        }

        // The red point and its wobble animation follow the task red-dot status together.
        taskCenterViewModel.taskRedDotStatusLiveData.observe(viewLifecycleOwner) { hasRedDot ->
            binding.taskRedPoint.visibility = if (hasRedDot) View.VISIBLE else View.GONE
            if (hasRedDot) {
                startTaskReminderRotationAnimation()
            } else {
                stopTaskReminderRotationAnimation()
            }
        }
    }

    /**
     * Lite mode overrides the view model and keeps the friend entry hidden.
     */
    private fun showFriendEnter(show: Boolean) {
        binding.btnFriendEnter.visibility = if (show && !RemoteConfig.isLiteMode()) View.VISIBLE else View.GONE
    }

    /**
     * Stops the animator and closes the dialog while the binding still exists, since both touch
     * views.
     */
    override fun onDestroyView() {
        stopTaskReminderRotationAnimation()
        dismissSigninDialog()
        // Keeps the loaded cards in the view model, which outlives this view.
        interactiveViewModel.loadedDatas = multiPlayerAdapter.data
        super.onDestroyView()
    }

    /**
     * Runs on every return to the tab. Only the first run triggers the initial load and the
     * pageview event; the red-dot, sign-in and user-info refreshes happen every time.
     */
    override fun onResume() {
        super.onResume()
        // The callback ignores the result; only the login check matters here.
        if (PrefHelper.hasRealPersonFriend) {
            UserAccountManager.instance.ensureLoggedIn { _, _, _ -> }
        }
        isDialogShowing.set(false)
        if (firstResume) {
            firstResume = false
            interactiveViewModel.loadData(true)
            val map = LinkedHashMap<String, String>()
            map["tab"] = "interactive"
            map["come_from"] = pendingComeFrom
            FirebaseReportHelper.reportWithParams("imp_game_pageview", map)
        }
        mainViewModel.reportNavToMultiTab()
        // The red-dot status is refreshed only while the task entry is shown.
        if (binding.layoutTask.visibility == View.VISIBLE) {
            taskCenterViewModel.loadTaskRedDotStatus()
        }
        // The isInitialized check keeps this from failing if onResume runs before onViewCreated
        // has assigned the view model.
        if (!RemoteConfig.isLiteMode() && this::signinViewModel.isInitialized) {
            signinViewModel.refreshStatus()
        }
        CoroutineScope(Dispatchers.Main).launch {
            if (exitLoginPage.compareAndSet(true, false)) {
                delay(500)
            }
            shareViewModel.updateUserInfo(false)
        }
    }

    override fun onClick(view: View) {
        // Ignores any click within 1000 ms of the last accepted one. For example, clicks at 5000,
        // 5600 and 6100 ms: the second is dropped, and the third passes because the timestamp
        // moves only on accepted clicks.
        if (System.currentTimeMillis() - lastClickTimeStamp < 1000) return
        lastClickTimeStamp = System.currentTimeMillis()
        when (view.id) {
            R.id.layout_task -> {
                navigateTo(this, R.id.action_interactive_to_task)
                reportTaskCenterClick()
            }
            // Clicking the mall does nothing when no mall link has arrived yet.
            R.id.layout_mall -> interactiveViewModel.mallLinkLiveData.value?.let {
                GameLauncher.openWebView(requireContext(), it)
                reportMallClick()
            }
            R.id.btn_friend_enter -> {
                navigateTo(this, R.id.action_interactive_to_friend)
                PrefHelper.setLastClickFriendEnter(System.currentTimeMillis())
            }
        }
    }

    /**
     * Stopping first means a repeated true status restarts the animation instead of stacking a
     * second animator.
     */
    private fun startTaskReminderRotationAnimation() {
        stopTaskReminderRotationAnimation()

        // Posting waits until the view is laid out, so its height, which sets the pivot, is
        // measured.
        binding.taskRedPoint.post {
            binding.taskRedPoint.pivotX = 0f
            // Pivoting on the bottom-left corner makes the point tilt and pulse from that corner.
            binding.taskRedPoint.pivotY = binding.taskRedPoint.height.toFloat()

            // Resetting the cached values makes the change check compare against this run, not the
            // last frame of a previous animator.
            lastRotation = Float.MIN_VALUE
            lastScale = Float.MIN_VALUE

            // Each 1.3 s cycle tilts to -30 degrees while shrinking to 0.8, swings to 5 degrees
            // while growing to 1.1, then settles back to 0 and 1. For example, at p = 0.4: t =
            // (0.4 - 0.25) / 0.30 = 0.5, so rotation is -12.5 and scale is 0.95.
            val animator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 1300L
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                // The decelerating interpolator spends more of each cycle at the early values of
                // p, so the first tilt phase takes longer than a quarter of the 1.3 s.
                interpolator = DecelerateInterpolator(0.9f)

                addUpdateListener { anim ->
                    val p = anim.animatedValue as Float

                    // 1. 计算旋转角度
                    val rotation = when {
                        p <= 0.25f -> lerp(0f, -30f, p / 0.25f)
                        p <= 0.55f -> lerp(-30f, 5f, (p - 0.25f) / 0.30f)
                        else -> lerp(5f, 0f, (p - 0.55f) / 0.45f)
                    }

                    // 2. 计算缩放系数
                    val scale = when {
                        p <= 0.25f -> lerp(1f, 0.8f, p / 0.25f)
                        p <= 0.55f -> lerp(0.8f, 1.1f, (p - 0.25f) / 0.30f)
                        else -> lerp(1.1f, 1f, (p - 0.55f) / 0.45f)
                    }

                    // 仅在值发生变化时应用变换，减少不必要的重绘
                    if (abs(rotation - lastRotation) > 0.01f) {
                        binding.taskRedPoint.rotation = rotation
                        lastRotation = rotation
                    }

                    if (abs(scale - lastScale) > 0.01f) {
                        binding.taskRedPoint.scaleX = scale
                        binding.taskRedPoint.scaleY = scale
                        lastScale = scale
                    }
                }
            }
            animator.start()
            taskReminderAnimator = animator
        }
    }

    private fun stopTaskReminderRotationAnimation() {
        // Returns early when nothing is running, so it can be called freely from onDestroyView and
        // the red-dot observer.
        val animator = taskReminderAnimator ?: return
        animator.cancel()
        taskReminderAnimator = null

        // 清理动画状态，释放资源
        binding.taskRedPoint.apply {
            // Resets the transform so a cancelled animation does not leave the point tilted or
            // scaled.
            clearAnimation()
            rotation = 0f
            scaleX = 1f
            scaleY = 1f
        }
    }

    /**
     * Linear interpolation with t running from 0 to 1. For example, lerp(-30, 5, 0.5) = -12.5.
     */
    private fun lerp(a: Float, b: Float, t: Float): Float = a + (b - a) * t

    /**
     * Reports the mall show event only if the mall entry is actually visible at the time of the
     * call.
     */
    private fun reportMallShow() {
        if (!hasReportMallShow && binding.layoutMall.visibility == View.VISIBLE) {
            hasReportMallShow = true
            val map = LinkedHashMap<String, String>()
            map["event_type"] = "show"
            map["type"] = "mall_home_page"
            FirebaseReportHelper.reportWithParams("multiplayer_game_pageview", map)
        }
    }

    /**
     * Unlike the show event, a click is reported every time it passes the onClick debounce.
     */
    private fun reportMallClick() {
        val map = LinkedHashMap<String, String>()
        map["event_type"] = "click"
        map["type"] = "mall_home_page"
        FirebaseReportHelper.reportWithParams("multiplayer_game_pageview", map)
    }

    /**
     * Same rule as the mall report: one show event per fragment instance, sent only while the task
     * entry is visible.
     */
    private fun reportTaskCenterShow() {
        if (!hasReportTaskCenterShow && binding.layoutTask.visibility == View.VISIBLE) {
            hasReportTaskCenterShow = true
            val map = LinkedHashMap<String, String>()
            map["event_type"] = "show"
            map["type"] = "task_home_page"
            FirebaseReportHelper.reportWithParams("multiplayer_game_pageview", map)
        }
    }

    /**
     * Sent after navigating to the task center, once for each click that passes the debounce.
     */
    private fun reportTaskCenterClick() {
        val map = LinkedHashMap<String, String>()
        map["event_type"] = "click"
        map["type"] = "task_home_page"
        FirebaseReportHelper.reportWithParams("multiplayer_game_pageview", map)
    }
}
