/*
 * Tests two PrefHelper behaviours: the daily hide count starts over when its stored timestamp is
 * from an earlier day, and a list of sent friend-request accounts reads back as written.
 */
package com.fenririx.play.helper

import android.os.SystemClock
import android.text.format.DateUtils
import androidx.test.core.app.ApplicationProvider
import app.miui.AppContextHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrefHelperTest {
    @Test
    fun dailyHideCountStartsOverOnANewDay() {
        AppContextHolder.init(ApplicationProvider.getApplicationContext())
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()) // the framework clock reads the same time as the app
        val stamp = PrefHelper.KEY.GLOBAL_FLOAT_WINDOW_HIDE_TIMESTAMP.value
        // Stamps the last hide a day (86,400,000 ms) ago, so the stored count belongs to
        // yesterday.
        PrefHelper.putLong(stamp, System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS)
        assertEquals(0, PrefHelper.globalFloatWindowHideCount)
        PrefHelper.recordGlobalFloatWindowHide()
        PrefHelper.recordGlobalFloatWindowHide()
        // Two hides on the same day: 0 + 1 + 1 = 2.
        assertEquals(2, PrefHelper.globalFloatWindowHideCount)
        PrefHelper.putLong(stamp, System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS)
        PrefHelper.recordGlobalFloatWindowHide()
        // Moving the stamp back a day again makes the next hide start at 1 instead of reaching 3.
        assertEquals(1, PrefHelper.globalFloatWindowHideCount)
    }

    @Test
    fun sentFriendRequestsRoundTripAsJson() {
        AppContextHolder.init(ApplicationProvider.getApplicationContext())
        PreDataHelper.sentFriendRequestAccounts = listOf("a", "b")
        assertEquals(listOf("a", "b"), PreDataHelper.sentFriendRequestAccounts)
    }
}
