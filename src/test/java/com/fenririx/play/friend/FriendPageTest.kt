/*
 * Robolectric tests of the friend screen. The first test drives MainActivity end to end: frames
 * are paused and tied to the clock, a WebView package is installed, the user is logged in, and the
 * guide is awaited. After clicking through to the friend entry, it compares the Compose texts of
 * the FriendFragment in the nav host with the expected strings. The second test composes one
 * NotificationCard for a request in a bare activity with native graphics. It checks through
 * Compose semantics that the Accepted label's first line is not ellipsized. texts() reads every
 * semantics Text of a Compose view after forcing layout.
 */
package com.fenririx.play.friend

import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.TextLayoutResult
import androidx.fragment.app.FragmentActivity
import app.friend.FriendRequest
import com.fenririx.nimlib.IMUserInfo
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.fragment.NavHostFragment
import app.account.IMEngine
import com.fenririx.play.MainActivity
import com.fenririx.play.awaitGuide
import com.fenririx.play.helper.UserAccountManager
import com.xiaomi.glgm.R
import config.StandInServer
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FriendPageTest {
    @get:Rule val server = StandInServer()

    // Frames come with the clock, as on a device.
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** A registered user opens the friend page from the multiplayer tab: the user's card, then players to add. */
    @Test
    fun friendPageShowsTheUserAndPlayersToAdd() {
        // A paused choreographer makes frames wait for the clock instead of running at once, so
        // animations and recomposition only move on inside idle().
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // The host has the system WebView (without it the app runs its lite mode, which hides the friend entry).
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.webview" })
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        var registered: Boolean? = null
        // The callback's second argument is taken as success; registered stays null until the
        // callback runs, which is what the await below checks.
        UserAccountManager.instance.ensureLoggedIn { _, success, _ -> registered = success }
        // Calling idle() inside the condition lets queued main-thread work and frames run between
        // checks; without it nothing on the main looper would move.
        StandInServer.await { idle(); registered != null }
        assertTrue(registered!!)
        awaitGuide(controller)
        repeat(3) { idle() } // the first feed's guide holds the bar for 2 s
        main.requireViewById<View>(R.id.L).performClick()
        idle()
        val enter = main.requireViewById<View>(R.id.btn_friend_enter)
        StandInServer.await { idle(); enter.isShown }
        assertTrue(enter.isShown)
        enter.performClick()
        idle()

        val host = main.supportFragmentManager.findFragmentById(R.id.main_nav_host) as NavHostFragment
        val page = (host.childFragmentManager.fragments.single() as FriendFragment).requireView()
        // The expected texts are the A0 string formatted with the logged-in user's friend id and
        // the m2 string. containsAll ignores their order and any other texts on the page.
        val shown = listOf(main.getString(R.string.A0, IMEngine.getInstance().userInfo.friendId), main.getString(R.string.m2))
        StandInServer.await { idle(); texts(page).containsAll(shown) }
        // The page's texts are the failure message, so a failed run shows what was on screen.
        assertTrue(texts(page).toString(), texts(page).containsAll(shown))
    }

    /** An accepted request's button reads "Accepted" whole: it is as wide as its label in the font it shows it in. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun anAcceptedRequestShowsItsWholeLabel() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setContent {
            CompositionLocalProvider(LocalFriendViewModel provides FriendViewModel()) {
                NotificationCard(FriendRequest(IMUserInfo("u_ben", "Ben"), 0L, true, 1)) {}
            }
        }
        idle()
        val root = activity.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val button = (root.getChildAt(0) as ViewRootForTest).semanticsOwner.getAllSemanticsNodes(false)
            .single { it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text == "Accepted" } }
        // GetTextLayoutResult fills the list it is given; single() requires exactly one layout for
        // the button's text.
        val layout = mutableListOf<TextLayoutResult>().also { button.config[SemanticsActions.GetTextLayoutResult].action!!(it) }.single()
        assertFalse(layout.isLineEllipsized(0))
    }

    /** The texts a Compose view shows, once laid out. */
    private fun texts(compose: View) = ((compose as ViewGroup).getChildAt(0) as ViewRootForTest).run {
        // A measure and layout pass runs first so the semantics tree reflects the current
        // composition before its texts are read.
        measureAndLayoutForTest()
        semanticsOwner.getAllSemanticsNodes(false).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }
    }
}
