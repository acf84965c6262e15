/*
 * Covers the account row in SettingFragment and the UserInfoLoader fetch. The first test clicks
 * the row and waits for it to start an activity for result. It then runs that activity, clicks the
 * second child of its root layout and hands RESULT_OK back to the host. After that, the row must
 * show the user name stored with the signed-in account. The second test nests one fetchUserInfo
 * call inside another's callback.
 */
package com.fenririx.play.profile

import android.accounts.AccountManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.miui.AppContextHolder
import com.fenririx.play.accelerator.setting.SettingFragment
import com.xiaomi.glgm.R
import com.xiaomi.passport.accountmanager.XiaomiAccountManager
import com.xiaomi.passport.ui.AccountStandInActivity
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountLoginTest {
    @get:Rule
    val server = StandInServer()

    @Test
    fun signingInThroughTheAccountRowShowsTheAccountName() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val settings = SettingFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, settings).commitNow()
        val state = settings.requireView().requireViewById<TextView>(R.id.tv_login_state)
        assertEquals(activity.getString(R.string.perference_not_logged), state.text.toString())

        state.performClick()
        // Peeking leaves the started activity on the queue; the next line takes it off.
        StandInServer.await { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val signIn = shadowOf(activity).nextStartedActivityForResult
        val page = Robolectric.buildActivity(AccountStandInActivity::class.java, signIn.intent).setup().get()
        ((page.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as LinearLayout).getChildAt(1) as Button).performClick()
        // Activities built separately in Robolectric do not pass results to each other, so the
        // result is delivered to the host by hand.
        shadowOf(activity).receiveResult(signIn.intent, android.app.Activity.RESULT_OK, null)

        // The expected name is read back from the account store under the acc_user_name key
        // instead of being written as a fixed string.
        val name = XiaomiAccountManager.get(AppContextHolder.getContext()).getUserData(
            XiaomiAccountManager.get(AppContextHolder.getContext()).xiaomiAccount!!, setOf("acc_user_name"))["acc_user_name"]
        // The row updates only after the result has been handled, so the test waits for the text
        // to change.
        StandInServer.await { state.text.toString() == name }
        assertEquals(name, state.text.toString())
    }

    /** A fetch asked from inside another fetch's answer gets its own answer. */
    @Test
    fun aFetchAskedFromAnAnswerIsAnswered() {
        val loader = UserInfoLoader()
        var second: UserInfo? = null
        // The inner call runs during the outer callback; second is set only if that nested request
        // also gets an answer.
        loader.fetchUserInfo(false) { loader.fetchUserInfo(false) { second = it } }
        StandInServer.await { second != null }
        assertNotNull(second)
    }
}
