/*
 * Drives the personal tab: login state, avatar and frame, friend id, an optional remote-configured
 * banner, a pager of favourite, history and optional AI game pages, and an add-widget button.
 * initView and updateWidgetButton route clicks to onClick, and onViewCreated sets up the view
 * models, the observers and the permission launcher. The pager is built only on the first resume
 * after each view creation, because onDestroyView resets firstResume. Arguments that arrive later
 * select a tab through setArguments. Whether the widget button shows is worked out by
 * updateShowWidgetButton, fed by the favourites page's count callback, the hasUpdateAddWidget flag
 * and every resume.
 */
package com.fenririx.play.profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import com.google.android.material.tabs.TabLayoutMediator
import com.fenririx.play.MainViewModel
import com.fenririx.play.ShareViewModel
import com.fenririx.play.aiGames.AiGamesFragment
import com.fenririx.play.appwidget.AppWidgetUtil
import com.fenririx.play.favourite.FavouriteDetailFragment
import com.fenririx.play.favourite.FavouriteDetailViewModel
import com.fenririx.play.favourite.FavouritePageAdapter
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.game.shortcut.ShortcutUtils
import com.fenririx.play.helper.ClipboardHelper
import com.fenririx.play.helper.SystemBarHelper
import com.fenririx.play.interactive.MultiPlayerFragment
import com.fenririx.play.helper.applyPressEffect
import com.fenririx.play.ui.base.BaseFragment
import com.fenririx.play.binding.navigateTo
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.FragmentUserBinding
import app.toast.SafeToast as ToastUtil
import app.account.IMEngine
import app.image.AnimationControl
import app.image.ImageLoader
import kotlin.math.abs

class UserFragment : BaseLoginFragment<FragmentUserBinding>(R.layout.Z) {
    private lateinit var shareViewModel: ShareViewModel
    private lateinit var mainViewModel: MainViewModel
    /**
     * Assigned in onViewCreated and stays null until then; launching through it is a no-op while
     * null.
     */
    private var pinWidgetPermissionLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Set only on the direct pin path and never reset, so after that updateWidgetButton(true)
     * returns early for the rest of this fragment's life.
     */
    private var hasRequestPinWidget = false
    /**
     * Starts at 0, so the first tap is always far more than three seconds away and passes the
     * debounce.
     */
    private var lastClickAddWidgetTime = 0L

    /**
     * Last favourites count reported; while null, updateShowWidgetButton leaves the button
     * untouched.
     */
    private var favGameCount: Int? = null
    private var firstShowAddWidget = true
    /**
     * True until the first onResume of each view; gates the pageview report, banner show tracking
     * and pager setup.
     */
    private var firstResume = true

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentUserBinding
        get() = FragmentUserBinding::inflate

    override fun initView() {
        binding.ivMeBg.isVisible = !SystemBarHelper.INSTANCE.isNightMode()
        binding.tvSet.setOnClickListener(this)
        binding.tvLogin.setOnClickListener(this)
        binding.tvName.setOnClickListener(this)
        binding.ivAvatar.setOnClickListener(this)
        binding.ivBanner.setOnClickListener(this)


        // The container is made visible only for an enabled config; that visibility later decides
        // whether banner animation is toggled and the show is tracked.
        RemoteConfig.getResourcePositionConfig()?.personalBanner?.let {
            if (it.isEnabled()) {
                binding.bannerContainer.isVisible = true
                ImageLoader.loadWithPlaceholder(it.imgUrl, binding.ivBanner, R.drawable.d0)
            }
        }

        // Pushes the header below the status bar; skipped when the params are not margin params.
        binding.meHeader.layoutParams?.let {
            (it as? ViewGroup.MarginLayoutParams)?.topMargin = SystemBarHelper.INSTANCE.getStatusBarHeight(requireActivity())
        }

        binding.tvLogin.applyPressEffect()
    }

    override fun onClick(v: View) {
        when(v.id) {
            // These three ids share one handler, passing the same source tag to onClickAvatar.
            R.id.T6, R.id.b7, R.id.L1 -> {
                onClickAvatar("personal_tab_button")
            }

            R.id.T1 -> {
                // Set before the deeplink opens, so the source tag is already in place when the
                // link is handled.
                MultiPlayerFragment.pendingComeFrom = "personal_banner"
                RemoteConfig.getResourcePositionConfig()?.personalBanner?.openDeeplink()
            }

            R.id.Q7 -> {
                navigateTo(this, R.id.n)
            }

            R.id.K1 -> {
               onAddWidgetClick()
            }
        }
    }

    override fun onDestroyView() {
        // Reset so the next view rebuilds the pager on its new binding and reports the pageview
        // again.
        firstResume = true
        super.onDestroyView()
    }

    /**
     * Null means logged out: the login button shows with a placeholder name and avatar. When
     * logged in, the login button is INVISIBLE rather than GONE, so it keeps its layout space, and
     * a null name falls back to the placeholder.
     */
    override fun onUserInfoUpdate(userInfo: MiUserInfo?) {
        if (userInfo == null) {
            binding.tvLogin.visibility = View.VISIBLE
            binding.tvName.text = getString(R.string.Q1)
            binding.ivAvatar.setImageResource(R.drawable.X0)
        }
        else {
            binding.tvLogin.visibility = View.INVISIBLE
            binding.tvName.text = userInfo.name ?: getString(R.string.Q1)
            ImageLoader.loadCircle(userInfo.avatar, binding.ivAvatar, R.drawable.X0)
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops banner animation while paused; onResume restarts it under the same visibility
        // check.
        if (binding.bannerContainer.isVisible) {
            AnimationControl.setAnimationRunning(binding.ivBanner, false)
        }
    }

    override fun onResume() {
        super.onResume()
        binding.tvFid.apply {
            // The label shows only for a non-empty id. The click handler reads friendId again at
            // tap time instead of reusing fid.
            val fid = IMEngine.getInstance().userInfo.friendId
            if (fid.isNullOrEmpty()) {
                visibility = View.GONE
            } else {
                text = getString(R.string.A0,IMEngine.getInstance().userInfo.friendId)
                visibility = View.VISIBLE
                setOnClickListener {
                    ClipboardHelper.copyWithFeedback(requireContext(), IMEngine.getInstance().userInfo.friendId)
                }
            }
        }

        if (binding.bannerContainer.isVisible) {
            AnimationControl.setAnimationRunning(binding.ivBanner, true)
        }
        if (firstResume) {
            firstResume = false
            FirebaseReportHelper.reportWithParam("imp_game_pageview","tab","personal")
            if (binding.bannerContainer.isVisible) {
                RemoteConfig.getResourcePositionConfig()?.personalBanner?.trackShow()
            }
            initViewPager()
        }
        // Runs on every resume, so a widget added or removed while away is reflected.
        updateShowWidgetButton()
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // Before the first resume the pager does not exist yet, and initViewPager applies the
        // arguments itself.
        if (!firstResume) {
            checkArguments(args)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        shareViewModel = getApplicationScopeViewModel(ShareViewModel::class.java)

        mainViewModel = getActivityViewModel(MainViewModel::class.java)

        shareViewModel.userInfoLiveData.observe(viewLifecycleOwner) {
            if (it.currentAvatarFrame.isNullOrEmpty()) {
                binding.ivAvatarFrame.visibility = View.GONE
            } else {
                binding.ivAvatarFrame.visibility = View.VISIBLE
                ImageLoader.load(it.currentAvatarFrame, binding.ivAvatarFrame)
            }
        }

        // Only true values refresh the button; false is ignored.
        shareViewModel.hasUpdateAddWidget.observe(viewLifecycleOwner) {
            if (it) {
                updateShowWidgetButton()
            }
        }

        // Registered in onViewCreated, before the fragment starts, as the Activity Result API
        // requires. On return, app-ops state is read again and the widget is pinned only if the op
        // is now in its default state.
        pinWidgetPermissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            ShortcutUtils.checkAppOpsState()
            if (ShortcutUtils.isOpDefault()) {
                AppWidgetUtil.requestPinWidget(AppWidgetUtil.WidgetType.FAVOURITE_AND_HISTORY)
                updateWidgetButton(false)
            }
        }
    }

    private fun checkArguments(args: Bundle?) {
        args?.let {
            // The page index arrives as a string. With three pages, "1" selects the history tab,
            // while "3", "-1" or "abc" are ignored. With no adapter the bound is 0, so nothing is
            // selected.
            it.getString("fav_page")?.toIntOrNull()?.let { favPage ->
                if (favPage >= 0 && favPage < (binding.favPager.adapter?.itemCount ?: 0)) {
                    binding.favTab.getTabAt(favPage)?.select()
                    binding.favPager.setCurrentItem(favPage)
                }
            }
        }
    }

    private fun initViewPager() {
        val favFragment = FavouriteDetailFragment().apply {
            arguments = Bundle().apply {
                putInt("PAGE_TYPE", FavouriteDetailViewModel.TYPE_FAV)
            }
            // If hasUpdateAddWidget is already true, the button is refreshed at once. Otherwise
            // the count is only stored and applied on the next resume or when the flag turns true.
            onUpdateCallback = { count ->
                if (shareViewModel.hasUpdateAddWidget.value == true) {
                    updateShowWidgetButton(count)
                } else {
                    favGameCount = count
                }
            }
        }

        val historyFragment = FavouriteDetailFragment().apply {
            arguments = Bundle().apply {
                putInt("PAGE_TYPE", FavouriteDetailViewModel.TYPE_HISTORY)
            }
        }

        val fragment = mutableListOf<BaseFragment<*>>(favFragment, historyFragment)
        // The AI page joins the initial list when its URL is already known; otherwise the observer
        // below adds it later.
        if (mainViewModel.aiGameUrlLiveData.value != null) {
            fragment.add(AiGamesFragment())
        }
        val adapter = FavouritePageAdapter(this, fragment)
        binding.favPager.adapter = adapter

        mainViewModel.aiGameUrlLiveData.observe(viewLifecycleOwner) { aiUrl ->
            if (aiUrl != null && fragment.size < 3) {
                adapter.addFragment(AiGamesFragment())
            }
        }

        // Titles follow the page order built above; any position past 2 gets no text.
        TabLayoutMediator(binding.favTab, binding.favPager) { tab, position ->
            when (position) {
                0 -> tab.text = getString(R.string.k1)
                1 -> tab.text = getString(R.string.O0)
                2 -> tab.text = getString(R.string.o)
            }
        }.attach()

        // Runs after the adapter is set, because the range check needs its item count.
        checkArguments(arguments)
    }

    private fun onAddWidgetClick() {
        // Ignore repeated taps within three seconds
        if (abs(System.currentTimeMillis() - lastClickAddWidgetTime) < 3000) {
            return
        }
        // Refreshes app-ops state before the isOpAllowed check reads it.
        ShortcutUtils.checkAppOpsState()
        // When the op is allowed, a toast shows and the permission intent is launched, and the
        // launcher callback finishes the pin. Otherwise the widget is pinned directly.
        if (ShortcutUtils.isOpAllowed()) {
            ToastUtil.makeText(requireContext(), R.string.s2, Toast.LENGTH_SHORT).show()
            AppWidgetUtil.getPermissionIntent(requireContext())?.let {
                pinWidgetPermissionLauncher?.launch(it)
            }
        } else {
            hasRequestPinWidget = true
            AppWidgetUtil.requestPinWidget(AppWidgetUtil.WidgetType.FAVOURITE_AND_HISTORY)
            updateWidgetButton(false)
        }
        // The hint and the debounce timestamp are updated only for taps that pass the three-second
        // check.
        binding.tvAddWidget.visibility = View.GONE
        lastClickAddWidgetTime = System.currentTimeMillis()
        AppWidgetUtil.reportWidgetEvent("click", "personal")
    }

    private fun updateShowWidgetButton(favGameCount: Int? = null) {
        // Returns before storing a passed count when pinning is unsupported.
        if (!AppWidgetUtil.isPinWidgetSupportedCached()) {
            return
        }
        if (favGameCount != null) {
            this.favGameCount = favGameCount
        }
        this.favGameCount?.let {
            // For example, a count of 5 with no favourites widget enabled shows the button, while
            // a count of 1, or an enabled widget, hides it.
            if (it >= 2 && !AppWidgetUtil.isWidgetEnabled(AppWidgetUtil.WidgetType.FAVOURITE_AND_HISTORY)) {
                updateWidgetButton(true)
            } else {
                updateWidgetButton(false)
            }
        }
    }

    private fun updateWidgetButton(show: Boolean) {
        if (show) {
            if (hasRequestPinWidget) return
            binding.ivAddWidget.run {
                visibility = View.VISIBLE
                setOnClickListener(this@UserFragment)
            }
            // The hint and the "show" event happen only the first time per fragment instance,
            // because firstShowAddWidget is never reset.
            if (firstShowAddWidget) {
                binding.tvAddWidget.visibility = View.VISIBLE
                firstShowAddWidget = false
                AppWidgetUtil.reportWidgetEvent("show", "personal")
            } else {
                binding.tvAddWidget.visibility = View.GONE
            }

        } else {
            binding.ivAddWidget.visibility = View.GONE
            binding.tvAddWidget.visibility = View.GONE
        }
    }
}
