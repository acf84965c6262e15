/*
 * Hosts the app's main screen: a bottom navigation bar that drives a four-page ViewPager2, plus
 * the overlays, dialogs and floating controls layered on top of it. Tab switches come from user
 * taps in onNavigationItemSelected or from programmatic selection (launcher start page,
 * tabIndexLiveData), and each switch ends the timing of the previous tab with a stay-duration
 * event. Activity- and application-scoped view models feed LiveData that this fragment observes to
 * show dialogs, swap the multiplayer tab icon, draw a red dot and show pinned games. Game launches
 * go through openMultiGame, which first checks coins, daily gifts and sign-in rewards. Observers
 * and the bottom bar are rebuilt for each view lifetime: created in onCreateView and
 * onViewCreated, then detached in onDestroyView.
 */
package com.fenririx.play

import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import com.fenririx.Logger
import com.fenririx.play.accelerator.AcceleratorFragment
import com.fenririx.play.ad.SplashAdViewModel
import com.fenririx.play.appwidget.AddWidgetDialog
import com.fenririx.play.appwidget.AppWidgetUtil
import com.fenririx.play.binding.navigateToWithArgs
import com.fenririx.play.config.ConfigData
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.game.FloatBannerDialog
import com.fenririx.play.game.GameDialogData
import com.fenririx.play.game.GameLauncher
import com.fenririx.play.game.InstantLoadingDialog
import com.fenririx.play.game.OpenGameConfig
import com.fenririx.play.game.ShortcutPermissionDialog
import com.fenririx.play.game.shortcut.ShortcutData
import com.fenririx.play.game.shortcut.ShortcutGuideDialog
import com.fenririx.play.game.shortcut.ShortcutUtils
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.helper.SystemBarHelper
import com.fenririx.play.helper.ActivityStateHelper
import com.fenririx.play.home.GameItem
import com.fenririx.play.homepage.HomePageFragment
import com.fenririx.play.interactive.DiamondInsufficientDialog
import com.fenririx.play.interactive.MultiPlayerFragment
import com.fenririx.play.interactive.MultiRewardDialog
import com.fenririx.play.interactive.MultiRewardDialogType
import com.fenririx.play.pin.PinGameListDialog
import com.fenririx.play.profile.BaseLoginFragment
import com.fenririx.play.profile.UserFragment
import com.fenririx.play.profile.UserInfo
import com.fenririx.play.ui.base.EdgeInsetsAware
import com.fenririx.play.ui.widget.GuideMaskView as HistoryGuideLayout
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.FragmentMainBinding
import app.miui.AppContextHolder
import app.continueplay.ContinuePlayBar
import app.image.ImageLoader
import app.toast.SafeToast as ToastUtil
import com.bumptech.glide.request.target.Target
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Main container fragment; back presses, bottom-bar selection and view-inset handling are all
 * routed through the overrides below.
 */
class MainFragment : BaseLoginFragment<FragmentMainBinding>(R.layout.P),
    NavigationBarView.OnItemSelectedListener, EdgeInsetsAware {

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentMainBinding =
        FragmentMainBinding::inflate

    /**
     * Tab table; list order, ItemInfo.index and ViewPager position must stay equal, because
     * positions are used to index this list directly.
     */
    private val mFragmentList = ArrayList<ItemInfo>()

    /**
     * Guards the login-guide reward dialog: compareAndSet lets only one caller show it, and the
     * dialog's dismiss listener clears it again.
     */
    private var isDialogShowing = AtomicBoolean(false)

    /**
     * Time of the last accepted openMultiGame call, used for a one-second debounce.
     */
    private var lastClickTimeStamp = 0L

    /** 是否来自 ViewModel 的程序化选中（避免重复上报 tab） */
    private var isProgrammaticSelection = false

    private lateinit var mainViewModel: MainViewModel
    private lateinit var shareViewModel: ShareViewModel

    /**
     * Inflated at runtime in initBottomNavigation rather than taken from the binding, so it is
     * held here and detached in onDestroyView.
     */
    private var bottomNavigationView: BottomNavigationView? = null
    private var continuePlayController: ContinuePlayBar? = null
    /**
     * Registered in onViewCreated; launched only from the add-widget dialog when a permission page
     * has to be opened first.
     */
    private var pinWidgetPermissionLauncher: ActivityResultLauncher<Intent>? = null

    /** 当前激活的 Tab index（0=首页 1=多玩家 2=工具 3=个人），用于 Tab 停留时长上报 */
    private var currentTabIndex = 0
    /** 当前 Tab 停留开始时间 */
    private var tabEnterTime: Long = 0
    /** "离开"类 position_after 延迟判定，避免 Tab 间切换时误报 */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Posted with a delay from onPause and cancelled in onResume, so a pause that ends within 300
     * ms never reports the tab as left for "other".
     */
    private val reportOtherRunnable = Runnable { reportTabStayDuration("other") }

    override fun applyVisualNavigationBarColor(): Int = ContextCompat.getColor(requireContext(), R.color.B)

    override fun applyVisualInsetsAdaptation(insets: Insets) {
        // 无需处理 insets
    }

    private val TAG_OPEN_MULTI_GAME = "openMultiGame"

    /**
     * Returning true routes every back press into onBackPressed below.
     */
    override fun interceptBackPressed(): Boolean {
        return true
    }

    /**
     * A false return means the press was consumed here; true lets the default back handling run.
     * The checks go in order: open history guide, then back stack while not resumed, then the
     * quit-confirmation alert.
     */
    override fun onBackPressed(): Boolean {
        // 优先关闭引导
        if (historyGuideLayout != null) {
            (historyGuideLayout!!.parent as ViewGroup).removeView(historyGuideLayout)
            // Clearing the field also tells the guide's own click listener and later back presses
            // that no overlay remains.
            historyGuideLayout = null
            return false
        }

        if (!isResumed) {
            if (findNavControllerSafe()?.popBackStack() == true) {
                return false
            }
        }
        // The APPQUIT alert only consumes the press when dialogViewModel reports that it actually
        // showed a dialog.
        if (dialogViewModel.showAlertWithType(SceneType.APPQUIT)) { // 弹框成功 不进行当前 Fragment出栈

            return false
        }

        // 执行默认行为
        return true
    }

    /**
     * The bar is inflated from the application context and added to navigationLayout by hand; the
     * listener is this fragment, so every tap arrives in onNavigationItemSelected.
     */
    private fun initBottomNavigation() {
        val layoutInflater = LayoutInflater.from(AppContextHolder.getAppContext())
        val bottomNav = layoutInflater.inflate(R.layout.D1, null)
            .findViewById<BottomNavigationView>(R.id.O)
        bottomNav?.apply {
            setOnItemSelectedListener(this@MainFragment)
            // With no tint list, icons are drawn in their own colours, which the remote bitmap
            // icon from updateInteractiveIcon relies on.
            itemIconTintList = null
            itemIconSize = DeviceInfo.dpToPx(44f, requireContext())
            binding.navigationLayout.addView(this)
            updateInteractiveIcon()
        }
        bottomNavigationView = bottomNav
    }


    private lateinit var dialogViewModel: DialogViewModel

    /** 历史引导浮层 */
    private var historyGuideLayout: HistoryGuideLayout? = null
    /**
     * Builds the tab table and the pager before onViewCreated registers observers; mainViewModel
     * is fetched first because initBottomNavigation and updateInteractiveIcon use it.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        mainViewModel = getActivityViewModel(MainViewModel::class.java)

        val view = super.onCreateView(inflater, container, savedInstanceState)
        // 添加 Fragment 到列表
        mFragmentList.clear()
        // Fresh fragment instances are created for each view; the adapter hands these exact
        // objects back from createFragment.
        mFragmentList.add(ItemInfo(R.id.K, HomePageFragment(), "home", 0))
        mFragmentList.add(ItemInfo(R.id.L, MultiPlayerFragment(), "interactive", 1))
        mFragmentList.add(ItemInfo(R.id.I, AcceleratorFragment(), "tools", 2))
        mFragmentList.add(ItemInfo(R.id.N, UserFragment(), "me", 3))

        // Home is page 0 and is shown first, so the multiplayer-visible flag starts as false.
        mainViewModel.multiPlayerTabVisibleLiveData.value = false
        initBottomNavigation()

        binding.viewPager.apply {
            // The adapter uses childFragmentManager and the fragment lifecycle, so tab pages are
            // children of this fragment.
            adapter = TabPagerAdapter(childFragmentManager, lifecycle)

            // Swiping is turned off, so pages change only through setCurrentItem calls in this
            // class; keeping two pages offscreen keeps neighbouring tabs alive.
            isUserInputEnabled = false
            offscreenPageLimit = 2

        }



        // The first callback runs when the user taps the loading icon and launches that game with
        // the homeIcon source; the trailing lambda gets the finished item and passes it to
        // onComplete.
        binding.loadingLayout.setLifeCycle(viewLifecycleOwner,{ gameItem ->
            gameItem.instantInfo?.gameSourceFrom="homeIcon"
            GameLauncher.launchGame(requireContext(), gameItem,  shareViewModel)
            FirebaseReportHelper.reportWithParam("instant_loading_icon_click","game_id",gameItem.gameId ?: "")
        }){
            onComplete(it)
        }
        return view

    }

    /**
     * A completion that arrives while the fragment is not resumed is dropped, not queued;
     * otherwise an INSTANTCOMPLETE alert request carrying the game is handed to dialogViewModel.
     */
    private fun onComplete(item: GameItem) {
        if (!isResumed){
            return
        }
        val sceneType = SceneType.INSTANTCOMPLETE // 场景类型
        val dialogData = GameDialogData(
            gameItem = item, sceneType = sceneType,
            dialogType = DialogType.INSTANTGAMECOMPLETE
        )
        dialogViewModel.showAlertWithType(sceneType, dialogData)
    }

    /**
     * Hides the continue-play bar and detaches the bottom bar and its listener, so the next
     * onCreateView can add a fresh bar without a stale one still attached.
     */
    override fun onDestroyView() {
        continuePlayController?.hide()
        continuePlayController = null
        bottomNavigationView?.run {
            setOnItemSelectedListener(null)
            (parent as? ViewGroup)?.removeView(this)
        }
        super.onDestroyView()
    }

    /**
     * Each branch first ends timing of the tab being left (named by the target tab), then records
     * the new index and start time before switching pages. Example: home entered at t=1000 and
     * tools tapped at t=6000 reports tab=home, position_after=tools, duration=5000.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // While a guide is showing, all tab taps are refused and the selection stays where it is.
        if (mainViewModel.isShowGuide) {
            return false
        }
        if (item.itemId == R.id.K) {
            // Tapping the already-checked tab does not switch pages; it asks the page to scroll to
            // the top and leaves tab timing running.
            if (item.isChecked) {
                shareViewModel.scrollToTopVM.value = true
                return true
            }
            reportTabStayDuration("home")
            currentTabIndex = 0
            tabEnterTime = System.currentTimeMillis()
            binding.viewPager.setCurrentItem(0, false)
            mainViewModel.multiPlayerTabVisibleLiveData.value = false
            return true
        } else if (item.itemId == R.id.L) {
            if (item.isChecked) {
                shareViewModel.scrollToTopVM.value = true
                return true
            }
            // 通过 tab 切换进入，上报入站
            if (!isProgrammaticSelection) {
                // The entry source is set only for real taps; programmatic selection sets
                // isProgrammaticSelection so the multiplayer page is not told it came from a tab
                // tap.
                MultiPlayerFragment.pendingComeFrom = "tab"
            }
            reportTabStayDuration("multiplayer")
            currentTabIndex = 1
            tabEnterTime = System.currentTimeMillis()
            binding.viewPager.setCurrentItem(1, false)
            mainViewModel.multiPlayerTabVisibleLiveData.value = true
            // 用户点击进入多人游戏 Tab，清除（或更新）红点
            mainViewModel.checkOrUpdateRedPoint(false)
            return true
        } else if (item.itemId == R.id.I) {
            if (item.isChecked) {
                shareViewModel.scrollToTopVM.value = true
                return true
            }
            reportTabStayDuration("tools")
            currentTabIndex = 2
            tabEnterTime = System.currentTimeMillis()
            binding.viewPager.setCurrentItem(2, false)
            mainViewModel.multiPlayerTabVisibleLiveData.value = false
            return true
        } else if (item.itemId == R.id.N) {
            if (item.isChecked) {
                shareViewModel.scrollToTopVM.value = true
                return true
            }
            reportTabStayDuration("profile")
            currentTabIndex = 3
            tabEnterTime = System.currentTimeMillis()
            binding.viewPager.setCurrentItem(3, false)
            mainViewModel.multiPlayerTabVisibleLiveData.value = false
            return true
        }
        return false
    }

    /**
     * Leaving the screen is reported as "other" only after a 300 ms delay, cancelling any earlier
     * pending report first.
     */
    override fun onPause() {
        super.onPause()
        mainHandler.removeCallbacks(reportOtherRunnable)
        mainHandler.postDelayed(reportOtherRunnable, 300L)
    }

    /**
     * The pending "other" report is cancelled before super.onResume, so a short pause and resume
     * never reports.
     */
    override fun onResume() {
        mainHandler.removeCallbacks(reportOtherRunnable)
        super.onResume()
        
        // 更新 Tab 停留时长追踪
        currentTabIndex = binding.viewPager.currentItem
        // The timer restarts only if it was cleared, either by the delayed "other" report or by a
        // tab switch; otherwise the earlier start time keeps counting.
        if (tabEnterTime <= 0) {
            tabEnterTime = System.currentTimeMillis()
        }
        SystemBarHelper.INSTANCE.enableCutoutLayout(activity?.window)

        // Posted so the continue-play bar is tried after the root view has been laid out.
        binding.root.post{
            continuePlayController?.tryShow()
        }
    }

    /**
     * The ad check runs only when the flag turns true while the fragment is resumed and neither
     * dialog flag reports an open dialog; config init comes after the observer is in place.
     */
    private fun initHotSplashViewModel() {
        val splashAdViewModel = getFragmentViewModel(SplashAdViewModel::class.java)
        // 在 onViewCreated 中注册
        splashAdViewModel.b2FLiveData.observe(viewLifecycleOwner) { isB2FActive ->
            if (isB2FActive == true && isResumed) {
                // Both the dialog view model and the shared static flag are checked, so an ad
                // never covers a dialog tracked by either.
                if (dialogViewModel.dialogIsShow) {
                    return@observe
                }
                if (ShareViewModel.IS_DIALOG_SHOWING){
                    return@observe
                }
                splashAdViewModel.checkShowAD(requireActivity())
            }
        }
        splashAdViewModel.initSplashAdConfig()
    }


    /**
     * Built lazily once and then reused; each call receives the list passed by the current click
     * listener.
     */
    private var showPinGameListDialog: ((List<GameItem>) -> Unit)? = null

    /**
     * 更新浮窗图标
     * @param list  置顶游戏列表
     */
    private fun updateFloatIcon(list: List<GameItem>?) {
        // A null or empty pin list hides the whole floating container.
        if (list.isNullOrEmpty()) {
            binding.dragContainer.visibility = View.GONE
        } else {
            binding.dragContainer.visibility = View.VISIBLE
            // The icon shows at most the first three pinned games, while the dialog gets the full
            // list.
            binding.ivFloat.setGames(list.take(3))
            if (showPinGameListDialog == null) {
                showPinGameListDialog = { gameList ->
                    val pinGameListDialog = PinGameListDialog(requireContext(), gameList)
                    pinGameListDialog.setOnGameClick { gameItem ->
                        val isFreeGame = !TextUtils.equals(gameItem.gameType, "offline")
                        // Games whose gameType is exactly "offline" open as non-free; every other
                        // type, including null, opens as free.
                        GameLauncher.launchGame(
                            requireContext(),
                            gameItem,
                            shareViewModel,
                            OpenGameConfig.newBuilder().setFreeGame(isFreeGame).build()
                        )
                        pinGameListDialog.dismiss()
                    }
                    pinGameListDialog.setOnGameRemove { gameItem ->
                        shareViewModel.removePinGame(gameItem)
                    }
                    val sourceTab = when (binding.viewPager.currentItem) {
                        // These source names differ from getTabTrackName's ("tool" vs "tools",
                        // "personal" vs "profile"), so each report keeps its own mapping.
                        0 -> "home"
                        1 -> "interactive"
                        2 -> "tool"
                        3 -> "personal"
                        else -> ""
                    }
                    pinGameListDialog.setSourceTab(sourceTab)
                    pinGameListDialog.show()
                }
            }

            // The listener is replaced on every update so a click always opens the latest list; a
            // "show" event is reported each time a non-empty list arrives.
            binding.ivFloat.setOnClickListener {
                showPinGameListDialog?.invoke(list)
                reportPin("click")
            }
            reportPin("show")
        }
    }

    /**
     * 从远程配置读取多人游戏 Tab 图标地址与名称，预加载图标后更新 Tab icon。
     */
    private fun updateInteractiveIcon() {
        // Remote config read and JSON parsing run on the IO dispatcher; the image request switches
        // to Main.
        lifecycleScope.launch(Dispatchers.IO) {

            val multiTabConfig = RemoteConfig.getMultiplayerTabIcon()
            val jsonString = multiTabConfig ?: ""
            // The config is expected to look like {"url": ..., "name": ...}; a missing or
            // unparsable config falls to the blank pair and the method returns early.
            val initialIcon = try {
                val json = JSONObject(jsonString)
                json.optString("url") to json.optString("name")
            } catch (e: Exception) {
                "" to ""
            }
            val targetUrl = initialIcon.first
            val targetName = initialIcon.second
            if (targetUrl.isBlank()) return@launch
            // The name is stored before the download, so it is set even if the image later fails
            // to load.
            mainViewModel.multiTabIconName = targetName
            // 加载新图标
            withContext(Dispatchers.Main) {
                // Returns quietly if the fragment has been detached while the config was read.
                val context = context ?: return@withContext
                // 预加载新图标，完成后再更新 Tab icon
                val iconSize = DeviceInfo.dpToPx(44f, context)
                // The bitmap is preloaded at 44 dp square, the same size set as itemIconSize,
                // before the tab is touched, so a failed load leaves the current icon unchanged.
                ImageLoader.preload(context,targetUrl, iconSize,iconSize, object : RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>,
                        isFirstResource: Boolean,
                    ): Boolean {
                        // Returning false in both callbacks leaves Glide's normal handling in
                        // place.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        model: Any,
                        target: Target<Bitmap>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean,
                    ): Boolean {
                        // Uses the fragment's current context again, since the callback may fire
                        // after the fragment has been detached.
                        this@MainFragment.context?.resources?.let { resources ->
                            val selectedDrawable = StateListDrawable().apply {
                                val bitmapDrawable=BitmapDrawable(resources,resource)
                                // The same bitmap is set for checked and unchecked states, so
                                // selecting the tab does not change the icon.
                                addState(intArrayOf(-android.R.attr.state_checked), bitmapDrawable)
                                addState(intArrayOf(android.R.attr.state_checked), bitmapDrawable)
                            }
                            mainViewModel.multiTabIconName = targetName
                            // postValue hands the drawable to the multiTabIconLiveData observer in
                            // onViewCreated, which sets it on the menu item; since LiveData keeps
                            // the latest value, an icon posted before that observer exists is
                            // still applied.
                            mainViewModel.multiTabIconLiveData.postValue(selectedDrawable)
                        }
                        return false
                    }
                })
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Application-scoped, so pinned games, user info and the previously played game are shared
        // beyond this screen.
        shareViewModel = getApplicationScopeViewModel(ShareViewModel::class.java)
        // The bar asks whether the home page is current through a lambda, so it always reads the
        // pager's live position.
        continuePlayController = ContinuePlayBar(
            rootView = binding.root,
            outsideView = binding.continuePlayOutside,
            barView = binding.continuePlayBar.root,
            isHomeSelected = { binding.viewPager.currentItem == 0 }
        )
        binding.root.post {
            continuePlayController?.tryShow()
        }
        dialogViewModel = getActivityViewModel(DialogViewModel::class.java)
        dialogViewModel.setLifecycleOwner(this)
        // Must follow the dialogViewModel assignment above, because the ad observer reads
        // dialogViewModel.dialogIsShow.
        initHotSplashViewModel()
        mainViewModel.openMultiGameLiveData.observe(viewLifecycleOwner, Observer { gameItem ->
            openMultiGame(gameItem)
        })
        // Every icon change also reports an icon-show event.
        mainViewModel.multiTabIconLiveData.observe(viewLifecycleOwner, Observer { drawable ->
            bottomNavigationView?.menu?.findItem(R.id.L)?.icon = drawable
            mainViewModel.reportMultiTabIconShow()
        })
        // Result of requestNewcomerBenefit from openMultiGameWithUserInfo; a null gift or a
        // false/null success shows the task dialog instead of launching.
        mainViewModel.newComersBenefitResultLiveData.observe(viewLifecycleOwner, Observer { gift ->
            if (gift == null) {
                showTaskDialog()
                return@Observer
            }

            // Coins and the remaining gift count from the result are written into the shared user
            // info object, and postValue then notifies its other observers.
            val userInfo = shareViewModel.userInfoLiveData.value
            if (userInfo != null) {
                gift.coins?.let { userInfo.coins = it.toLong() }
                gift.dailyRemainingGiftCount?.let { userInfo.dailyRemainingGiftCount = it.toInt() }
                shareViewModel.userInfoLiveData.postValue(userInfo)
            }

            // On success the game launches from mainViewModel.lastClickGameItem with the detail
            // page skipped.
            when (gift.success) {
                true -> {
                    //请求成功后-跳转游戏
                    GameLauncher.launchGame(
                        requireContext(),
                        mainViewModel.lastClickGameItem,
                        shareViewModel,
                        OpenGameConfig.newBuilder().setSkipDetailPage(true).build()
                    )
                }

                false, null -> {
                    showTaskDialog()
                }

            }
        })


        // Dispatches each dialog request by type; most types are shown through
        // dialogViewModel.showDialog, while the history guide is added as a view and the
        // add-widget dialog is shown directly.
        dialogViewModel.dialogDataVM.observe(viewLifecycleOwner) { dialogData ->
            when (dialogData.dialogType) {
                // Friend-invite requests are accepted but show nothing.
                DialogType.FRIEND_INVITE -> {
                }

                // Tapping play in the loading dialog launches the same game with the homeIcon
                // source, matching the loading-layout click path in onCreateView.
                DialogType.INSTANTGAMECOMPLETE -> {
                    dialogData.gameItem?.let { gameItem ->
                        InstantLoadingDialog(requireContext(), gameItem).apply {
                            setLoadingListener(object :InstantLoadingDialog.LoadingListener{
                                override fun onClose() {

                                }

                                override fun onPlay() {
                                    gameItem.instantInfo?.gameSourceFrom="homeIcon"

                                    GameLauncher.launchGame(requireContext(), gameItem,  shareViewModel)
                                }

                            })
                            dialogViewModel.showDialog(this, dialogData.dialogType)
                        }
                    }
                }

                // The items are cast unchecked to shortcut data; the callback turns null parameter
                // values into empty strings before requesting the shortcuts.
                DialogType.SHORTCUT,DialogType.SHORTCUT_LIST -> {
                    dialogData.items?.let {
                        @Suppress("UNCHECKED_CAST")
                        ShortcutGuideDialog(requireContext(),
                            it as MutableList<ShortcutData>, dialogData.dialogType
                        )
                            .apply {
                                setCallback { list, params -> ShortcutUtils.requestShortcuts(list, params.mapValues { it.value.orEmpty() }) }
                            }
                            .also {
                                dialogViewModel.showDialog(it, dialogData.dialogType)
                            }
                    }
                }

                // A floating banner shows only when the request carries a banner item.
                DialogType.HOME_FLOAT -> {
                    dialogData.bannerItem?.let { bannerItem ->
                        FloatBannerDialog(requireContext(), bannerItem)
                            .also {
                                dialogViewModel.showDialog(it, dialogData.dialogType)
                            }
                    }
                }

                // The guide overlay targets the bottom-bar item whose id maps to the UserFragment
                // tab and is added to the activity content view, or to the decor view if the
                // content view is missing.
                DialogType.HISTORY_GUIDE -> {
                    // 找到底部 tab 的 view
                    val tabView = requireActivity().requireViewById<View>(R.id.N)
                    val window = requireActivity().window
                    val decorView = window.decorView
                    // 创建浮层
                    val parent =
                        decorView.findViewById<ViewGroup>(android.R.id.content) ?: decorView as ViewGroup
                    // Stored in the field so onBackPressed can remove it; the click listener also
                    // removes it and clears the field.
                    historyGuideLayout = HistoryGuideLayout(requireContext()).apply {
                        setTargetView(tabView)
                        // A false callback argument makes the overlay forward a click to the tab
                        // view after it removes itself.
                        setOnItemClickListener {
                            parent.removeView(historyGuideLayout)
                            if (!it) {
                                tabView.performClick()
                            }
                            historyGuideLayout = null
                        }
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    }
                    // The non-null assertion holds because the field was assigned one statement
                    // earlier on the main thread.
                    dialogViewModel.showView(parent, historyGuideLayout!!, dialogData.dialogType)

                }

                // On confirm, app-ops state is refreshed first; if isOpAllowed then reports true,
                // a toast is shown and the permission intent runs through
                // pinWidgetPermissionLauncher, otherwise the widget pin is requested at once.
                DialogType.ADD_WIDGET -> {
                    val dialog = AddWidgetDialog(requireContext()).apply {
                        setOnConfirmListener {
                            AppWidgetUtil.reportWidgetEvent("click", "home_back")
                            // 同步权限状态
                            ShortcutUtils.checkAppOpsState()

                            if (ShortcutUtils.isOpAllowed()) {
                                // 提示并跳转权限设置页
                                ToastUtil.makeText(requireContext(), R.string.s2, Toast.LENGTH_SHORT).show()
                                val intent = AppWidgetUtil.getPermissionIntent(requireContext())
                                intent?.let {
                                    // Nothing is launched if no permission intent is returned or
                                    // the launcher is not registered yet.
                                    pinWidgetPermissionLauncher?.launch(it)
                                }
                            } else {
                                // 请求添加 Widget
                                AppWidgetUtil.requestPinWidget(AppWidgetUtil.WidgetType.RECOMMEND)
                            }
                        }
                    }
                    dialog.show()
                }

                // Shown only on API 26 and later, and only for a previous game that neither
                // isGamePinned nor isShortcutPinned reports as already pinned.
                DialogType.SHORTCUT_PERMISSION ->{
                    val prePlayingGame = shareViewModel.prePlayingGame
                    val gameId = prePlayingGame?.gameId ?: ""
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (prePlayingGame != null && !ShortcutUtils.isGamePinned(gameId) && !ShortcutUtils.isShortcutPinned(gameId)) {
                            val context = requireContext()
                            val data = prePlayingGame.toShortcutData()
                            data.scene = "shortcut_single"
                            // 弹出快捷方式授权弹框
                            val dialog = ShortcutPermissionDialog(context, data)
                            // The listener skips all work if the fragment's context is gone or its
                            // activity is finishing.
                            dialog.setListener {
                                if (!ActivityStateHelper.isFinishingOrDestroyed(this@MainFragment.context)) {
                                    // When the permission is neither allowed nor ignored the
                                    // dialog adds the shortcut itself; otherwise the user is sent
                                    // to a permission editor.
                                    val allowed = ShortcutUtils.isOpAllowed() || ShortcutUtils.isOpIgnored()
                                    if (!allowed) {
                                        // 直接添加快捷方式
                                        dialog.addShortcut()
                                    }else{
                                        // 跳转 MIUI 权限编辑页
                                        try {
                                            // Explicit vendor component with this package name as
                                            // an extra; starting it throws if that activity is not
                                            // present.
                                            val intent = Intent("miui.intent.action.APP_PERM_EDITOR").apply {
                                                putExtra("extra_pkgname", requireContext().packageName)
                                                component = ComponentName(
                                                    "com.miui.securitycenter",
                                                    "com.miui.permcenter.permissions.PermissionsEditorActivity"
                                                )
                                            }
                                            startActivity(intent)
                                        } catch (e: Exception) {
                                            // 兜底：跳到系统应用详情
                                            val fallback = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                                this.data = Uri.fromParts("package", requireContext().packageName, null)
                                            }
                                            // Any failure above falls back to the standard
                                            // application-details settings screen for this
                                            // package.
                                            startActivity(fallback)
                                        }

                                    }
                                }
                            }
                            dialog.setLifecycleOwner(this@MainFragment)
                            dialogViewModel.showDialog(dialog, dialogData.dialogType)
                        }
                    }

                }
            }
        }

        // 弹框控制
        val isFirstLaunch = PrefHelper.firstShowGameCenter // 获取是否第一次弹出游戏中心

        // isFirstLaunch is read once, before the preference is cleared below, so later config
        // callbacks in this view still pass true.
        val configLoadedLiveData = mainViewModel.configLoadedLiveData
        // 检查是否显示提示弹框
        if (mainViewModel.configLoadedLiveData.value == true) {
            dialogViewModel.initDialogData(isFirstLaunch)
        }
        // Each config-loaded emission re-runs dialog setup and checks the AI game URL from the
        // local config.
        configLoadedLiveData.observe(viewLifecycleOwner) { loaded ->
            dialogViewModel.initDialogData(isFirstLaunch)
            val configData = ConfigData.localConfigData
            mainViewModel.checkAiUrlAvailability(configData?.aiGameUrl)
        }

        // The first-open event and widget refresh happen once, because the preference is set to
        // false right after.
        if (isFirstLaunch) {
            FirebaseReportHelper.report("app_first_open") // 应用首次打开上报
            PrefHelper.firstShowGameCenter = false
            AppWidgetUtil.refreshAllWidgets()
        }
        // Reported on every view creation while the shortcut app-op is in its default state.
        if (ShortcutUtils.isOpDefault()) {
            FirebaseReportHelper.report("shortcut_open")
        }

        // The start-page override applies only to launcher starts; isIAPUser forces page 2,
        // otherwise the saved root page is used.
        if (TextUtils.equals(LaunchState.launchSource, "launcher")) {
            val targetIndex = when {
                mainViewModel.isIAPUser.get() -> 2
                else -> PrefHelper.appRootPage
            }
            // Index 0 is skipped because home is already shown, and out-of-range saved values are
            // ignored.
            if (targetIndex > 0 && targetIndex < mFragmentList.size) {
                binding.viewPager.setCurrentItem(targetIndex, false)
                mainViewModel.multiPlayerTabVisibleLiveData.value = (targetIndex == 1)
                // 程序化选中后同步底部导航（避免显示与内容页不一致）
                isProgrammaticSelection = true
                // Setting selectedItemId calls onNavigationItemSelected, which does the tab timing
                // and page switch again; the flag around it stops that call from marking a tab
                // entry.
                bottomNavigationView?.selectedItemId = mFragmentList[targetIndex].id
                isProgrammaticSelection = false
            }
        }


        // Deep-link tab switch: the name is matched against ItemInfo.name ("home", "interactive",
        // "tools", "me"), and an unknown name changes nothing.
        mainViewModel.tabIndexLiveData.observe(viewLifecycleOwner) { targetName ->
            val targetItem = mFragmentList.find { TextUtils.equals(targetName, it.name) }
            targetItem?.let { item ->
                val intent = requireActivity().intent
                // The activity intent's query is copied into the target fragment's arguments as
                // strings. Example: ?source=push&id=7 gives a bundle with source="push" and
                // id="7".
                intent?.data?.let { uri ->
                    // 解析 query 参数为 Bundle
                    val params = Bundle().apply {
                        uri.queryParameterNames.forEach { key ->
                            putString(key, uri.getQueryParameter(key))
                        }
                    }
                    // 将参数传递给目标 Fragment
                    item.fragment.arguments = params
                }
            }

            // Same page switch and bar sync as the launcher path, guarded by the same
            // programmatic-selection flag.
            if (targetItem != null && targetItem.index in 0 until mFragmentList.size) {
                binding.viewPager.setCurrentItem(targetItem.index, false)
                mainViewModel.multiPlayerTabVisibleLiveData.value = (targetItem.index == 1)
                // 程序化选中后同步底部导航（避免显示与内容页不一致）
                isProgrammaticSelection = true
                bottomNavigationView?.selectedItemId = targetItem.id
                isProgrammaticSelection = false
            }
        }

        // 观察红点显隐变化，在图标右上角添加 / 移除小红点
        mainViewModel.showRedPointLiveData.observe(viewLifecycleOwner) { showRedPoint ->
            bottomNavigationView?.let { navView ->
                val itemView = navView.findViewById<FrameLayout?>(R.id.L) ?: return@observe
                // 先移除旧的红点
                itemView.findViewById<View>(R.id.M)?.let { oldDot ->
                    itemView.removeView(oldDot)
                }
                // Any old dot is removed first, so repeated true values never stack dots.
                if (showRedPoint == true) {
                    val dot = View(requireContext()).apply {
                        id = R.id.M
                        setBackgroundResource(R.drawable.x)
                    }
                    // An 8 dp dot sits at the top end of the multiplayer item. Example: a 96 x 80
                    // px item gets topMargin 10 and marginEnd 26 (96 x 0.28 = 26.88, truncated).
                    val dp8 = DeviceInfo.dpToPx(8f, requireContext())
                    val lp = FrameLayout.LayoutParams(dp8, dp8).apply {
                        topMargin = itemView.height / 8
                        marginEnd = (itemView.width * 0.28f).toInt()
                        gravity = Gravity.END
                    }
                    itemView.addView(dot, lp)
                }
            }
        }

        shareViewModel.pinedGamesLivedata.observe(viewLifecycleOwner){
            updateFloatIcon(it)
        }

        // 导航栏视图准备就绪后计算一次红点状态，若需显示则补刷出来
        bottomNavigationView?.post {
            mainViewModel.checkOrUpdateRedPoint(true)
        }

        // Registered here so it exists before the fragment starts; after the permission screen
        // returns, app-ops state is refreshed and the widget is pinned only if the op reports the
        // default state.
        pinWidgetPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            ShortcutUtils.checkAppOpsState()
            // 请求添加 Widget
            if (ShortcutUtils.isOpDefault()) {
                AppWidgetUtil.requestPinWidget(AppWidgetUtil.WidgetType.RECOMMEND)
            }
        }

        // Pinned games are loaded and the widget-added flag is synced only after the main view
        // model reports that init has finished.
        mainViewModel.initFinishLiveData.observe(viewLifecycleOwner){
            shareViewModel.loadPinGames()
            AppWidgetUtil.updateHasAddWidget(shareViewModel.hasUpdateAddWidget)
        }


    }

    /**
     * A null item returns without updating the debounce time; a call within 1000 ms of the last
     * accepted one is dropped. Example: accepted at t=5000, so a call at t=5600 is ignored and one
     * at t=6100 proceeds.
     */
    fun openMultiGame(gameItem: GameItem?) {

        Logger.log(TAG_OPEN_MULTI_GAME, "openMultiGame: $gameItem")

        if (gameItem == null) {
            return
        }

        if (System.currentTimeMillis() - lastClickTimeStamp < 1000){
            return
        }

        lastClickTimeStamp = System.currentTimeMillis()
        
        // With this remote flag on, items that carry a limit text are not opened.
        if(RemoteConfig.firstShowGameCenterFlag() && !gameItem.limitText.isNullOrEmpty()) {
            return
        }

        val newApFlag = RemoteConfig.firstShowGameCenterFlag()
        // The coin path applies only with the flag off and a positive coin cost; every other item
        // launches straight away.
        if(!newApFlag && gameItem.coins != null && gameItem.coins!! > 0) {

            // 检查 shareViewModel.userInfoLiveData.value 是否存在
            if (shareViewModel.userInfoLiveData.value != null) {
                // 存在则直接调用 openMultiGameWithUserInfo
                openMultiGameWithUserInfo(gameItem)
            } else {
                // One-shot observer: it removes itself on the first user-info value, so the game
                // opens once after ensureUserInfoLoaded supplies the data.
                val observer = object : Observer<UserInfo> {
                    override fun onChanged(value: UserInfo) {
                        shareViewModel.userInfoLiveData.removeObserver(this)
                        openMultiGameWithUserInfo(gameItem)
                    }
                }
                // 不存在则创建观察者并观察数据
                shareViewModel.userInfoLiveData.observe(viewLifecycleOwner, observer)

                // 触发用户信息加载
                mainViewModel.ensureUserInfoLoaded()

            }
        } else {
           Logger.log(TAG_OPEN_MULTI_GAME, "单机/免费游戏")
            GameLauncher.launchGame(requireContext(), gameItem,  shareViewModel)
        }
    }

    /**
     * Checks in order: enough coins launches the game; otherwise a remaining daily gift requests
     * the newcomer benefit, whose answer arrives in newComersBenefitResultLiveData.
     */
    private fun openMultiGameWithUserInfo(gameItem: GameItem) {
        val userInfo = shareViewModel.userInfoLiveData.value
        if (userInfo != null) {
            // Example: 120 coins against a cost of 80 launches at once; 50 coins with 2 gifts left
            // requests the benefit instead.
            if (userInfo.coins >= gameItem.coins!!) {
                Logger.log(TAG_OPEN_MULTI_GAME, "金币足够")
                GameLauncher.launchGame(requireContext(), gameItem,  shareViewModel)
                return
            } else {

                if (userInfo.dailyRemainingGiftCount > 0){
                    Logger.log(TAG_OPEN_MULTI_GAME, "dailyRemainingGiftCount: ${userInfo.dailyRemainingGiftCount}" )

                    mainViewModel.requestNewcomerBenefit(gameItem)
                    return

                }else{
                    // With no gifts left and LaunchState.index equal to 1, only the task dialog is
                    // shown; any other index, or missing user info, falls through to the reward
                    // check below.
                    if(LaunchState.index ==1 ){
                        showTaskDialog()
                        return
                    }

                }
            }

        }


        // A positive sign-in reward from local config shows the login-guide dialog instead of the
        // task dialog; a missing config counts as zero.
        val signInReward = (ConfigData.localConfigData)?.signInReward ?: 0
        if (signInReward > 0) {
            // 尝试将 false 改为 true，只有成功改变状态才继续
            if (!isDialogShowing.compareAndSet(false, true)) {
                return // 对话框已经在显示了，直接返回
            }
            MultiRewardDialog(
                requireContext(),
                type = MultiRewardDialogType.LOGIN_GUIDE,
                rewardCount = signInReward
            ).apply {
                stayCallback = {
                    doLogin("newuser_giuded")
                    dismiss()
                }

                // The flag is reset on every dismiss, including the one after the stay callback
                // starts login.
                setOnDismissListener {
                    isDialogShowing.set(false) // 对话框关闭时重置状态
                }
                show()
            }
            return
        }
        showTaskDialog()
    }

    /**
     * Tab names for stay-duration events; they match the position_after values passed from
     * onNavigationItemSelected.
     */
    private fun getTabTrackName(index: Int): String = when (index) {
        0 -> "home"
        1 -> "multiplayer"
        2 -> "tools"
        3 -> "profile"
        else -> ""
    }

    /**
     * 上报 Tab 停留时长事件。
     * @param leavingPosition 离开当前 Tab 后的去向（目标 Tab 名或 other）
     */
    private fun reportTabStayDuration(leavingPosition: String) {
        // A zero start time means the current stay was already reported or never started, so no
        // duplicate event is sent.
        if (tabEnterTime <= 0L) return
        val duration = System.currentTimeMillis() - tabEnterTime
        // Cleared right after measuring, so only the first of several competing reports (tab
        // switch or delayed "other") counts the stay.
        tabEnterTime = 0L
        FirebaseReportHelper.reportWithParams(
            "tabpage_stay_duration",
            mapOf(
                "tab" to getTabTrackName(currentTabIndex),
                "position_after" to leavingPosition,
                "duration" to duration.toString()
            )
        )
    }

    /**
     * LinkedHashMap keeps the parameters in insertion order: title, then event_type.
     */
    private fun reportPin(eventType: String,) {
        val params = LinkedHashMap<String, String>().apply {
            put("title", "pin_float_button")
            put("event_type", eventType)
        }
        FirebaseReportHelper.reportWithParams("pin_float", params)
    }

    /**
     * The tab name is only known for home and multiplayer; other pages send an empty name.
     */
    private fun showTaskDialog(){
        val tabName= when(binding.viewPager.currentItem) {
            0 -> "home"
            1->"multi_player"
            else->""
        }
        // Confirming navigates to the task destination with event_from set to game_task_popup.
        DiamondInsufficientDialog(requireContext(),tabName).apply {
            setCallback {
                val args = Bundle().apply {
                    putString("event_from","game_task_popup")
                }
                navigateToWithArgs(this@MainFragment, R.id.o, args)
            }
            show()
        }
    }

    // ViewPager2适配器
    private inner class TabPagerAdapter(fm: FragmentManager, lifecycle: Lifecycle) :
        FragmentStateAdapter(fm, lifecycle) {

        /**
         * Returns the instances already created in onCreateView instead of new ones, so position
         * must match the list index.
         */
        override fun createFragment(position: Int): Fragment = mFragmentList[position].fragment

        override fun getItemCount(): Int = mFragmentList.size
    }

}
