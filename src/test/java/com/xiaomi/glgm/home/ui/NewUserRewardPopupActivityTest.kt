package com.xiaomi.glgm.home.ui

import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import com.xiaomi.glgm.MainActivity
import com.xiaomi.glgm.R
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.DeepLinkParser

@RunWith(RobolectricTestRunner::class)
class NewUserRewardPopupActivityTest {
    @get:Rule val server = StandInServer()

    @Test
    fun theFeedsNewUserCardPopsUpTheRewardWhoseCardOpensTheLottery() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The feed list's context is the hosting main activity, which is kept so it can dispatch
        // the link later.
        val main = openOldFeed().context as MainActivity<*>
        // This drains started intents until one targets the popup. If nextStartedActivity returns
        // null first, the sequence ends and first throws.
        val intent = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == NewUserRewardPopupActivity::class.java.name }
        val popup = Robolectric.buildActivity(NewUserRewardPopupActivity::class.java, intent).setup().get()
        val image = popup.findViewById<ImageView>(R.id.iv_image)!!
        // Waits for the reward image to load.
        StandInServer.await { image.drawable != null }
        assertTrue(image.drawable != null)
        popup.findViewById<ImageView>(R.id.iv_card)!!.performClick()
        val link = shadowOf(app).nextStartedActivity
        assertEquals("games://com.xiaomi.glgm/main?page=NewUserTask&identifier=newuser", link.dataString)
        assertTrue(popup.isFinishing)
        // The older main screen opens the lottery and stays under it.
        main.dispatchIntent(link.apply { DeepLinkParser.prepare(this) })
        assertEquals(NewUserTaskActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertFalse(main.isFinishing)
    }
}
