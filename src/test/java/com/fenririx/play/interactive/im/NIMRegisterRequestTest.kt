/*
 * Checks IMEngine login and logout with an account that NIMRegisterRequest gets from the server;
 * registeredInfo waits for that answer and returns it. Login and logout both report through
 * callbacks, so each test waits for its callback before asserting. Each test ends with a logout on
 * the shared IMEngine instance.
 */
package com.fenririx.play.interactive.im

import app.account.IMEngine
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NIMRegisterRequestTest {
    @get:Rule val server = StandInServer()

    @Test
    fun registeredAccountLogsInToIm() {
        val info = registeredInfo()
        var loggedIn: Boolean? = null
        IMEngine.getInstance().login2(info.yunxinAccount, info.yunxinToken) { ok, _ -> loggedIn = ok }
        StandInServer.await { loggedIn != null }
        assertTrue(IMEngine.getInstance().isLoggedIn)
        // The logged-in user must be the registered account, not just any open session.
        assertEquals(info.yunxinAccount, IMEngine.getInstance().userInfo.account)
        var out = false
        IMEngine.getInstance().logout2 { out = it }
        StandInServer.await { out }
    }

    @Test
    fun loggingOutWhenNotLoggedInAnswers() {
        // This first logout clears any session left from before, and its answer is not checked.
        var first: Boolean? = null
        IMEngine.getInstance().logout2 { first = it }
        StandInServer.await { first != null }
        var out: Boolean? = null
        IMEngine.getInstance().logout2 { out = it }
        // There is no wait here: when already logged out, the callback must have run with true
        // before logout2 returned.
        assertEquals(true, out)
    }

    @Test
    fun loggingOutWhileTheLoginIsStillAnsweringAnswers() {
        val info = registeredInfo()
        var loggedIn: Boolean? = null
        IMEngine.getInstance().login2(info.yunxinAccount, info.yunxinToken) { ok, _ -> loggedIn = ok }
        var out: Boolean? = null
        // Logout is asked before the login callback has arrived; it must still answer, and with
        // false.
        IMEngine.getInstance().logout2 { out = it }
        StandInServer.await { loggedIn != null && out != null }
        assertEquals(false, out)
        // The pending login must not block a later logout, which is waited on until it succeeds.
        var after = false
        IMEngine.getInstance().logout2 { after = it }
        StandInServer.await { after }
    }

    private fun registeredInfo(): NIMInfo {
        var info: NIMInfo? = null
        NIMRegisterRequest().requestNimInfo { info = it }
        StandInServer.await { info != null }
        return info!!
    }
}
