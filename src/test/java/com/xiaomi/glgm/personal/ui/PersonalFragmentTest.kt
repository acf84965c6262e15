/*
 * Covers the personal tab of the old main screen. One test signs in through AccountStandInActivity
 * and comes back signed in. The other reads the my-games list for an account added up front. Both
 * tests wait through StandInServer.await with safe calls, because personalFragment and its
 * children may still be null on early polls.
 */
package com.xiaomi.glgm.personal.ui

import android.accounts.Account
import android.accounts.AccountManager
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.test.core.app.ApplicationProvider
import com.xiaomi.glgm.openOldMain
import com.xiaomi.passport.ui.AccountStandInActivity
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AccountSyncComponent

@RunWith(RobolectricTestRunner::class)
class PersonalFragmentTest {
    @get:Rule val server = StandInServer()

    @Test
    fun signInOpensTheAccountPageAndComesBackSignedIn() {
        val main = openOldMain()
        main.showPersonalTab()
        // With no account present, the test waits for the login button to show.
        StandInServer.await { main.personalFragment?.mLoginBtn?.visibility == View.VISIBLE }
        main.personalFragment.mLoginBtn.performClick()
        // The tap is recorded as a start from the main activity, and that intent is then used to
        // build the sign-in page.
        val page = shadowOf(main).nextStartedActivity
        assertEquals(AccountStandInActivity::class.java.name, page.component!!.className)
        val signIn = Robolectric.buildActivity(AccountStandInActivity::class.java, page).setup().get()
        ((signIn.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as LinearLayout).getChildAt(1) as Button).performClick()
        StandInServer.await { main.personalFragment.mLoginBtn.visibility == View.GONE }
        // The title shows the name of the account that AccountSyncComponent now returns.
        assertEquals(AccountSyncComponent.account(main)!!.name, main.personalFragment.mTitle.text.toString())
    }

    @Test
    fun myGamesAreTheGamesTheUserWroteAbout() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        shadowOf(AccountManager.get(app)).addAccount(Account("u_ava", "com.xiaomi"))
        val main = openOldMain()
        main.showPersonalTab()
        // The lambda returns null until the personal fragment holds a MyGameFragment with a game
        // list.
        val games = { main.personalFragment?.childFragmentManager?.fragments?.filterIsInstance<MyGameFragment>()?.firstOrNull()?.gameList }
        var names: List<String>? = null
        // names is reassigned on each poll, so the list read last is the one asserted.
        StandInServer.await { names = games()?.map { it.displayName }; !names.isNullOrEmpty() }
        assertEquals("Block Drop", names!![0])
    }
}
