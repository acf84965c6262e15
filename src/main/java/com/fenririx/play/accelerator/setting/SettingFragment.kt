/*
 * Runs the settings screen: every tappable row routes its taps to onClick, which opens a page, a
 * web view or a dialog and logs an analytics event tagged for that row. Revoking consent is a
 * handshake with SettingViewModel. showRevokeDialog opens a dialog with a disabled confirm button
 * and starts the view model's countdown. The observers set up in onViewCreated re-enable that
 * button at zero and show a loading dialog or a result toast as revokeTaskLiveData moves through
 * 1, 2 or -1. Both view models are assigned in onViewCreated, so the revoke dialog works only
 * after that.
 */
package com.fenririx.play.accelerator.setting

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.fenririx.play.ShareViewModel
import com.fenririx.play.binding.navigateTo
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.game.GameLauncher
import com.fenririx.play.helper.FeedbackHelper
import com.fenririx.play.profile.BaseLoginFragment
import com.fenririx.play.profile.MiUserInfo
import com.fenririx.play.ui.dialog.LoadingDialog
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.FragmentSettingBinding
import miuix.appcompat.app.AlertDialog
import app.privacy.PrivacyManager
import app.toast.SafeToast as ToastUtil

class SettingFragment : BaseLoginFragment<FragmentSettingBinding>(R.layout.fragment_setting) {

    private lateinit var settingViewModel: SettingViewModel
    private lateinit var shareViewModel: ShareViewModel

    /**
     * Created on the first start code and reused for later revokes.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Confirm button of the most recent revoke dialog; the countdown observer restyles it through
     * this reference.
     */
    private var positiveBtn: Button? = null

    override fun addStatusBarMarginByToolBar(): Boolean = true

    /**
     * Registers this fragment as the click listener for every row, so all taps arrive at onClick.
     */
    override fun initView() {
        super.initView()
        binding.ivBack.setOnClickListener(this)
        binding.tvAgreement.setOnClickListener(this)
        binding.tvPrivacy.setOnClickListener(this)
        binding.tvFeedback.setOnClickListener(this)
        binding.tvNotificationDisplay.setOnClickListener(this)
        binding.tvRevoke.setOnClickListener(this)
        binding.tvPrivacySecurity.setOnClickListener(this)
        binding.tvVc.text = "3.9.6"
        binding.tvAccount.setOnClickListener(this)
        binding.tvLoginState.setOnClickListener(this)
    }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentSettingBinding
        get() = FragmentSettingBinding::inflate

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                requireActivity().onBackPressed()
            }
            R.id.tv_agreement -> {
                GameLauncher.openWebView(requireContext(), PrivacyManager.getInstance().eulaUrl, resources.getString(R.string.settings_perference_agreement))
                reportClickMenu("tos")
            }
            R.id.tv_privacy -> {
                GameLauncher.openWebView(requireContext(), PrivacyManager.getInstance().privacyUrl, resources.getString(R.string.settings_perference_privacy))
                reportClickMenu("pp")
            }
            R.id.tv_privacy_security -> {
                navigateTo(this, R.id.action_setting_to_privacy_security)
                reportClickMenu("privacySecurity")
            }
            R.id.tv_feedback -> {
                // openBugReport returns true when it handled the feedback itself; only otherwise
                // does the screen navigate to the in-app feedback page, and the logged tag records
                // which path was taken.
                if (FeedbackHelper.openBugReport(requireContext())) {
                    reportClickMenu("feedback_system")
                } else {
                    navigateTo(this, R.id.action_setting_to_feedback)
                    reportClickMenu("feedback")
                }
            }
            R.id.tv_notification_display -> {
                navigateTo(this, R.id.action_setting_to_notification_display)
                reportClickMenu("notification_display")
            }
            // The login label and the account row both go to the same avatar handler with one
            // source tag.
            R.id.tv_login_state, R.id.tv_account -> {
                onClickAvatar("setting_account")
            }
            R.id.tv_revoke -> {
                showRevokeDialog()
                reportClickMenu("revoke")
            }
        }
    }

    /**
     * All menu taps share one event name and differ only by the type parameter.
     */
    private fun reportClickMenu(type: String) {
        FirebaseReportHelper.reportWithParam("click_setting_page", "type", type)
    }

    override fun onUserInfoUpdate(userInfo: MiUserInfo?) {
        // Null means no signed-in user, so the label shows the not-logged-in text instead of a
        // name.
        if (userInfo == null) {
            binding.tvLoginState.text = getString(R.string.perference_not_logged)
            return
        }
        binding.tvLoginState.text = userInfo.name
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        settingViewModel = getFragmentViewModel(SettingViewModel::class.java)
        shareViewModel = getApplicationScopeViewModel(ShareViewModel::class.java)

        settingViewModel.timerLiveData.observe(viewLifecycleOwner) {
            // Positive values are remaining milliseconds; integer division turns 4500 into 4
            // seconds on the label, shown in the disabled colour.
            if (it > 0) {
                positiveBtn?.setTextColor(
                    ContextCompat.getColor(
                        requireContext(), R.color.dialog_button_text_disabled
                    )
                )
                positiveBtn?.text = getString(R.string.privacy_revoke_timer, it / 1000)
            } else if (it == 0L) {
                positiveBtn?.isClickable = true
                positiveBtn?.setTextColor(
                    ContextCompat.getColor(
                        requireContext(), R.color.dialog_button_text_enabled
                    )
                )
                positiveBtn?.text = getString(R.string.privacy_revoke_dialog_ok)
                positiveBtn?.isClickable = true

                // If accessibility focus already sits on the button, the focus event is sent again
                // so the new label is reported.
                if (positiveBtn?.isAccessibilityFocused == true) {
                    positiveBtn?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
                }
            }
        }

        settingViewModel.revokeTaskLiveData.observe(viewLifecycleOwner) {
            when (it) {
                // 1 marks the revoke request starting; the loading dialog cannot be cancelled, so
                // it stays until 2 or -1 dismisses it.
                1 -> {
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog(context)
                    }
                    loadingDialog?.setMessage(resources.getString(R.string.private_revoke_progress_tips))
                    loadingDialog?.setCancelable(false)
                    loadingDialog?.show()
                }
                2 -> {
                    loadingDialog?.dismiss()
                    ToastUtil.makeText(requireContext(), R.string.privacy_revoke_msg, Toast.LENGTH_SHORT).show()
                }
                -1 -> {
                    loadingDialog?.dismiss()
                    ToastUtil.makeText(
                        requireContext(),
                        R.string.privacy_revoke_msg_error,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        // Stops any countdown the view model still holds when the view is created, so no stale
        // timer drives a button.
        settingViewModel.cancelTimeCounter()
    }

    private fun showRevokeDialog() {
        val alertDialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.privacy_classify)
            .setMessage(R.string.privacy_revoke_dialog_msg)
            .setPositiveButton(R.string.privacy_revoke_dialog_ok) { _, _ ->
                settingViewModel.startRevokeTask()
            }
            .setNegativeButton(R.string.privacy_revoke_dialog_cancel) { _, _ ->
                settingViewModel.cancelTimeCounter()
            }
            .setCancelable(false)
            .show()

        positiveBtn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
        // Blocks confirm taps until the countdown posts 0.
        positiveBtn?.isClickable = false

        // Started after the button is captured, so every tick has a button to update.
        settingViewModel.startTimeCounter()
    }

}
