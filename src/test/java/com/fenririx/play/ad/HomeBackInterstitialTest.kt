/*
 * Checks that the home page reacts to the shared game-play counter: at a count of 2, the
 * interstitial manager for the tag the test names must become ready, and setting the count to 3
 * must reset it to 0. The counter is a ShareViewModel scoped to the application, so the fragment
 * and the test read and write the same LiveData.
 */
package com.fenririx.play.ad

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.fenririx.play.ShareViewModel
import com.fenririx.play.homepage.HomePageFragment
import com.xiaomi.glgm.R
import com.xiaomi.miglobaladsdk.interstitialad.GlobalIntersManagerHolder
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeBackInterstitialTest {
    @get:Rule val server = AdsStandIn()

    @Test
    fun backOnTheHomePageAfterTheThirdGameTheNetworkInterstitialShows() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.StartTheme)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, HomePageFragment()).commitNow()
        val plays = ViewModelProvider(activity.application as ViewModelStoreOwner)[ShareViewModel::class.java].gamePlayCountLiveData
        // inter_back_home interval 3: back from the second game it preloads, from the third it shows.
        plays.value = 2
        StandInServer.await { GlobalIntersManagerHolder.INSTANCE.getAdManager("1.536.17.2").isReady }
        assertEquals(2, plays.value)
        plays.value = 3
        // The test takes the drop from 3 to 0 as the sign that the interstitial was shown.
        assertEquals(0, plays.value)
    }
}
