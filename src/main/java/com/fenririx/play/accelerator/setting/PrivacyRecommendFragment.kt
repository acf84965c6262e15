/*
 * Binds one switch to PrivacySettings. onViewCreated loads isEnabled() into the switch, then
 * registers a listener that passes each toggle to setEnabled. Back clicks go through the
 * fragment's own onClick.
 */
package com.fenririx.play.accelerator.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fenririx.play.ui.base.BaseFragment
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.FragmentRecommendSettingBinding

class PrivacyRecommendFragment :
    BaseFragment<FragmentRecommendSettingBinding>(R.layout.fragment_recommend_setting) {
    override fun addStatusBarMarginByToolBar(): Boolean = true
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentRecommendSettingBinding get() {
        return FragmentRecommendSettingBinding::inflate
    }

    /**
     * Only the iv_back id is acted on; clicks from any other view routed here do nothing.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.iv_back) {
            requireActivity().onBackPressed()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ivBack.setOnClickListener(this)
        // Assigned before the listener on the next line exists, so the initial load does not call
        // setEnabled.
        binding.swRecommend.isChecked = PrivacySettings.isEnabled()
        binding.swRecommend.setOnCheckedChangeListener { _, isChecked ->
            PrivacySettings.setEnabled(isChecked)
        }
    }
}
