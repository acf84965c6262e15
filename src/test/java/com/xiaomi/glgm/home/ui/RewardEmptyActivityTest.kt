/*
 * Checks that RewardEmptyActivity's return button finishes the page; this test uses no server
 * rule.
 */
package com.xiaomi.glgm.home.ui

import android.widget.TextView
import com.xiaomi.glgm.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RewardEmptyActivityTest {
    @Test
    fun itsReturnButtonClosesThePage() {
        val page = Robolectric.buildActivity(RewardEmptyActivity::class.java).setup().get()
        // The assertion reads isFinishing, which turns true once the activity calls finish.
        page.findViewById<TextView>(R.id.btn_return)!!.performClick()
        assertTrue(page.isFinishing)
    }
}
