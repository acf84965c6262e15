/*
 * Shows a tab that lists installed games that can be boosted, plus two cleaning cards (memory and
 * garbage), a banner ad, an offline-game section and an add-widget button. onViewCreated gets the
 * view models, registers every LiveData observer and shows a loading view until the game list
 * arrives. The first onResume loads data and handles any pending "toolsId" argument, and
 * firstResume keeps that from running twice. Taps on the cleaning cards and on boosting go through
 * showShortcutDialogWithDismissOperation, which may first offer a shortcut dialog and runs the
 * real action only after it closes. Boost progress lives in each InstalledGameBean.speedState, and
 * the adapter redraws one row whenever it changes.
 */
package com.fenririx.play.accelerator

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.fenririx.gameturbo.InstalledGameBean
import com.fenririx.play.ShareViewModel
import com.fenririx.play.appwidget.AppWidgetUtil
import com.fenririx.play.appwidget.AppWidgetUtil.WidgetType
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.game.NoNetworkView
import com.fenririx.play.game.GameLauncher
import com.fenririx.play.game.ShortcutPermissionDialog
import com.fenririx.play.game.shortcut.ShortcutData
import com.fenririx.play.game.shortcut.ShortcutInfoConfig
import com.fenririx.play.game.shortcut.ShortcutUtils
import com.fenririx.play.helper.ActivityStateHelper
import com.fenririx.play.helper.DeviceInfo
import com.fenririx.play.helper.LottieHelper
import com.fenririx.play.home.GameItem
import com.fenririx.play.offline.inflateOfflineGameView
import com.fenririx.play.ui.base.BaseFragment
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.FragmentAcceleratorBinding
import app.miui.AppContextHolder
import soltezo.GameBoxFunctionUtils
import app.toast.SafeToast as ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import miuix.appcompat.app.AlertDialog

class AcceleratorFragment: BaseFragment<FragmentAcceleratorBinding>(R.layout.F) {

    private lateinit var shareViewModel: ShareViewModel
    private lateinit var bannerAdViewModel: AcceleratorBannerAdViewModel
    internal lateinit var acceleratorViewModel: AcceleratorViewModel
    internal lateinit var adapter: AcceleratorAdapter
    /**
     * Created lazily on the first memory clean and reused afterwards, so its sweep distance stays
     * the card width measured at that moment. It is cancelled by the oneKeyClean observer, onPause
     * and onDestroyView.
     */
    private var cleanMemoryAnimation: ObjectAnimator? = null
    private var cleanGarbageAnimation: ObjectAnimator? = null
    /**
     * Stays true until the first onResume and is set back to true in onDestroyView, so a recreated
     * view reloads data. setArguments also reads it: while false, a new bundle is handled at once;
     * while true, it waits for onResume.
     */
    private var firstResume = true
    private lateinit var loadingView: NoNetworkView
    /**
     * Time in ms of the last accepted add-widget click, used for a 3000 ms debounce.
     */
    private var lastClickAddWidgetTime = 0L
    private var pinWidgetPermissionLauncher: ActivityResultLauncher<Intent>? = null

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentAcceleratorBinding get() {
        return FragmentAcceleratorBinding::inflate
    }

    override fun addStatusBarMarginByToolBar() = true

    override fun initView() {
        // 18 dp converted to pixels once and shared by both cleaning cards.
        val radius = DeviceInfo.dpToPx(18f, requireContext())
        ActivityStateHelper.applyCornerRadius(binding.tvCleanMemoryCard,radius)
        binding.tvCleanMemoryCard.setOnClickListener {
            val title = AppContextHolder.getContext().getString(R.string.p)
            val iconBitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().resources, R.drawable.e1)
            // The fixed gameUid is also the value the accToolsLiveData observer matches to trigger
            // this click, and it is the key for the once-per-day and already-pinned checks.
            val data = ShortcutData(
                gameUid = "shortcut_memory",
                title = title,
                gameType = "TOOLS",
                imageBitmap = iconBitmap
            )
            // The block runs right away, or only after the shortcut dialog is dismissed when that
            // dialog is shown.
            showShortcutDialogWithDismissOperation(data) {
                binding.tvCleanMemoryAnimation.visibility = View.VISIBLE
                acceleratorViewModel.oneKeyClean()
                if (cleanMemoryAnimation == null) {
                    // The overlay sweeps from 0 across the card's full width, toward the left in
                    // RTL. For example, a 600 px card animates translationX from 0 to 600 (or
                    // -600) over 1500 ms and restarts until the result observer cancels it.
                    val offset = if (DeviceInfo.isRtl()) {
                        -binding.tvCleanMemoryCard.width
                    } else {
                        binding.tvCleanMemoryCard.width
                    }
                    cleanMemoryAnimation = ObjectAnimator.ofFloat(binding.tvCleanMemoryAnimation, "translationX", 0f, offset.toFloat()).apply {
                        duration = 1500L
                        repeatCount = ValueAnimator.INFINITE
                        repeatMode = ValueAnimator.RESTART
                    }
                }
                cleanMemoryAnimation?.start()
                binding.tvCleanMemoryDetail.text = getString(R.string.n)
                // The card is disabled so a second clean can't start while one runs. The
                // oneKeyCleanLiveData observer enables it again; onPause only stops the sweep.
                binding.tvCleanMemoryCard.isEnabled = false
                DeviceInfo.announceAccessibility(getString(R.string.n))
            }
        }
        ActivityStateHelper.applyCornerRadius(binding.tvCleanGarbageCard,radius)
        binding.tvCleanGarbageCard.setOnClickListener {
            val title = AppContextHolder.getContext().getString(R.string.q)
            val iconBitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().resources, R.drawable.g1)
            val data = ShortcutData(
                gameUid = "shortcut_cleanup",
                title = title,
                gameType = "TOOLS",
                imageBitmap = iconBitmap
            )
            // Same flow as the memory card, but it shows its progress text in the secondary title.
            showShortcutDialogWithDismissOperation(data) {
                binding.tvCleanGarbageAnimation.visibility = View.VISIBLE
                acceleratorViewModel.cleanGarbage()
                if (cleanGarbageAnimation == null) {
                    val offset = if (DeviceInfo.isRtl()) {
                        -binding.tvCleanGarbageCard.width
                    } else {
                        binding.tvCleanGarbageCard.width
                    }
                    cleanGarbageAnimation = ObjectAnimator.ofFloat(binding.tvCleanGarbageAnimation, "translationX", 0f, offset.toFloat()).apply {
                        duration = 1500L
                        repeatCount = ValueAnimator.INFINITE
                        repeatMode = ValueAnimator.RESTART
                    }
                }
                cleanGarbageAnimation?.start()
                binding.tvCleanGarbageTitleSec.text = getString(R.string.n)
                binding.tvCleanGarbageCard.isEnabled = false
                DeviceInfo.announceAccessibility(getString(R.string.n))
            }
        }
        adapter = AcceleratorAdapter()
        adapter.onRecommendClick = {
            GameLauncher.launchGame(requireContext(), it, shareViewModel)
        }
        binding.tvGameTurboRecycler.adapter = adapter
        binding.tvGameTurboRecycler.addItemDecoration(object : RecyclerView.ItemDecoration() {
            val offset = DeviceInfo.dpToPx(12f, requireContext())  // Top gap between items.
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // The first row gets no top gap and every later row gets 12 dp, for example 36 px
                // at density 3.
                val position = parent.getChildLayoutPosition(view)
                if (position == 0){
                    outRect.top = 0
                }else{
                    outRect.top = offset
                }
            } })

        adapter.setAdapterCallBack(object : AcceleratorAdapter.AcceleratorCallback {
            override fun onDetailClick(pItem: InstalledGameBean) {
                openGame(pItem.packageName)
                FirebaseReportHelper.reportWithParams(
                    "tool_use",
                    mapOf(
                        "event_type" to "click_app",
                        "game_package" to pItem.packageName
                    )
                )
            }

            override fun onStartBoost(pItem: InstalledGameBean) {
                startAccelerate(pItem)
            }

            // tItem is the game the user wants to boost and pItem is the one currently boosting;
            // showAlertDialog stops pItem and marks tItem only if the user confirms.
            override fun onSwitchBoost(tItem: InstalledGameBean, pItem: InstalledGameBean) {
                showAlertDialog(tItem, pItem)
            }

            override fun onStopBoost(pItem: InstalledGameBean) {
                showTurnOffDialog(pItem)
            }
        })
    }

    /**
     * This acts only while the loading container is visible, so later list emissions don't touch
     * the loading view again.
     */
    private fun hideLoadingView() {
        if (binding.loadingView.visibility == View.VISIBLE) {
            loadingView.setLoading(false)
            binding.loadingView.visibility = View.GONE
            binding.tvGameTurboRecycler.visibility = View.VISIBLE
        }
    }

    private fun observerEvent() {
        acceleratorViewModel.gameListLiveData.observe(viewLifecycleOwner) {
            hideLoadingView()
            // This runs after hideLoadingView, so an empty list overrides the recycler visibility
            // that hideLoadingView just set.
            if (it.isNullOrEmpty()){
                binding.tvAcceleratorNodata.visibility = View.VISIBLE
                binding.tvGameTurboRecycler.visibility = View.INVISIBLE
            }else{
                binding.tvAcceleratorNodata.visibility = View.GONE
                binding.tvGameTurboRecycler.visibility = View.VISIBLE
            }
            adapter.updateDatas(it)
            // If the shared flag is already true the button is refreshed now; otherwise an
            // observer waits for it to become true.
            val lastWidgetTime = shareViewModel.hasUpdateAddWidget.value
            if (lastWidgetTime == true) {
                updateAddWidgetBtn()
            } else {
                shareViewModel.hasUpdateAddWidget.observe(viewLifecycleOwner) { timestamp ->
                    if (timestamp == true) {
                        updateAddWidgetBtn()
                    }
                }
            }
        }
        // A null or empty result resets both texts. A non-empty result is shown as a toast and
        // plays the icon animation. Both paths stop the sweep and enable the card again.
        acceleratorViewModel.oneKeyCleanLiveData.observe(viewLifecycleOwner) {
            if (it.isNullOrEmpty()) {
                binding.tvCleanMemoryAnimation.visibility = View.GONE
                cleanMemoryAnimation?.cancel()
                binding.tvCleanMemoryTitle.text = getString(R.string.e)
                binding.tvCleanMemoryDetail.text = getString(R.string.p)
            }else{
                binding.tvCleanMemoryAnimation.visibility = View.GONE
                cleanMemoryAnimation?.cancel()
                binding.tvCleanMemoryDetail.text = getString(R.string.m)
                ToastUtil.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
                binding.tvCleanMemoryIcon.playAnimation()
            }
            binding.tvCleanMemoryCard.isEnabled = true
        }
        acceleratorViewModel.cleanGarbageLiveData.observe(viewLifecycleOwner) {
            if (it.isNullOrEmpty()) {
                binding.tvCleanGarbageAnimation.visibility = View.GONE
                cleanGarbageAnimation?.cancel()
                binding.tvCleanGarbageTitle.text = getString(R.string.d)
                binding.tvCleanGarbageTitleSec.text = getString(R.string.q)
            }else{
                binding.tvCleanGarbageAnimation.visibility = View.GONE
                cleanGarbageAnimation?.cancel()
                binding.tvCleanGarbageTitleSec.text = getString(R.string.m)
                ToastUtil.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
                binding.tvCleanGarbageIcon.playAnimation()
            }
            binding.tvCleanGarbageCard.isEnabled = true
        }
        acceleratorViewModel.accToolsLiveData.observe(viewLifecycleOwner) {
            // The ViewModel's string is matched against the cards' gameUid values, and
            // performClick sends it through the same shortcut-dialog path as a real tap.
            if (it == "shortcut_cleanup") {
                binding.tvCleanGarbageCard.performClick()
            } else if (it == "shortcut_memory") {
                binding.tvCleanMemoryCard.performClick()
            }
        }
        // Null means the request failed and only a toast is shown. If another game is already
        // boosting, the user is asked to switch; if it is the same game, nothing happens; if none
        // is boosting, the row is set to state 3 and redrawn.
        acceleratorViewModel.accLiveData.observe(viewLifecycleOwner) {
            if(it != null){
                val accBean = adapter.currentBoostingGame
                if (accBean != null) {
                    if(accBean != it) showAlertDialog(it, accBean)
                }else {
                    it.speedState = 3
                    adapter.notifyItemChanged(it.position, it)
                }
            }else{
                ToastUtil.makeText(requireContext(), R.string.i, Toast.LENGTH_SHORT).show()
            }
        }
        shareViewModel.scrollToTopVM.observe(viewLifecycleOwner) {
            // The check on isResumed lets a tab that isn't in front ignore scroll-to-top signals.
            if (this.isResumed && it == true) {
                if (adapter.itemCount > 0) {
                    binding.tvGameTurboRecycler.scrollToPosition(0)
                }
            }
        }
        bannerAdViewModel.bannerAdReadyLiveData.observe(viewLifecycleOwner) {
            // The container is cleared before each show so repeated ready signals don't stack ad
            // views.
            binding.adContainer.removeAllViews()
            bannerAdViewModel.showBannerAD(binding.adContainer)
            binding.adContainer.visibility = View.VISIBLE
        }
        shareViewModel.offlineGameList.observe(viewLifecycleOwner) {
            // The offline section is shown only while this tab is resumed and there is at least
            // one offline game.
            if (this.isResumed && !it.isNullOrEmpty()) {
                showOfflineGame(it)
            }
        }
        acceleratorViewModel.networkEnableLiveData.observe(viewLifecycleOwner) {
            if (true == it) {
                binding.offlineLayout.visibility = View.GONE
            } else {
                // Assigning the LiveData its own current value makes the offlineGameList observer
                // fire again, which reveals the offline section when the network is off.
                if (!shareViewModel.offlineGameList.value.isNullOrEmpty()) {
                    shareViewModel.offlineGameList.value = shareViewModel.offlineGameList.value
                }
            }
        }
    }

    /**
     * Caches the inflated offline section once inflateOfflineGameView reports it; onDestroyView
     * clears it because it belongs to the old view.
     */
    private var offlineGameView: View? = null

    private fun showOfflineGame(it: List<GameItem>) {
        val offlineGameView = this.offlineGameView
        // Once inflated, the section is only made visible again, so a later list is not applied to
        // it.
        if (offlineGameView != null) {
            offlineGameView.visibility = View.VISIBLE
            return
        }
        binding.offlineLayout.inflateOfflineGameView(it, "offline_tool", { view -> this.offlineGameView = view }, { gameItem ->
            GameLauncher.launchGame(requireContext(), gameItem, shareViewModel)
        })
    }

    override fun onDestroyView() {
        LottieHelper.removeLottieUpdateListener(binding.tvCleanMemoryIcon)
        if (binding.tvCleanMemoryIcon.isAnimating) binding.tvCleanMemoryIcon.cancelAnimation()
        LottieHelper.removeLottieUpdateListener(binding.tvCleanGarbageIcon)
        if (binding.tvCleanGarbageIcon.isAnimating) binding.tvCleanGarbageIcon.cancelAnimation()
        // Resetting firstResume makes the next view's first onResume reload data and read
        // arguments again.
        firstResume = true
        cleanMemoryAnimation?.cancel()
        cleanGarbageAnimation?.cancel()
        offlineGameView = null
        adapter.releaseAnim(binding.tvGameTurboRecycler)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        if (binding.tvCleanMemoryIcon.isAnimating) {
            binding.tvCleanMemoryIcon.cancelAnimation()
        }
        if (binding.tvCleanGarbageIcon.isAnimating) {
            binding.tvCleanGarbageIcon.cancelAnimation()
        }
        // Only the sweeps are stopped here; the cards stay disabled until the ViewModel posts a
        // clean result.
        cleanMemoryAnimation?.cancel()
        cleanGarbageAnimation?.cancel()

        // Hidden while paused; onResume makes it visible again and calls initAD.
        binding.adContainer.visibility = View.INVISIBLE
    }

    private fun showAlertDialog(tItem: InstalledGameBean, pItem: InstalledGameBean) {
        AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.a))
            .setPositiveButton(getString(R.string.c)) { _, _ ->
                stopAccelerate(pItem)
                // pItem is cleared first, then the target row gets state 3 and is redrawn by its
                // stored position.
                tItem.speedState = 3
                adapter.notifyItemChanged(tItem.position, tItem)
            }
            .setNegativeButton(getString(R.string.b), null)
            .create()
            .show()
    }

    /**
     * While this dialog is up, the shared IS_DIALOG_SHOWING flag is true; dismissing it sets the
     * flag back to false. Showing, opening and cancelling each report an event with the package
     * name.
     */
    internal fun showGameOpenDialog(item: InstalledGameBean){
        AlertDialog.Builder(requireContext())
            .setIcon(item.appIcon)
            .setTitle(getString(R.string.e0))
            .setMessage(getString(R.string.d0))
            .setPositiveButton(getString(R.string.c0)) { _, _ ->
                openGame(item.packageName)
                acceleratorViewModel.reportEvent("open", item.packageName)
            }.setNegativeButton(getString(R.string.b0)) { _, _ ->
                acceleratorViewModel.reportEvent("cancel", item.packageName)
            }.setOnDismissListener {
                ShareViewModel.IS_DIALOG_SHOWING = false
            }.create().show()
        ShareViewModel.IS_DIALOG_SHOWING = true
        acceleratorViewModel.reportEvent("show", item.packageName)

    }

    /**
     * Any exception thrown while finding or starting the launch intent is caught and dropped, so
     * the tap simply does nothing.
     */
    private fun openGame(packageName: String) {
        try {
            val intent: Intent? =
                requireContext().packageManager.getLaunchIntentForPackage(
                    packageName
                )
            requireContext().startActivity(intent)
        } catch (e: Exception) {

        }
    }

    private fun stopAccelerate(item: InstalledGameBean) {
        // Passing the item as payload lets the adapter redraw just that row in place.
        item.speedState = 0
        adapter.notifyItemChanged(item.position, item)
    }

    /**
     * Builds an auto-pinning shortcut that uses the game's icon and a fixed cover image. After the
     * optional dialog, the row moves to state 1, the current app is force-stopped off the main
     * thread and the code waits 1500 ms. Then, on Main, the row moves to state 2 and the open-game
     * dialog is offered.
     */
    private fun startAccelerate(item: InstalledGameBean) {
        val iconBitmap = item.appIcon
        val data = ShortcutData(
            gameUid = item.packageName,
            title = item.appName,
            gameType = "TOOLS",
            coverResId = R.drawable.f1
        ).apply {
            imageDrawable = iconBitmap
            autoPin = true
        }
        showShortcutDialogWithDismissOperation(data) {
            item.speedState = 1
            adapter.notifyItemChanged(item.position, item)
            // lifecycleScope ties this job to the fragment's lifecycle, so destroying the fragment
            // cancels the wait.
            lifecycleScope.launch(Dispatchers.Default) {
                GameBoxFunctionUtils.forceStopCurrentApp(AppContextHolder.getContext())
                delay(1500)
                withContext(Dispatchers.Main) {
                    // Only the UI step checks whether the activity is finishing; the two reports
                    // below still run on Dispatchers.Default either way.
                    if (!ActivityStateHelper.isFinishingOrDestroyed(activity)){
                        item.speedState = 2
                        adapter.notifyItemChanged(item.position, item)
                        showGameOpenDialog(item)
                    }
                }
                FirebaseReportHelper.reportWithParams(
                    "tool_use",
                    mapOf(
                        "event_type" to "click_speed",
                        "game_package" to item.packageName
                    )
                )
                acceleratorViewModel.accEvent("acceleration","success",0,0,item.packageName)
            }
        }
    }

    private fun showShortcutDialogWithDismissOperation(data: ShortcutData, block: (() -> Unit)?) {
        // The shortcut dialog appears only if this uid wasn't clicked today, touch exploration is
        // off, shortcuts are enabled, the op is in its default state, the config allows the dialog
        // and the shortcut isn't pinned yet. In every other case the action runs at once.
        if (!acceleratorViewModel.checkAccClickToday(data.gameUid) && !DeviceInfo.isTouchExplorationEnabled() &&
            ShortcutUtils.shortcutEnabled && ShortcutUtils.isOpDefault() && ShortcutInfoConfig.isShortcutDialogEnabled()
            && !ShortcutUtils.isShortcutPinned(data.gameUid)
        ) {
            val context = requireContext()
            val dialog = ShortcutPermissionDialog(context, data)
            dialog.setListener {
                // If the host is finishing, the confirm tap does nothing and the dialog stays
                // open.
                if (ActivityStateHelper.isFinishingOrDestroyed(this@AcceleratorFragment.context)) return@setListener
                dialog?.addShortcut()
                dialog?.dismiss()
            }
            // The action runs on any dismissal, whether the user added the shortcut or closed the
            // dialog.
            dialog.setOnDismissListener {
                block?.invoke()
            }
            dialog.show()
        } else {
            block?.invoke()
        }
    }

    override fun onResume() {
        super.onResume()
        // Data loading, the page-view report and argument handling run once per view, while the
        // ad, network check and widget button refresh on every resume.
        if (firstResume) {
            firstResume = false
            acceleratorViewModel.loadData()
            FirebaseReportHelper.reportWithParam("imp_game_pageview", "tab", "tool")
            acc(arguments)
        }
        binding.adContainer.visibility = View.VISIBLE
        bannerAdViewModel.initAD()
        acceleratorViewModel.checkNetworkEnable()
        updateAddWidgetBtn()
    }

    private fun showTurnOffDialog(item: InstalledGameBean) {
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.g))
            .setPositiveButton(getString(R.string.h)) { _, _ ->
                stopAccelerate(item)
            }
            .setNegativeButton(getString(R.string.f), null)
            .create()
            .show()
    }

    /**
     * The toolsId is passed to the ViewModel and the arguments are then cleared so it isn't
     * replayed. Clearing them goes back through setArguments with null, and acc ignores a null
     * bundle.
     */
    private fun acc(bundle: Bundle?) {
        if (null != bundle){
            val toolsId = bundle.getString("toolsId")
            if (toolsId != null){
                acceleratorViewModel.accelerator(toolsId)
                arguments = null
            }
        }
    }

    /**
     * Before the first resume, a new bundle is only stored and handled in onResume; after it, the
     * bundle is handled at once.
     */
    override fun setArguments(bundle: Bundle?) {
        super.setArguments(bundle)
        if (!firstResume) {
            acc(bundle)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view models must exist before observerEvent, because every observer it registers
        // reads them.
        shareViewModel = getApplicationScopeViewModel(ShareViewModel::class.java)
        bannerAdViewModel = getFragmentViewModel(AcceleratorBannerAdViewModel::class.java)
        acceleratorViewModel = getFragmentViewModel(AcceleratorViewModel::class.java)
        observerEvent()
        loadingView = NoNetworkView(requireContext(), null)
        // Loading is shown only when no game list is cached yet, for example on the first visit
        // rather than after view recreation.
        if (acceleratorViewModel.gameListLiveData.value.isNullOrEmpty()) {
            showLoadingView()
        }

        // Add widget
        binding.ivAddWidget.setOnClickListener {
            // Clicks within 3000 ms of the last accepted one are ignored; Math.abs also covers a
            // clock that moved backward.
            if (Math.abs(System.currentTimeMillis() - lastClickAddWidgetTime) < 3000) {
                return@setOnClickListener
            }
            ShortcutUtils.checkAppOpsState()
            // If the op is allowed, a toast is shown and the permission screen is opened, and the
            // result callback below pins the widget. Otherwise pinning is requested directly.
            // Either way the button is hidden.
            if (ShortcutUtils.isOpAllowed()) {
                ToastUtil.makeText(requireContext(), R.string.s2, Toast.LENGTH_SHORT).show()
                val permissionIntent = AppWidgetUtil.getPermissionIntent(requireContext())
                if (permissionIntent != null) {
                    pinWidgetPermissionLauncher?.launch(permissionIntent)
                }
            } else {
                AppWidgetUtil.requestPinWidget(WidgetType.ACCELERATOR)
            }
            binding.ivAddWidget.visibility = View.GONE
            lastClickAddWidgetTime = System.currentTimeMillis()
            AppWidgetUtil.reportWidgetEvent("click", "tool_page")
        }
        pinWidgetPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                // The op state is checked again after returning, and the widget is pinned only if
                // the op is now in its default state.
                ShortcutUtils.checkAppOpsState()
                if (ShortcutUtils.isOpDefault()) {
                    AppWidgetUtil.requestPinWidget(WidgetType.ACCELERATOR)
                    binding.ivAddWidget.visibility = View.GONE
                }
            }
    }

    private fun updateAddWidgetBtn() {
        // The button is shown, and a "show" event reported, whenever pinning is supported and the
        // accelerator widget isn't enabled; onResume calls this each time.
        if (AppWidgetUtil.isPinWidgetSupportedCached()
            && !AppWidgetUtil.isWidgetEnabled(WidgetType.ACCELERATOR)
        ) {
            binding.ivAddWidget.visibility = View.VISIBLE
            AppWidgetUtil.reportWidgetEvent("show", "tool_page")
        } else {
            binding.ivAddWidget.visibility = View.GONE
        }
    }

    private fun showLoadingView() {
        // The parent check adds the loading view's root only once, so repeated calls don't insert
        // it twice.
        if (null == loadingView.rootView.parent) {
            loadingView.rootView.setBackgroundColor(Color.TRANSPARENT)
            binding.loadingView.addView(loadingView.rootView)
        }
        binding.loadingView.visibility = View.VISIBLE
        binding.tvGameTurboRecycler.visibility = View.INVISIBLE
        loadingView.setLoading(true)
    }

}
