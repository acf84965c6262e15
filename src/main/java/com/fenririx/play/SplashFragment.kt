/*
 * Drives the splash screen. On view creation the view model is asked to check privacy approval,
 * and its LiveData result picks the branch: either show a backup open-screen ad or show a privacy
 * agreement dialog. Once approved, the fragment navigates to R.id.t and finishes the host
 * activity, either immediately when there is no ad or after the ad is closed. Agreeing in the
 * dialog navigates after a 500 ms delay, while cancelling only finishes the activity.
 */
package com.fenririx.play

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.NavOptions
import com.fenririx.play.helper.ThreadHelper as DelayUtils
import com.fenririx.play.ad.backup.OpenScreenAdManager
import com.fenririx.play.binding.navigateTo
import com.fenririx.play.binding.navigateWithOptions
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.firebase.InAppMessageTracking
import com.fenririx.play.helper.ActivityStateHelper
import com.fenririx.play.helper.SystemBarHelper
import com.fenririx.play.ui.base.BaseFragment
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.FragmentSplashBinding
import kotlin.math.abs

class SplashFragment : BaseFragment<FragmentSplashBinding>(R.layout.X) {

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentSplashBinding =
        FragmentSplashBinding::inflate

    private lateinit var splashViewModel: SplashViewModel
    /**
     * Time of the last accepted agree click. It starts at 0, so the first click always passes the
     * 500 ms debounce in onAgree.
     */
    private var mLastClickTime: Long = 0
    private var mDialog: PrivacyAgreementDialog? = null

    private fun initData() {
        InAppMessageTracking.setEnabled(false)
        FirebaseReportHelper.report("splash")
        // 使用备选广告数据
        val ad = OpenScreenAdManager.getOneSplashAd()
        // With an ad, navigation waits for the ad view's close listener; without one it happens at
        // once.
        if (ad != null) {
            binding.backupAdView.visibility = View.VISIBLE
            binding.backupAdView.bind(ad)
            binding.backupAdView.setOnCloseListener {
                binding.backupAdView.visibility = View.GONE
                jumpToMain()
            }
        } else {
            binding.backupAdView.visibility = View.GONE
            jumpToMain()
        }
    }

    private fun jumpToMain() {
        // Zero animation ids on all four transitions make the switch instant, and the activity is
        // finished right after.
        navigateWithOptions(
            this,
            R.id.t,
            null,
            NavOptions.Builder()
                .setEnterAnim(0)
                .setExitAnim(0)
                .setPopEnterAnim(0)
                .setPopExitAnim(0)
                .build()
        )
        requireActivity().finish()
    }

    private fun showPrivacyAgreementDialog() {
        mDialog = PrivacyAgreementDialog(requireContext())
        mDialog?.setListener(object : PrivacyAgreementDialog.PrivacyAgreementListener {
            override fun onAgree() {
                // Clicks within 500 ms of the last accepted one do nothing. For example, last
                // accepted at 10000 and a new click at 10300 gives 300, which is ignored. abs also
                // covers a clock that moved backwards.
                if (abs(System.currentTimeMillis() - mLastClickTime) < 500) {
                } else {
                    splashViewModel.onAgreeBtnClick("splash")
                    if (!ActivityStateHelper.isFinishingOrDestroyed(activity)) {
                        mDialog?.dismiss()
                        DelayUtils.postDelayed({
                            // The fragment may have paused during the 500 ms wait, so navigation
                            // runs only if it is still resumed.
                            if (isResumed) {
                                navigateTo(this@SplashFragment, R.id.t)
                                activity?.finish()
                            }
                        }, 500)
                        mLastClickTime = System.currentTimeMillis()
                    }
                }
            }

            override fun onCancel() {
                mDialog?.dismiss()
                activity?.finish()
            }
        })
        mDialog?.show()
        // Runs each time the dialog is shown, right after show.
        splashViewModel.updatePrivacyDialogRecord()
    }

    override fun initView() {
        binding.ivSplash.let {
            val tempLayoutParams = it.layoutParams
            // The top margin is set only when the image's layout params support margins.
            if (tempLayoutParams is ViewGroup.MarginLayoutParams) {
                tempLayoutParams.topMargin =
                    SystemBarHelper.INSTANCE.getNavigationBarHeight(requireActivity())
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        splashViewModel = getFragmentViewModel(SplashViewModel::class.java)
        splashViewModel.privacyLiveData.observe(this.viewLifecycleOwner) {
            // True means privacy is already approved; false shows the agreement dialog.
            if (it) {
                initData()
            } else {
                showPrivacyAgreementDialog()
            }
        }
        // 检查是否同意隐私协议
        splashViewModel.checkPrivacyApproved()
    }

}
