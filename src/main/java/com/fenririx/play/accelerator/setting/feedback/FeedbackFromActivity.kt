/*
 * Shows the feedback layout on top of BaseActivity, handing it the generated binding's inflate
 * function so the base class can build the view binding.
 */
package com.fenririx.play.accelerator.setting.feedback

import android.view.LayoutInflater
import android.view.View
import com.fenririx.play.ui.base.BaseActivity
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.ActivityFeedbackBinding

class FeedbackFromActivity: BaseActivity<ActivityFeedbackBinding>(
    R.layout.b,
) {

    override val bindingInflater: (LayoutInflater) -> ActivityFeedbackBinding
        get() {
            return ActivityFeedbackBinding::inflate
        }


    override fun onClick(view: View) {

    }

}
