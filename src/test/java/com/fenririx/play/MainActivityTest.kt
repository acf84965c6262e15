package com.fenririx.play

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.privacy.PrivacyManager
import com.fenririx.play.game.GameDetailActivity
import com.xiaomi.glgm.R
import com.xiaomi.glgm.home.ui.SplashActivity
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val server = StandInServer()

    @Before
    fun frames() {
        // Frames come with the clock, as on a device; an endless animation on the screen draws one each 16 ms.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun pager(main: ActivityController<MainActivity>) = main.get().requireViewById<ViewPager2>(R.id.o8)

    /** A consenting user opens the link: the splash hands it to the main screen, which routes it. */
    private fun openLink(link: String): Pair<ActivityController<MainActivity>, Intent> {
        PrivacyManager.getInstance().agreePrivacy()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        idle()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        idle()
        return main to shadowOf(main.get()).nextStartedActivity
    }

    /** Each item of the bottom bar brings its page forward. */
    @Test
    fun bottomBarOpensEachTab() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        for ((id, page) in listOf(R.id.L to 1, R.id.I to 2, R.id.N to 3, R.id.K to 0)) {
            main.get().requireViewById<View>(id).performClick()
            idle()
            assertEquals(page, pager(main).currentItem)
        }
    }

    @Test
    fun tabLinkOpensThatTab() {
        val (main, home) = openLink("funmax://display.home?tab=tools&miref=push")
        // MainActivity runs once per task: the link comes back to it as a new intent.
        assertEquals(MainActivity::class.java.name, home.component?.className ?: home.resolveActivity(main.get().packageManager).className)
        main.newIntent(home)
        idle()
        assertEquals(2, pager(main).currentItem)
    }

    @Test
    fun gameLinkOpensGamePage() {
        val (_, page) = openLink("funmax://display.home?gameId=g01&url=http%3A%2F%2F127.0.0.1%2Fgame%2Fg01")
        assertEquals(GameDetailActivity::class.java.name, page.component?.className)
        assertEquals("g01", page.getStringExtra("EXTRA_ID"))
        Robolectric.buildActivity(GameDetailActivity::class.java, page).setup()
    }
}
