package com.fenririx.play

import org.robolectric.RuntimeEnvironment
import com.fenririx.play.game.startFirebase
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import app.friend.invite.FriendInviteDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager2.widget.ViewPager2
import com.fenririx.play.search.SearchFragment
import app.continueplay.ContinuePlayStore
import app.privacy.PrivacyManager
import android.widget.TextView
import com.fenririx.boost.BoostHelper
import com.fenririx.play.config.ConfigData
import com.fenririx.play.continueplay.ContinuePlayRecord
import com.fenririx.play.game.shortcut.ShortcutInfoConfig
import com.fenririx.play.home.GameItem
import com.fenririx.play.pin.PinGameListDialog
import com.fenririx.play.ui.widget.GestureHintView
import com.fenririx.play.ui.widget.RandomButtonView
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import androidx.lifecycle.ViewModelProvider
import com.fenririx.play.game.GameDetailActivity
import com.fenririx.play.game.serverGame
import com.fenririx.play.interactive.MultiRewardDialog
import com.fenririx.play.profile.UserInfoLoader
import com.xiaomi.glgm.R
import com.xiaomi.glgm.home.ui.SplashActivity
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
        startFirebase(RuntimeEnvironment.getApplication())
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
        awaitGuide(main)
        repeat(3) { idle() } // it holds the bar for 2 s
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

    /** An invite link from the web opens the app at the splash; the main screen offers the invite. */
    @Test
    fun webInviteLinkOffersTheInvite() {
        val link = "https://links.example/invite?f=10001&n=Ann"
        val answering = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        assertEquals(SplashActivity::class.java.name, answering.resolveActivity(RuntimeEnvironment.getApplication().packageManager)?.className)
        openLink(link)
        assertTrue(ShadowDialog.getLatestDialog() is FriendInviteDialog)
    }

    /** On start the main screen loads the app config, the shortcut config, the A/B values and the boost files from the server. */
    @Test
    fun mainScreenLoadsItsConfigs() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        StandInServer.await { ConfigData.localConfigData != null && ShortcutInfoConfig.localShortcutConfig != null
                && !LaunchState.reference.isNullOrEmpty() && BoostHelper.ready.get() }
        assertNotNull(ConfigData.localConfigData)
        assertNotNull(ShortcutInfoConfig.localShortcutConfig)
        assertTrue(LaunchState.reference!!.isNotEmpty())
        assertTrue(BoostHelper.ready.get())
    }

    /** The last game played comes back as a bar on the home tab; a tap reopens it on its game page. */
    @Test
    fun continuePlayBarReopensLastGame() {
        startFirebase(RuntimeEnvironment.getApplication())
        PrivacyManager.getInstance().agreePrivacy()
        ContinuePlayStore.saveLatestGame(ContinuePlayRecord("g01", "Block Drop", null, "http://127.0.0.1/game/g01", null, "h5", 60_000))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val bar = (pager(main).parent as View).requireViewById<View>(R.id.u0)
        repeat(3) { idle() }
        assertEquals("Continue playing Block Drop?", bar.requireViewById<TextView>(R.id.x0).text.toString())
        bar.performClick()
        val game = shadowOf(main.get()).nextStartedActivity
        assertEquals(GameDetailActivity::class.java.name, game.resolveActivity(main.get().packageManager).className)
    }

    /** The first feed's guide points at its first card and, 2 s on, opens it; back on the main screen the random-game button shows. */
    @Test
    fun homeGuideThenRandomButton() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(awaitGuide(main))
        repeat(3) { idle() }
        assertFalse(awaitGuide(main, 0))
        main.pause().stop().restart().resume() // the game opened over it, then closed
        idle()
        assertTrue(main.get().requireViewById<ViewGroup>(R.id.main_container).children.single { it is RandomButtonView }.isShown)
    }

    /** A tap on the home page's search field opens the search page. */
    @Test
    fun oneTapOnTheSearchFieldOpensSearch() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        awaitGuide(main)
        repeat(3) { idle() }
        val field = main.get().requireViewById<View>(R.id.S0)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) field.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, 10f, 0))
        val host = main.get().supportFragmentManager.findFragmentById(R.id.main_nav_host) as NavHostFragment
        StandInServer.await { idle(); host.childFragmentManager.fragments.singleOrNull() is SearchFragment }
        assertTrue(host.childFragmentManager.fragments.single() is SearchFragment)
    }

    /** Back from a page the tabs open (its view made anew), the main screen's pager holds its four tabs, once each. */
    @Test
    fun backFromAPageKeepsTheFourTabs() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        val nav = (main.get().supportFragmentManager.findFragmentById(R.id.main_nav_host) as NavHostFragment).navController
        nav.navigate(R.id.m)
        idle()
        nav.popBackStack()
        idle()
        assertEquals(4, pager(main).adapter?.itemCount)
    }

    /** A multiplayer game beyond a new user's coins: each tap takes one of the day's newcomer gifts and opens it; with none left, the sign-in guide. */
    @Test
    fun aGameBeyondTheCoinsTakesTheNewcomerGiftsThenGuidesToSignIn() {
        val game = serverGame("g36")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val user = main.get().getApplicationScopeViewModel(ShareViewModel::class.java).userInfoLiveData
        // The new user as the server has them (50 coins, three gifts a day), through a loader of its own: the app's shared one
        // may still wait for an answer an earlier test's looper dropped.
        UserInfoLoader().fetchUserInfo(false) { user.postValue(it) }
        // A tap on its card, as the multiplayer tab hands it on (the main screen takes one a second).
        val tap = { Thread.sleep(1000); ViewModelProvider(main.get())[MainViewModel::class.java].openMultiGameLiveData.postValue(game) }
        for (coins in listOf(60L, 70L, 80L)) {
            tap()
            StandInServer.await { idle(); user.value?.coins == coins }
            assertEquals(coins, user.value?.coins)
        }
        tap()
        StandInServer.await { idle(); ShadowDialog.getLatestDialog() is MultiRewardDialog }
        assertTrue(ShadowDialog.getLatestDialog() is MultiRewardDialog)
    }

    /** A pinned game shows the float button; a tap lists the pinned games. */
    @Test
    fun pinnedGamesFloatListsThem() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().getApplicationScopeViewModel(ShareViewModel::class.java).pinGame(GameItem("Block Drop", docid = "g01"))
        StandInServer.await { main.get().requireViewById<View>(R.id.I0).isShown }
        main.get().requireViewById<View>(R.id.s2).performClick()
        idle()
        assertTrue(ShadowDialog.getLatestDialog() is PinGameListDialog)
    }

    /** Two games pinned one right after the other are both pinned. */
    @Test
    fun twoGamesPinnedInARowAreBothListed() {
        val share = ShareViewModel()
        share.pinGame(GameItem("Block Drop", docid = "g01"))
        share.pinGame(GameItem("Word Trip", docid = "g03"))
        Thread.sleep(500) // both are stored while the main thread is still busy
        StandInServer.await { share.pinedGamesLivedata.value?.size == 2 }
        assertEquals(setOf("g01", "g03"), share.pinedGamesLivedata.value?.map { it.gameId }?.toSet())
    }
}

/** Whether the first feed's guide shows over the main screen, waiting for it at most [ms]. */
internal fun awaitGuide(main: ActivityController<MainActivity>, ms: Long = 10_000): Boolean {
    val content = main.get().requireViewById<ViewGroup>(android.R.id.content)
    val end = System.currentTimeMillis() + ms
    while (content.children.none { it is GestureHintView } && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    return content.children.any { it is GestureHintView }
}
