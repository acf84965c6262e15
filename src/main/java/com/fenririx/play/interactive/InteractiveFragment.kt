/*
 * Drives the interactive tab: a paged grid of game cards and, outside lite mode, a header with gem
 * balance, level progress and a seven-day check-in strip. Three view models feed it: an
 * application-scoped one for user info, a fragment-scoped one for paged card lists, and an
 * activity-scoped one for check-in tasks and results. Their LiveData observers, registered in
 * onViewCreated, push data into updateUserInfo, updateSignList and the adapter. The first onResume
 * starts the loads, and every resume asks for fresh user info. checkInBtnState links the check-in
 * button's click in onClick to the role that updateSignList or showAddWidgetBtn last gave it.
 */
package com.fenririx.play.interactive

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.home.isErrorList

internal class InteractiveFragment : com.fenririx.play.profile.BaseLoginFragment<com.xiaomi.glgm.databinding.FragmentInteractiveBinding>(com.xiaomi.glgm.R.layout.N) {

    private lateinit var interactiveAdapter: com.fenririx.play.interactive.InteractiveAdapter
    private lateinit var shareViewModel: com.fenririx.play.ShareViewModel
    private lateinit var interactiveViewModel: com.fenririx.play.interactive.InteractiveViewModel
    private lateinit var signinViewModel: com.fenririx.play.interactive.signin.SigninViewModel
    /**
     * Stays null until updateSignList first runs; it is created together with the strip's item
     * decoration, so the decoration is added only once.
     */
    private var signinListAdapter: com.fenririx.play.interactive.SigninListAdapter? = null

    /**
     * Limits the first loads, the check-in popup and the page-view report to the first onResume of
     * this fragment instance.
     */
    private var firstResume = true
    private lateinit var adapterEmptyView: com.fenririx.play.game.NoNetworkView
    // 1=当日未签到 2=显示加组件 0=隐藏状态 -1=初始态
    private var checkInBtnState = -1
    /**
     * Registered in onViewCreated only outside lite mode; while it stays null, the launch in
     * onAddWidgetClick is skipped.
     */
    private var pinWidgetPermissionLauncher: androidx.activity.result.ActivityResultLauncher<android.content.Intent>? = null
    /**
     * Time of the last handled add-widget click, used for a two-second debounce.
     */
    private var lastClickAddWidgetTime: Long = 0


    /**
     * Opens the check-in screen automatically when the user has not checked in today, the local
     * config enables the popup, and the shared flag shows it has not been opened yet. It does
     * nothing if user info has not arrived yet, and it is called only on the first resume.
     */
    private fun checkShowSignInDialog() {
        shareViewModel.userInfoLiveData.value?.let {
            if (it.todaySigned == 0 && com.fenririx.play.config.ConfigData.localConfigData
                    ?.interactiveSignInPopup == true && !com.fenririx.play.interactive.InteractiveViewModel.hasShownSignInDialog) {
                // No navigation happens while DeviceInfo reports touch exploration enabled, and in
                // that case the shown flag is left unset.
                if (!com.fenririx.play.helper.DeviceInfo.isTouchExplorationEnabled()) {
                    com.fenririx.play.binding.navigateToWithArgs(this, com.xiaomi.glgm.R.id.n, Bundle().apply {
                        putBoolean("gemConsume", false)
                        putString("eventFrom", "auto_pupup")
                        putString(
                            "signinFrom",
                            "auto_pupup_signin"
                        )
                    })
                    // Set only after navigating, so the automatic popup opens at most once while
                    // this shared flag stays true.
                    com.fenririx.play.interactive.InteractiveViewModel.hasShownSignInDialog = true
                }
            }
        }
    }

    /**
     * Handles the check-in button while it is in add-widget mode (state 2).
     */
    private fun onAddWidgetClick() {
        // A click within 2000 ms of the previous handled one is ignored; the timestamp is updated
        // only after a click gets through.
        if (System.currentTimeMillis() - lastClickAddWidgetTime < 2000) {
            return
        }
        // Refreshes the cached shortcut state so that isPinAllowed reads current values.
        com.fenririx.play.game.shortcut.ShortcutUtils.refreshShortcutState()
        if (!com.fenririx.play.game.shortcut.ShortcutUtils.isPinAllowed()) {
            com.fenririx.play.appwidget.AppWidgetUtil.requestPinWidget(com.fenririx.play.appwidget.AppWidgetUtil.WidgetType.SIGININ_AND_RECOMMEND)
            binding.tvSignin.visibility = View.INVISIBLE
        } else {
            app.toast.SafeToast.makeText(requireContext(), com.xiaomi.glgm.R.string.w1, Toast.LENGTH_SHORT)
                .show()
            // If getPermissionIntent returns null, only the toast is shown.
            com.fenririx.play.appwidget.AppWidgetUtil.getPermissionIntent(requireContext())?.also {
                pinWidgetPermissionLauncher?.launch(it)
            }
        }
        lastClickAddWidgetTime = System.currentTimeMillis()
        com.fenririx.play.appwidget.AppWidgetUtil.reportWidgetEvent(
            "click",
            "check_in"
        )
    }

    /**
     * Switches the check-in button into add-widget mode; callers reach this only after the user
     * has checked in today.
     */
    @Suppress("KotlinConstantConditions", "ReplaceNegatedIsEmptyWithIsNotEmpty")
    private fun showAddWidgetBtn() {
        // Returns at once when already in state 2, because updateSignList can call this again on
        // every hasUpdateAddWidget emission.
        if (checkInBtnState == 2) {
            return
        }
        // The state is set before the widget check, so when the widget is already enabled the
        // button stays invisible but a click would still be sent to onAddWidgetClick.
        checkInBtnState = 2
        if (com.fenririx.play.appwidget.AppWidgetUtil.isWidgetEnabled(com.fenririx.play.appwidget.AppWidgetUtil.WidgetType.SIGININ_AND_RECOMMEND)) {
            return
        }

        binding.tvSignin.apply {
            visibility = View.VISIBLE
            text = requireContext().getString(com.xiaomi.glgm.R.string.r)
        }
        com.fenririx.play.appwidget.AppWidgetUtil.reportWidgetEvent(
            "show",
            "check_in"
        )
    }

    /**
     * Fills the seven-day strip and sets the check-in button from the user's check-in status. It
     * is called from updateUserInfo and from the task observer, and each path needs both user info
     * and the task list to be present.
     */
    private fun updateSignList(info: com.fenririx.play.profile.UserInfo, list: List<com.fenririx.play.interactive.signin.SignInfo>) {
        // A missing adapter marks the first call, so the adapter and decoration are set up once;
        // repeated calls only refresh the data.
        if (binding.rvSigninList.adapter == null) {
            signinListAdapter = com.fenririx.play.interactive.SigninListAdapter()
            binding.rvSigninList.addItemDecoration(object : RecyclerView.ItemDecoration() {
                val offset = com.fenririx.play.helper.DeviceInfo.dpToPx(8f, context)
                val columns = 7

                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Worked example with offset 24 px: spacing = 24*8/7 = 27 in integer math.
                    // Column 0 gets left 24 and right 3, and column 6 gets left 24*7-6*27 = 6 and
                    // right 27*7-24*7 = 21. Every cell gets left+right = 27, and the outer edges
                    // get the full 24 minus rounding.
                    val p = parent.getChildLayoutPosition(view)
                    // 配合spacing计算每个item的边界
                    val spacing = offset * (columns + 1) / columns
                    outRect.left = offset * (p % columns + 1) - p % columns * spacing
                    outRect.right = spacing * (p % columns + 1) - offset * (p % columns + 1)
                }
            })
            binding.rvSigninList.adapter = signinListAdapter
        }
        val num = info.signInDays
        binding.tvSigninTitle.text = resources.getQuantityString(com.xiaomi.glgm.R.plurals.m, num, num)

        binding.signinLayout.visibility = View.VISIBLE
        // A value of 1 means checked in today; any other value is treated as not checked in.
        val todaySignIn = info.todaySigned == 1
        binding.tvSignin.apply {
            // The button invites the user to check in, and state 1 sends its click to doSignin.
            if (!todaySignIn) {
                checkInBtnState = 1
                visibility = View.VISIBLE
                text = requireContext().getString(com.xiaomi.glgm.R.string.i1)
            } else {
                // Once the user has checked in, the button is hidden (state 0) unless pinning
                // widgets is supported and the add-widget step is reached.
                visibility = View.INVISIBLE
                checkInBtnState = 0

                if (!com.fenririx.play.appwidget.AppWidgetUtil.isPinWidgetSupportedCached()) {
                    return@apply
                }

                if (shareViewModel.hasUpdateAddWidget.value == true) {
                    showAddWidgetBtn()
                } else {
                    // The observer runs on every emission whatever its value, so showAddWidgetBtn
                    // can run before the value becomes true; its state guard keeps repeat calls
                    // harmless.
                    shareViewModel.hasUpdateAddWidget.observe(viewLifecycleOwner) {
                        showAddWidgetBtn()
                    }
                }
            }
        }
        // Position within the current week, e.g. 9 check-in days gives 2.
        signinListAdapter?.updateData(list, info.signInDays % 7, info.todaySigned)
    }

    /**
     * Renders the gem balance, level progress bar and score texts, then refreshes the check-in
     * strip if tasks are already loaded. Nothing happens in lite mode, where these views are
     * hidden.
     */
    private fun updateUserInfo(info: com.fenririx.play.profile.UserInfo) {
        if (com.fenririx.play.firebase.RemoteConfig.isLiteMode()) {
            return
        }

        binding.tvGemBalance.text = info.formatCoins()
        var nextLevScore = info.nextLevelScore

        // A non-positive target is replaced by 100, which also keeps the ratio below from dividing
        // by zero.
        if (nextLevScore <= 0) {
            nextLevScore = 100
        }
        // 默认值 8 dp
        val minW = com.fenririx.play.helper.DeviceInfo.dpToPx(8f, requireContext())
        // 最大值
        val maxW = com.fenririx.play.helper.DeviceInfo.dpToPx(212f, requireContext())

        // Level 100 and above always gets a full bar.
        var targetWidth = maxW
        if (info.currentLevel < 100) {
            // Linear between 8 dp and 212 dp. At density 1 with score 30 of 100: 8 + 204*0.3 =
            // 69.2, which becomes 69 px. A score of 150 of 100 gives a ratio of 1.5, which the
            // next check caps to the maximum.
            targetWidth = (minW + (maxW - minW) * (1f * info.currentScore / nextLevScore)).toInt()
            if (info.currentScore * 1f / nextLevScore > 1f) {
                targetWidth = maxW
            }
        }

        binding.ivProgressFg.apply {
            val params = layoutParams
            params.width = targetWidth
            layoutParams = params
        }

        var currentLevel = info.currentLevel
        // A non-positive level is shown as 1.
        if (currentLevel <= 0) { currentLevel = 1 }
        
        binding.tvLevelNum.text = currentLevel.toString()
        
        binding.tvExp1.text = info.currentScore.toString()
        binding.tvExp2.text = "/$nextLevScore"
        // The plural forms give screen readers a spoken description of both numbers.
        binding.tvExp1.contentDescription = requireContext().resources.getQuantityString(com.xiaomi.glgm.R.plurals.o, info.currentScore, info.currentScore)
        binding.tvExp2.contentDescription = requireContext().resources.getQuantityString(com.xiaomi.glgm.R.plurals.p, nextLevScore, nextLevScore)

        signinViewModel.signinTaskLiveData.value?.let {
            updateSignList(info, it)
        }

    }

    /**
     * True only in lite mode; otherwise initView adds the status bar height to the gem header's
     * top margin.
     */
    override fun addStatusBarMarginByToolBar(): Boolean {
        return com.fenririx.play.firebase.RemoteConfig.isLiteMode()
    }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> com.xiaomi.glgm.databinding.FragmentInteractiveBinding
        get() = com.xiaomi.glgm.databinding.FragmentInteractiveBinding::inflate

    /**
     * In lite mode it swaps the gem header for the plain header and anchors the list below it, and
     * it sets no click listeners. Otherwise it wires the sign, help and check-in views to onClick.
     * Both modes then set up the card list, its paging, the empty view and card clicks.
     */
    override fun initView() {
        if (com.fenririx.play.firebase.RemoteConfig.isLiteMode()) {
            binding.gemLayout.visibility = View.GONE
            binding.ivTopBg.visibility = View.GONE
            binding.interactiveHeader.visibility = View.VISIBLE
            binding.interactiveBg.visibility = View.VISIBLE
            binding.rvActive.layoutParams.let {
                if (it is androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) {
                    // Applied only when the list sits in a ConstraintLayout; other layout params
                    // are left unchanged.
                    it.topToBottom = binding.interactiveHeader.id
                }
            }
            binding.rvActive.background = null
        } else {
            binding.gemLayout.layoutParams.let {
                if (it is ViewGroup.MarginLayoutParams) {
                    it.topMargin =
                        com.fenririx.play.helper.SystemBarHelper.INSTANCE.getStatusBarHeight(requireActivity())
                }
            }

            binding.ivSign.setOnClickListener(this)
            binding.ivHelp.setOnClickListener(this)

            binding.tvSignin.setOnClickListener(this)
            com.fenririx.play.ui.ViewUtils.applyClickEffect(binding.tvSignin)
        }

        interactiveAdapter =
            com.fenririx.play.interactive.InteractiveAdapter(requireContext(), null)

        binding.rvActive.apply {
            clipChildren = false
            clipToPadding = false
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                private val offset = com.fenririx.play.helper.DeviceInfo.dpToPx(15f, context)
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val p = parent.getChildLayoutPosition(view)
                    // The first row touches the top and each later row is pushed down 15 dp.
                    outRect.top = if (p == 0) 0 else offset
                }
            })

            interactiveAdapter.bindToRecyclerView(this)
            // Paging: preload one item ahead, and each load-more request asks the view model for
            // the next page with loadData(false).
            interactiveAdapter.disableLoadMoreIfNotFullPage()
            interactiveAdapter.setPreLoadNumber(1)
            interactiveAdapter.setEnableLoadMore(true)
            interactiveAdapter.setOnLoadMoreListener({
                interactiveViewModel.loadData(false)
            }, this)

            // Empty view
            val activityViewModel =
                getActivityViewModel(com.fenririx.play.MainViewModel::class.java)
            adapterEmptyView = com.fenririx.play.game.NoNetworkView(requireContext(),
                isSimpleMode = true,
                retryCallback = {
                    interactiveViewModel.loadData(interactiveAdapter.data.isEmpty())
                },
                browseCallback = {
                    // 跳转到工具tab
                    activityViewModel.tabIndexLiveData.value = "tools"
                })

            interactiveAdapter.emptyView = adapterEmptyView.rootView
            interactiveAdapter.setOnGameCardClickListener {
                // Interactive cards need a login (checkLogin must return true) and loaded user
                // info, and then enough coins for the card's cost. Otherwise the gem consume popup
                // is shown. Non-interactive cards open directly.
                if (it.isInteractive) {
                    if (checkLogin("interactive_game")) {
                        shareViewModel.userInfoLiveData.value?.let { userInfo ->
                            val context = requireContext()
                            com.fenririx.play.interactive.GiftHelper.checkCoinCondition(context,
                                it.coins,
                                userInfo.coins,
                                block = { hasEnoughCoins ->
                                    if (hasEnoughCoins) {
                                        com.fenririx.play.game.GameLaunchHelper.openGame(requireContext(),
                                            it,
                                            shareViewModel)
                                    } else {
                                        com.fenririx.play.interactive.GiftHelper.showGemConsumePopup(
                                            userInfo, this@InteractiveFragment
                                        )
                                    }
                                })
                        }
                    }
                } else {
                    com.fenririx.play.game.GameLaunchHelper.openGame(
                        requireContext(),
                        it,
                        shareViewModel
                    )
                }
            }

            val layoutManager = binding.rvActive.layoutManager
            if (layoutManager is GridLayoutManager) {
                // Column width per item is taken from the adapter, so the grid can mix full-width
                // and single-cell rows.
                layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return interactiveAdapter.getSpanSize(position)
                    }
                }
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // 领取今日奖励
            com.xiaomi.glgm.R.id.t7 -> {
                // Acts by the button's current role; states 0 and -1 do nothing.
                when(checkInBtnState) {
                    // 普通签到
                    1 -> signinViewModel.doSignin("banner_signin")
                    // 加小组件
                    2 -> onAddWidgetClick()
                }
            }

            // 签到首页
            com.xiaomi.glgm.R.id.j3 -> com.fenririx.play.binding.navigateTo(
                this,
                com.xiaomi.glgm.R.id.n
            )

            com.xiaomi.glgm.R.id.h2 -> LevelIntroductionDialog(requireContext()).show()
        }
    }

    override fun onDestroyView() {
        // Hands the current card list to the fragment-scoped view model before the view goes away,
        // since initView builds a new adapter for the next view.
        interactiveViewModel.loadedDatas = interactiveAdapter.data
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
            // Loads run only on the first resume; check-in data and the popup are skipped in lite
            // mode, where their views are hidden.
            interactiveViewModel.loadData(true)
            if (!RemoteConfig.isLiteMode()) {
                signinViewModel.loadSigninTaskList()
                checkShowSignInDialog()
            }
            // 游戏Tab的pageview
            FirebaseReportHelper.reportWithParam(
                "imp_game_pageview",
                "tab",
                "interactive"
            )
        }
        // Runs on every resume, so returning to the tab refreshes balance and level through the
        // userInfoLiveData observer.
        shareViewModel.updateUserInfo(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        shareViewModel =
            getApplicationScopeViewModel(com.fenririx.play.ShareViewModel::class.java)
        interactiveViewModel =
            getFragmentViewModel(com.fenririx.play.interactive.InteractiveViewModel::class.java)
        signinViewModel =
            getActivityViewModel(com.fenririx.play.interactive.signin.SigninViewModel::class.java)

        // Pages arrive through one LiveData. isFirstPage decides whether a list replaces the
        // adapter contents or is appended as a load-more result.
        interactiveViewModel.interactiveItemsLiveData.observe(viewLifecycleOwner) {
            it?.let {
                val isFirstPage = interactiveViewModel.isFirstPage
                if (isFirstPage) {
                    // On a failed first page only the loading state is cleared, leaving the empty
                    // view with its retry callback.
                    if (it.isErrorList()) {
                        adapterEmptyView.setLoading(false)
                    } else {
                        // An empty first page keeps whatever rows the adapter already holds.
                        if (it.isNotEmpty()) {
                            interactiveAdapter.setNewData(it)
                        }
                        adapterEmptyView.setLoading(false)
                    }
                } else {
                    // A later page that isErrorList reports true for is treated as a failed
                    // load, not appended.
                    if (it.isErrorList()) {
                        interactiveAdapter.loadMoreFail()
                    } else if (it.isEmpty()) {
                        // 已全部加载完毕
                        interactiveAdapter.loadMoreEnd(false /*isGone*/)
                    } else {
                        interactiveAdapter.addData(it)
                        interactiveAdapter.loadMoreComplete()
                    }
                }
                // data被消费掉
                interactiveViewModel.interactiveItemsLiveData.clear()
            }
        }
        // The view model can end paging separately from a page result; false is ignored.
        interactiveViewModel.lastPageLiveData.observe(viewLifecycleOwner) {
            if (it) {
                interactiveAdapter.loadMoreEnd(false /*isGone*/)
            }
        }

        // 实时刷新用户信息
        shareViewModel.userInfoLiveData.observe(viewLifecycleOwner) { user ->
            user?.let {
                updateUserInfo(it)
            }
        }

        // Empty task lists are ignored, and the strip waits for user info if it has not arrived.
        signinViewModel.signinTaskLiveData.observe(viewLifecycleOwner) { taskList ->
            taskList?.let {
                if (it.isNotEmpty()) {
                    shareViewModel.userInfoLiveData.value?.let { userInfo ->
                        updateSignList(userInfo, it)
                    }
                }
            }
        }
        // A non-null result is a successful check-in. Its days, today flag and coins are copied
        // into the shared user info, and reassigning the value re-runs updateUserInfo and the
        // strip. Null shows a failure toast.
        signinViewModel.signinRequestLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                // 签到成功更新签到天数和金币
                shareViewModel.userInfoLiveData.value?.let { userInfo ->
                    userInfo.signInDays = it.signInDays
                    userInfo.todaySigned = it.todaySigned
                    userInfo.coins = it.coins
                    shareViewModel.userInfoLiveData.value = userInfo
                }
                // The success dialog is shown through showResultDialogLiveData and not straight
                // from here.
                signinViewModel.prepareShowResultDialog()
            } else {
                app.toast.SafeToast.makeText(requireContext(), com.xiaomi.glgm.R.string.a1, Toast.LENGTH_SHORT)
                    .show()
            }
        }
        signinViewModel.showResultDialogLiveData.observe(viewLifecycleOwner) {
            // The login-reward option is offered only to a logged-out user whose info says
            // showLoginReward; choosing it starts the login.
            com.fenririx.play.interactive.signin.SignInSuccessDialog(requireContext(),
                !isUserLogin() && (shareViewModel.userInfoLiveData.value?.showLoginReward == true)) {
                doLogin("interactive_signin_reward")
            }.show()
        }

        // 处理签到固定到桌面小组件失败的case
        if (!RemoteConfig.isLiteMode()) {
            // After the permission screen returns, the cached shortcut state is refreshed first,
            // so isPermissionDenied reads what the user just chose.
            pinWidgetPermissionLauncher = registerForActivityResult(
                androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()
            ) {
                com.fenririx.play.game.shortcut.ShortcutUtils.refreshShortcutState()
                if (com.fenririx.play.game.shortcut.ShortcutUtils.isPermissionDenied()) {
                    com.fenririx.play.appwidget.AppWidgetUtil.requestPinWidget(com.fenririx.play.appwidget.AppWidgetUtil.WidgetType.SIGININ_AND_RECOMMEND)
                    binding.tvSignin.visibility = View.INVISIBLE
                }
            }

        }
    }
}
