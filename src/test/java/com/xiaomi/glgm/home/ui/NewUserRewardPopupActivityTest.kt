package com.xiaomi.glgm.home.ui

import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import com.xiaomi.glgm.R
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewUserRewardPopupActivityTest {
    @get:Rule val server = StandInServer()

    @Test
    fun theFeedsNewUserCardPopsUpTheRewardWhoseCardOpensTheLottery() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        openOldFeed()
        val intent = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == NewUserRewardPopupActivity::class.java.name }
        val popup = Robolectric.buildActivity(NewUserRewardPopupActivity::class.java, intent).setup().get()
        val image = popup.findViewById<ImageView>(R.id.iv_image)!!
        StandInServer.await { image.drawable != null }
        assertTrue(image.drawable != null)
        popup.findViewById<ImageView>(R.id.iv_card)!!.performClick()
        assertEquals("games://com.xiaomi.glgm/main?page=NewUserTask&identifier=newuser", shadowOf(app).nextStartedActivity.dataString)
        assertTrue(popup.isFinishing)
    }
}
