/*
 * Posts a review through AddCommentActivity and reads it back through the API. The test reports an
 * internet-capable network, adds an account and starts the activity for game 1 with 4f, then types
 * text and taps send. Once the activity finishes with RESULT_OK, GlgmApi.myReview(1) must return
 * that text with score 4.
 */
package com.xiaomi.glgm.comment.ui

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import com.xiaomi.glgm.base.http.beans.RefBase
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import unnamed.ApiClient
import unnamed.GameInfo
import unnamed.GlgmApi

@RunWith(RobolectricTestRunner::class)
class AddCommentActivityTest {
    @get:Rule val server = StandInServer()

    @Test
    fun aPostedReviewIsListedByTheServer() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // The active network is given the internet capability, so the activity sees the device as
        // online.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        shadowOf(AccountManager.get(app)).addAccount(Account("u_ava", "com.xiaomi"))
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The 4f passed here is read back as score 4 at the end.
        AddCommentActivity.start(caller, GameInfo().apply { gameId = 1 }, 4f, 0, RefBase("test", null))
        val activity = Robolectric.buildActivity(AddCommentActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        activity.mCommentText.setText("Great on the bus")
        activity.mSend.performClick()
        // The test uses isFinishing as the signal that sending is done.
        StandInServer.await { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // blockingFirst waits for the first emission, so the review is read synchronously on the
        // test thread.
        val mine = ApiClient.get().create(GlgmApi::class.java).myReview(1).blockingFirst().data.review
        assertEquals("Great on the bus" to 4, mine.documents to mine.score)
    }
}
