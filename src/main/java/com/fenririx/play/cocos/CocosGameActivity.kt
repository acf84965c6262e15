/*
 * Hosts a Cocos game inside a navigation host. onCreate runs initView, which sets up the nav
 * controller, cutout mode, a per-process WebView data directory and a keyboard layout listener,
 * and then initData. initData gets CocosGameLoadingViewModel and fills it from the launch extras
 * unless a restored instance already holds data. The ViewModel's cpkInfoLiveData sets the recents
 * task label and is saved under "game_info". A new intent reports the duration, reloads the data
 * and pops the running-game fragment; onDestroy removes the listener, reports the duration and
 * cancels the ViewModel.
 */
package com.fenririx.play.cocos

import android.app.ActivityManager
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.webkit.WebView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.findNavController
import com.fenririx.play.cocos.entity.CPKInfo
import com.fenririx.play.helper.ScreenHelper
import com.fenririx.play.ui.base.BaseActivity
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.ActivityCocosGameBinding

open class CocosGameActivity :BaseActivity<ActivityCocosGameBinding>(R.layout.activity_cocos_game) {
    private lateinit var gameLoadingViewModel: CocosGameLoadingViewModel

    private lateinit var navController: NavController

    private var screenHeight = 0

    /**
     * The keyboard counts as shown when the root view is taller than the visible frame by more
     * than a quarter of the screen height; for example, with root 2000 and visible 1200, the
     * difference of 800 is above 500.
     */
    private val keyboardVisibleListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        private var keyboardVisible = false

        override fun onGlobalLayout() {
            val r = Rect()
            binding.rootLayout.getWindowVisibleDisplayFrame(r)
            val heightDiff =
                binding.rootLayout.rootView.height - (r.bottom - r.top)
            if (heightDiff > screenHeight / 4) {
                // 视为软键盘弹出
                if (!keyboardVisible) {
                    keyboardVisible = true
                }
            } else if (keyboardVisible) {
                keyboardVisible = false
            }
        }
    }

    private fun initData(savedInstanceState: Bundle?) {

        // The ViewModel outlives configuration changes, so it may already hold data when the
        // activity is recreated.
        gameLoadingViewModel = ViewModelProvider(this)[CocosGameLoadingViewModel::class.java]

        gameLoadingViewModel.cpkInfoLiveData.observe(this) {
            // The game name becomes the label of this task in the recents screen.
            if (it != null) setTaskDescription(ActivityManager.TaskDescription(it.name))
        }

        // A restored instance that kept its ViewModel with data is not filled again from the
        // launch intent.
        if (savedInstanceState?.getParcelable<CPKInfo?>("game_info") != null &&
            gameLoadingViewModel.cpkInfoLiveData.value != null
        ) {
            return
        }

        // Reached on a fresh start, or on a restore where the ViewModel has no data.
        gameLoadingViewModel.initData(intent?.extras)
    }

    private fun initView() {
        navController =
            findNavController(R.id.tabNavigation)

        // Both the cutout mode and WebView.setDataDirectorySuffix need API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attributes = window.attributes
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = attributes

            // The data directory suffix can be set only once per process, before any WebView is
            // used, so the pid map makes only the first call in a process set it.
            val pid = android.os.Process.myPid()
            try {
                val setting = CocosGameEnv.Companion
                if (!setting.processes.containsKey(pid)) {
                    setting.processes[pid] = true
                    WebView.setDataDirectorySuffix(pid.toString())
                }
            } catch (e: Exception) {
                // If setting the suffix throws, for example because WebView is already in use, the
                // pid is removed from the map so a later call can try again.
                CocosGameEnv.Companion.processes.remove(pid)
            }
        }

        binding.rootLayout.viewTreeObserver.addOnGlobalLayoutListener(
            keyboardVisibleListener
        )
        // The keyboard listener compares against this value.
        screenHeight = ScreenHelper.getScreenHeight(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData(savedInstanceState)
    }

    override fun onDestroy() {
        // Removing the listener stops layout callbacks reaching a destroyed activity's binding.
        binding.rootLayout.viewTreeObserver.removeOnGlobalLayoutListener(
            keyboardVisibleListener
        )
        gameLoadingViewModel.reportDuration()
        gameLoadingViewModel.cancel()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The duration is reported before updateData replaces the data with the new intent's
        // extras.
        gameLoadingViewModel.reportDuration()
        gameLoadingViewModel.updateData(intent?.extras)

        // If the game is showing, its fragment is popped so the navigation graph can show the
        // newly loaded data.
        navController.currentDestination?.let {
            if (it.id == R.id.cocosGameRunningFragment) {
                navController.popBackStack()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // When no data is loaded this stores null, and initData then loads from the intent again
        // on restore.
        outState.putParcelable("game_info", gameLoadingViewModel.cpkInfoLiveData.value)
    }

    /**
     * Click handling is left empty.
     */
    override fun onClick(view: View) {
    }

    override val bindingInflater: (LayoutInflater) -> ActivityCocosGameBinding
        get() = ActivityCocosGameBinding::inflate
}
