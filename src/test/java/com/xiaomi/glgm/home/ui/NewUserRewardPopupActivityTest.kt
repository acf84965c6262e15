package com.xiaomi.glgm.home.ui

import android.content.Intent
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
    fun showsTheRewardImageAndItsCardOpensTheLottery() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val link = "games://com.xiaomi.glgm/main?page=NewUserTask&identifier=newuser"
        // as the old main screen starts it for the new-user card of its feed
        val intent = Intent(app, NewUserRewardPopupActivity::class.java).putExtra("url_prefix", "http://127.0.0.1:8642/img/")
            .putExtra("reward_popup_image", "nile_popup.png").putExtra("reward_popup_jump_url", link)
        val popup = Robolectric.buildActivity(NewUserRewardPopupActivity::class.java, intent).setup().get()
        val image = popup.findViewById<ImageView>(R.id.iv_image)!!
        StandInServer.await { image.drawable != null }
        assertTrue(image.drawable != null)
        popup.findViewById<ImageView>(R.id.iv_card)!!.performClick()
        assertEquals(link, shadowOf(app).nextStartedActivity.dataString)
        assertTrue(popup.isFinishing)
    }
}
