/*
 * Shows a static page, opened from the new-user task screen when a draw returns no prizes. It
 * applies a theme, tints the status and navigation bars translucent black, and its return button
 * closes the activity.
 */
package com.xiaomi.glgm.home.ui

import android.os.Bundle
import android.widget.TextView
import com.xiaomi.glgm.R
import com.xiaomi.glgm.base.swipeback.BaseSwipeBackActivity
import unnamed.StatusBarHelper
import unnamed.ThemeHelper

class RewardEmptyActivity : BaseSwipeBackActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ThemeHelper.apply(this, false)
        StatusBarHelper.setStatusBarColor(this, resources.getColor(R.color.black_80_transparent))
        StatusBarHelper.setNavigationBarColor(this, resources.getColor(R.color.black_80_transparent))

        bindReturnButton()
    }

    override fun initViews() {
        setContentView(R.layout.activity_reward_empty_page)
    }

    private fun bindReturnButton() {
        findViewById<TextView>(R.id.btn_return)!!.setOnClickListener { finish() }
    }
}
