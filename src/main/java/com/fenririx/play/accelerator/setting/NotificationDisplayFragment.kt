/*
 * Shows a settings screen with one switch bound to PrefHelper.switchFloatWindow. onViewCreated
 * reads the stored value into the switch, and initClicks then attaches a listener that writes each
 * toggle back. The back icon hands control to the activity's back handling.
 */
package com.fenririx.play.accelerator.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.ui.base.BaseFragment
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.FragmentNotificationDisplayBinding

class NotificationDisplayFragment :
    BaseFragment<FragmentNotificationDisplayBinding>(R.layout.fragment_notification_display) {
    override fun addStatusBarMarginByToolBar(): Boolean = true
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentNotificationDisplayBinding get() {
        return FragmentNotificationDisplayBinding::inflate
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The float-window row is shown only when RemoteConfig.isIAPUser() is true. Otherwise it
        // is GONE and takes no space, but the switch below is still set.
        binding.layoutFloatWindow.visibility =
            if (RemoteConfig.isIAPUser()) View.VISIBLE else View.GONE

        // Set before initClicks adds the change listener, so loading the stored value does not
        // fire the listener and write the same value back.
        binding.swFloatWindow.isChecked = PrefHelper.switchFloatWindow

        initClicks()
    }

    private fun initClicks() {
        binding.ivBack.setOnClickListener {
            requireActivity().onBackPressed()
        }

        // Each toggle is written at once, with no separate save step, so leaving the screen keeps
        // the last state.
        binding.swFloatWindow.setOnCheckedChangeListener { _, isChecked ->
            PrefHelper.switchFloatWindow = isChecked
        }
    }
}
