/*
 * Opens a game page from a deep link, but only after the privacy agreement is approved. onCreate
 * observes SplashViewModel's privacy result and then asks it to check approval. When approved, the
 * page opens in the navigation host. When not, the agreement dialog appears: agreeing opens the
 * page and cancelling finishes the activity. parseIntent turns the link's query parameters into
 * launch extras before the parent reads them, and a new intent reloads the page only once privacy
 * is approved.
 */
package com.fenririx.play.game.deeplink

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import com.fenririx.play.helper.ThreadHelper as DelayUtils
import com.fenririx.play.LaunchState
import com.fenririx.play.PrivacyAgreementDialog
import com.fenririx.play.SplashViewModel
import com.fenririx.play.category.FunctionObserver
import com.fenririx.play.game.GameDetailActivity
import com.fenririx.play.game.GameLauncher
import com.fenririx.play.helper.ActivityStateHelper
import com.fenririx.play.helper.DeviceInfo
import com.xiaomi.glgm.R
import kotlin.math.abs

class GameDpActivity : GameDetailActivity() {
    private lateinit var splashViewModel: SplashViewModel
    private var mDialog: PrivacyAgreementDialog? = null
    private var mLastClickTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keep the window invisible until the activity is resumed
        window.attributes.alpha = 0f
        splashViewModel = getViewModel(SplashViewModel::class.java)
        splashViewModel.privacyLiveData.observe(this, FunctionObserver {
            if (it) {
                openDpFragment()
            } else {
                showPrivacyAgreementDialog()
            }
        })
        splashViewModel.checkPrivacyApproved()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent replaces the stored intent, so parseIntent and pageReload read the new link
        // rather than the one the activity was created with.
        setIntent(intent)
        parseIntent()
        // A false or not yet set privacy value skips the reload.
        if (splashViewModel.privacyLiveData.value == true) {
            pageReload()
        }
    }

    override fun onResume() {
        window.attributes.alpha = 1f
        super.onResume()
    }

    /**
     * Returning false from this hook and from enableLoadUrl switches off those parent steps for
     * this entry point.
     */
    override fun enableInitData(): Boolean {
        return false
    }

    override fun enableLoadUrl(): Boolean {
        return false
    }

    override fun parseIntent() {
        intent?.data?.let {
            // A link without miref records the launch source as "unknown".
            val miref = it.getQueryParameter("miref") ?: "unknown"
            LaunchState.launchSource = miref
            intent.putExtra("open_type", "deeplink")
            intent.putExtra("EXTRA_LAUNCH_FROM", 3)
            // showBack is true only when the parameter is exactly "1"; a missing parameter or any
            // other value gives false.
            intent.putExtra("showBack", TextUtils.equals(it.getQueryParameter("showBack"), "1"))
        }
        // The extras are put on the intent before super.parseIntent runs, so the parent's parsing
        // already sees them.
        super.parseIntent()
    }

    private fun pageReload() {
        // With no EXTRA_URL there is nothing to reload, so the activity closes.
        if (TextUtils.isEmpty(intent?.getStringExtra("EXTRA_URL"))) {
            finish()
        } else {
            // Reports the previously playing game before clearing it, then signals a reload
            // through reloadLiveData.
            shareViewModel.updateHistory()
            gameDetailViewModel.reportGameRecord(shareViewModel.playingGame, true)
            shareViewModel.playingGame = null
            gameDetailViewModel.reloadLiveData.value = true
        }

    }

    private fun showPrivacyAgreementDialog() {
        mDialog = PrivacyAgreementDialog(this)
        mDialog?.setListener(object : PrivacyAgreementDialog.PrivacyAgreementListener {
            override fun onAgree() {
                val now = System.currentTimeMillis()
                // Ignore repeated clicks within 500 ms
                if (abs(now - mLastClickTime) < 500) {
                    return
                }
                splashViewModel.onAgreeBtnClick("insweb")
                if (!ActivityStateHelper.isFinishingOrDestroyed(this@GameDpActivity)) {
                    openDpFragment()
                    // The time is stamped only after a successful open, so a click rejected
                    // because the activity is finishing does not start the 500 ms window.
                    mLastClickTime = System.currentTimeMillis()
                    // Dismissal waits 200 ms and checks the activity again, because it may have
                    // finished in the meantime.
                    DelayUtils.postDelayed({
                        if (!ActivityStateHelper.isFinishingOrDestroyed(this@GameDpActivity)) {
                            mDialog?.dismiss()
                        }
                    }, 200)
                }
            }

            override fun onCancel() {
                mDialog?.dismiss()
                finish()
            }
        })
        mDialog?.show()
        splashViewModel.updatePrivacyDialogRecord()
    }

    private fun openDpFragment() {
        try {
            // With a WebView installed, the page opens through the navigation graph; without one,
            // the URL goes to a Custom Tab.
            if (DeviceInfo.isWebViewInstalled()) {
                val navController = findNavController(R.id.a1)
                navController.setGraph(
                    R.navigation.a, bundleOf("EXTRA_START_WITH" to 1)
                )
            } else {
                // Fall back to the "url" query parameter, then to the EXTRA_URL extra
                val url = intent?.data?.getQueryParameter("url") ?: intent?.getStringExtra("EXTRA_URL")
                // If neither source gives a URL, nothing opens.
                url?.let { GameLauncher.openUrlInCustomTab(this,it, null) }
            }
        } catch (e: Exception) {
            // Any exception while opening, such as a missing navigation host, finishes the
            // activity.
            finish()
        }
    }
}
