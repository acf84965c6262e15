/*
 * Shows a game card with a progress bar while InstantHelper reports install states, then either
 * opens the game or passes its APK to the system installer. The activity-scoped
 * InstantGameLoadingViewModel supplies the game detail that fills the card. The gameUid of that
 * detail also decides which install-state updates apply to this screen. The state code drives the
 * progress bar, opening the game, toasts or installAPKFile, which may first send the user to the
 * unknown-sources settings (request 1) before the installer (request 2); onActivityResult picks
 * that chain back up. A back press opens a quit dialog, and its quit path runs returnTransition,
 * which animates the card away and finishes the activity.
 */
package com.fenririx.play.instant

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Path
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.fenririx.Logger
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.game.GameDetailViewModel
import com.fenririx.play.game.InstantQuitDialog
import com.fenririx.play.game.shortcut.ShortcutInfoConfig
import com.fenririx.play.game.shortcut.ShortcutUtils
import com.fenririx.play.helper.InstantHelper
import com.fenririx.play.instant.entity.InstantInfo
import com.fenririx.play.ui.base.BaseFragment
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.FragmentInstantGameLoadingBinding
import app.toast.SafeToast as ToastUtil
import app.image.ImageLoader
import app.util3.SystemUtil
import app.miui.AppContextHolder
import java.util.HashMap

class InstantGameLoadingFragment : BaseFragment<FragmentInstantGameLoadingBinding>(R.layout.M) {

    /**
     * Taken from the host activity's ViewModelProvider, so it is shared with that activity; it
     * must be set in onViewCreated before any observer, onBackPressed or onActivityResult reads
     * it.
     */
    private lateinit var gameLoadingViewModel: InstantGameLoadingViewModel
    /**
     * Scoped to this fragment; here it only supplies the fallback rating.
     */
    protected lateinit var gameDetailViewModel: GameDetailViewModel

    /**
     * Captured when the fragment object is built, not when its view appears; onBackPressed
     * subtracts it to get elapsed milliseconds, e.g. 4500 after four and a half seconds.
     */
    private val startTime = System.currentTimeMillis()
    /**
     * Kept so onDestroy can dismiss a dialog still on screen; both listener callbacks clear it.
     */
    private var instantGameBackDialog: InstantQuitDialog? = null

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentInstantGameLoadingBinding
        get() = FragmentInstantGameLoadingBinding::inflate

    /**
     * Corner radius in pixels, read in onViewCreated and used both for the rounded-corner
     * transformation and as an argument to the icon loader.
     */
    private var radius = 0
    private lateinit var gameCardTransformation: GranularRoundedCorners

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        radius = resources.getDimensionPixelSize(R.dimen.p)
        gameCardTransformation =
            GranularRoundedCorners(radius.toFloat(), radius.toFloat(), radius.toFloat(), radius.toFloat())

        gameLoadingViewModel = ViewModelProvider(requireActivity())[InstantGameLoadingViewModel::class.java]
        gameDetailViewModel = ViewModelProvider(this)[GameDetailViewModel::class.java]

        // The helper's install state is not tied to one game, so each update is compared with the
        // current detail's gameUid. Until the detail holds instantInfo the observer returns at
        // once, so earlier updates are dropped, not queued.
        InstantHelper.instance.installStateLiveData.observe(viewLifecycleOwner) { data ->
            val currentInfo = gameLoadingViewModel.gameDetailLiveData.value?.instantInfo ?: return@observe
            if (TextUtils.equals(currentInfo.gameUid, data.gameItem?.gameId)) {
                // States 1, 2 and 5 copy the reported progress onto the bar; 3 and 7 force it to
                // 100.
                when (data.state) {
                    1 -> {
                        binding.loadingLayout.loadingPb.progress = data.progress
                    }
                    2 -> {
                        binding.loadingLayout.loadingPb.progress = data.progress
                    }
                    // The activity is finished whether or not openInstant succeeded, and the two
                    // analytics events are sent only when it returned true; the reporting still
                    // runs after finish() because finish only schedules teardown.
                    3 -> {
                        binding.loadingLayout.loadingPb.progress = 100
                        data.gameItem?.instantInfo?.let { instantInfo ->
                            val openSuccess = InstantHelper.instance.openInstant(requireActivity(), instantInfo)
                            requireActivity().finish()
                            val map = HashMap<String, String>().apply {
                                put("game_id", instantInfo.gameUid ?: "")
                                put("Instant_from", instantInfo.gameSourceFrom ?: "")
                                put("install_permissions", SystemUtil.getInstallChannel() ?: "")

                                // "1" when a pinned shortcut exists for the game, else "0"; a null
                                // gameUid is checked as an empty id.
                                val shortcutPinned = ShortcutUtils.isShortcutPinned(instantInfo.gameUid ?: "")
                                put("shortcut", if (shortcutPinned) "1" else "0")
                            }
                            if (openSuccess) {
                                FirebaseReportHelper.reportWithParams("Instant_game_open", map)
                                FirebaseReportHelper.reportWithParams("Instant_game_Install_open", map)
                            }
                        }
                    }
                    // States 4 and 6 behave the same: one toast, then the activity closes.
                    4 -> {
                        ToastUtil.makeText(requireContext(), R.string.O, Toast.LENGTH_SHORT).show()
                        requireActivity().finish()
                    }
                    // If InstantInstallManager reports the formal version as installed, a failure
                    // is reported with the APK path instead of installing again; otherwise the APK
                    // goes to installAPKFile.
                    5 -> {
                        binding.loadingLayout.loadingPb.progress = data.progress
                        data.gameItem?.instantInfo?.let { instantInfo ->
                            if (InstantInstallManager.isFormalInstalled(instantInfo)) {
                                val apkFile = InstantInstallManager.getApkFile(instantInfo)
                                InstantHelper.instance.onInstallFailed(apkFile.absolutePath, "apk did install")
                            } else {
                                installAPKFile(instantInfo)
                            }
                        }
                    }
                    6 -> {
                        ToastUtil.makeText(requireContext(), R.string.O, Toast.LENGTH_SHORT).show()
                        requireActivity().finish()
                    }
                    // Like state 3 but without calling openInstant, and both events are reported
                    // every time.
                    7 -> {
                        binding.loadingLayout.loadingPb.progress = 100
                        data.gameItem?.instantInfo?.let { instantInfo ->
                            requireActivity().finish()
                            val map = HashMap<String, String>().apply {
                                put("game_id", instantInfo.gameUid ?: "")
                                put("Instant_from", instantInfo.gameSourceFrom ?: "")
                                put("install_permissions", SystemUtil.getInstallChannel() ?: "")

                                val shortcutPinned = ShortcutUtils.isShortcutPinned(instantInfo.gameUid ?: "")
                                put("shortcut", if (shortcutPinned) "1" else "0")
                            }
                            FirebaseReportHelper.reportWithParams("Instant_game_open", map)
                            FirebaseReportHelper.reportWithParams("Instant_game_Install_open", map)
                        }
                    }
                }
            }
        }
        gameLoadingViewModel.gameDetailLiveData.observe(viewLifecycleOwner) {
            // A null detail or one without instantInfo leaves the card in its current state.
            if (it == null || it.instantInfo == null) {
                return@observe
            }
            binding.loadingLayout.root.visibility = View.VISIBLE
            // Progress is reset so each newly posted detail starts from 0.
            binding.loadingLayout.loadingPb.progress = 0


            // When the detail has no rating, the fragment view model's getRating is used instead.
            binding.loadingLayout.tvRating.text = it.rating ?: gameDetailViewModel.getRating()
            binding.loadingLayout.tvRating.contentDescription = requireContext().getString(R.string.T1, it.rating)
            binding.loadingLayout.tvTitle.text = it.title

            ImageLoader.loadWithListener(
                it.icon, binding.loadingLayout.ivIcon,
                R.drawable.b0, radius, null, gameCardTransformation
            )
            ImageLoader.load(it.icon, binding.loadingLayout.ivBg)
            // The shortcut tag and tip are only ever made visible here, never hidden again for
            // this view.
            val shortCutRemind = ShortcutInfoConfig.containsGame(it.gameId ?: "")
            if (shortCutRemind) {
                binding.loadingLayout.ivShortcutTag.visibility = View.VISIBLE
                binding.loadingLayout.tvShortcutTip.visibility = View.VISIBLE
            }

        }
    }

    /**
     * Routes every back press through onBackPressed below.
     */
    override fun interceptBackPressed(): Boolean = true

    override fun onBackPressed(): Boolean {
        // Without instantInfo there is no game to quit, so default back handling applies.
        val instantInfo = gameLoadingViewModel.gameDetailLiveData.value?.instantInfo
        if (instantInfo == null) {
            return super.onBackPressed()
        }
        // The current bar value and elapsed time are handed to the dialog.
        val progress = binding.loadingLayout.loadingPb.progress
        val loadingSpeed = System.currentTimeMillis() - startTime
        instantGameBackDialog = InstantQuitDialog(
            requireContext(),
            progress, loadingSpeed, instantInfo
        )
        instantGameBackDialog?.setQuitListener(object : InstantQuitDialog.QuitListener {
            override fun onQuit() {
                instantGameBackDialog = null
                // The helper is notified before the card animation starts.
                InstantHelper.instance.notifyDownloadResumed()

                returnTransition()
            }

            override fun onContinue() {
                instantGameBackDialog = null
            }

        })
        instantGameBackDialog?.show()
        // Returns false after showing the dialog; the activity then closes only through the
        // dialog's quit path.
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the Y animator still fires its onAnimationEnd, so activity?.finish() can run
        // during destroy.
        objectAnimationX?.cancel()
        objectAnimationY?.cancel()
        objectAnimationTrans?.cancel()
        instantGameBackDialog?.dismiss()
    }

    private var objectAnimationX: ObjectAnimator? = null
    private var objectAnimationY: ObjectAnimator? = null
    private var objectAnimationTrans: ObjectAnimator? = null

    /**
     * Plays the card transition in reverse: shrinks the view and moves it, then finishes the activity.
     */
    fun returnTransition() {
        // Made translucent first so what lies behind shows as the card shrinks.
        ActivityTranslucency.makeTranslucent(requireActivity())
        val cardLayout = view
        // view is null once the fragment's view is gone; then the activity just finishes.
        if (cardLayout != null) {
            // Half of the view's size
            val rWidth = (cardLayout.width / 2).toFloat()
            val rHeight = (cardLayout.height / 2).toFloat()
            // Target scale factor
            val floatWidth = 0.1f
            val floatHeidth = 0.1f
            val left = resources.getDimensionPixelSize(R.dimen.g)
            val top = resources.getDimensionPixelSize(R.dimen.l)
            val initX = cardLayout.translationX
            val initY = cardLayout.translationY
            val endX = cardLayout.translationX
            val endY = cardLayout.translationY
            // For a 1080 by 1920 view: rWidth 540 and 540 times 0.9 is 486, so endXT is the
            // current translationX plus 486 minus left; rHeight 960 gives 864, so endYT is
            // translationY plus 864 minus top.
            val endXT = endX + rWidth * (1 - floatWidth) - left
            val endYT =
                endY + rHeight * (1 - floatHeidth) - top
            //The translation path is a straight line
            val path = Path()
            path.moveTo(initX, initY)
            path.lineTo(endXT, endYT)
            //Animation1: Translation animation
            objectAnimationTrans =
                ObjectAnimator.ofFloat(
                    cardLayout, View.TRANSLATION_X, View.TRANSLATION_Y, path
                ).setDuration(600)
            objectAnimationTrans?.start()
            //Animation2: Scaling animation, running at the same time
            objectAnimationX = ObjectAnimator.ofFloat(cardLayout, "scaleX", 1f, floatWidth)
                .setDuration(600)
            objectAnimationX?.start()
            objectAnimationY = ObjectAnimator.ofFloat(cardLayout, "scaleY", 1f, floatHeidth)
                .setDuration(600)
            objectAnimationY?.start()
            // Only the Y scaler finishes the activity; with equal durations the other two end at
            // about the same time.
            objectAnimationY?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    activity?.finish()
                }
            })
        } else {
            activity?.finish()
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun startInstallPermissionSettingActivity(instantInfo: InstantInfo) {
        val map = HashMap<String, String>().apply {
            put("game_id", instantInfo.gameUid ?: "")
            put("Instant_from", instantInfo.gameSourceFrom ?: "")
            put("install_permissions", SystemUtil.getInstallChannel() ?: "")
        }
        startActivityForResult(
            Intent(
                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + requireContext().packageName)
            ), 1
        )
    }

    /**
     * Builds an ACTION_VIEW intent for the APK through a FileProvider content URI. On API 26 and
     * up without install permission it sends the user to settings and returns; otherwise it starts
     * the installer under request code 2.
     */
    fun installAPKFile(instantInfo: InstantInfo) {
        try {

            val intent = Intent(Intent.ACTION_VIEW)
            val apkFile = InstantInstallManager.getApkFile(instantInfo)
            val version = Build.VERSION.SDK_INT
            // The read grant lets the installer open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The authority must match a FileProvider declared for the app, or getUriForFile
            // throws IllegalArgumentException; the catch below then swallows it and no installer
            // or settings screen opens.
            val contentUri = FileProvider.getUriForFile(
                AppContextHolder.getContext(),
                "com.xiaomi.glgm.fileProvider",
                apkFile
            )
            intent.setDataAndType(
                contentUri,
                "application/vnd.android.package-archive"
            )

            if (version >= Build.VERSION_CODES.O) {
                if (!requireContext().packageManager.canRequestPackageInstalls()) {
                    startInstallPermissionSettingActivity(instantInfo)
                    return
                }
            }
            startActivityForResult(intent, 2)
        } catch (e: Exception) {
            // installation errors are ignored
        }
    }

    /**
     * Only two request codes are handled: 1 for the settings screen and 2 for the installer; a
     * RESULT_OK from the installer is not acted on.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            // After the permission screen returns OK, the install is tried again, and
            // installAPKFile checks the permission once more.
            if (requestCode == 1) {
                Logger.log("InstantGameActivity", "赋予 未知来源安装权限")
                gameLoadingViewModel.gameDetailLiveData.value?.instantInfo?.let { instantInfo ->
                    installAPKFile(instantInfo)
                    return@onActivityResult
                }
            }
        } else {
            if (requestCode == 1) {
                // The result code alone is not trusted, so the permission is checked directly; if
                // it was granted anyway, no branch runs and nothing happens. Below API 26 nothing
                // happens either.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!requireContext().packageManager.canRequestPackageInstalls()) {
                        Logger.log("InstantGameActivity", "没有赋予 未知来源安装权限")
                        gameLoadingViewModel.gameDetailLiveData.value?.instantInfo?.let { instantInfo ->
                            val apkFile = InstantInstallManager.getApkFile(instantInfo)
                            // The denial is reported as an install failure with the APK path; the
                            // activity finishes only when no detail is loaded.
                            InstantHelper.instance
                                .onInstallFailed(apkFile.absolutePath, "no install Permission")
                            return@onActivityResult
                        }
                        requireActivity().finish()
                        return@onActivityResult
                    }
                }
            } else if (requestCode == 2) {
                // When the installer returns without OK, opening the game is tried: success is
                // reported as an install success, failure as "install cancel"; with no detail the
                // activity just finishes.
                Logger.log("InstantGameActivity", "从安装页面回到欢迎页面--拒绝安装")
                gameLoadingViewModel.gameDetailLiveData.value?.instantInfo?.let {
                    val apkFile = InstantInstallManager.getApkFile(it)
                    if (InstantHelper.instance.openInstant(requireActivity(), it)) {
                        InstantHelper.instance.onInstallSucceeded(apkFile.absolutePath)
                    } else {
                        InstantHelper.instance.onInstallFailed(apkFile.absolutePath, "install cancel")
                    }
                    return@onActivityResult
                }
                requireActivity().finish()
                return

            }
        }


    }

}
