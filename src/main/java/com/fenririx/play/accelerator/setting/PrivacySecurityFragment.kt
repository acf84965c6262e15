/*
 * Menu screen that leads to the recommendation setting page. Both clickable views register the
 * fragment itself as their listener, and onClick dispatches on the view id. Back defers to the
 * activity, while the recommend row navigates via action_to_recommend_setting.
 */
package com.fenririx.play.accelerator.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fenririx.play.binding.navigateTo
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.ui.base.BaseFragment
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.FragmentPrivacySecurityBinding

class PrivacySecurityFragment :
    BaseFragment<FragmentPrivacySecurityBinding>(R.layout.fragment_privacy_security) {
    override fun addStatusBarMarginByToolBar(): Boolean = true
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentPrivacySecurityBinding get() =
        FragmentPrivacySecurityBinding::inflate
    /**
     * Sends a click_setting_page event whose type parameter is the given menu name, for example
     * "recommendSetting" for the recommend row.
     */
    private fun reportClickMenu(menu: String) {
        FirebaseReportHelper.reportWithParam(
            "click_setting_page",
            "type",
            menu
        )
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_back -> {
                requireActivity().onBackPressed()
            }
            R.id.tv_recommend_setting -> {
                navigateTo(this, R.id.action_to_recommend_setting)
                // The event is sent after navigateTo returns, once for every click on the row.
                reportClickMenu("recommendSetting")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ivBack.setOnClickListener(this)
        binding.tvRecommendSetting.setOnClickListener(this)
    }
}
