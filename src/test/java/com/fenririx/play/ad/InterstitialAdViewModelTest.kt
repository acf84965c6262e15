/*
 * Checks the game-finish fallback: the backup ad config is fetched first, and while the network ad
 * is not yet loaded, checkShowGameFinishAd must return true and leave a BackupAdView as the
 * topmost child of the activity's content view.
 */
package com.fenririx.play.ad

import android.app.Activity
import android.view.ViewGroup
import com.fenririx.play.ad.backup.BackupAdView
import com.fenririx.play.ad.backup.fetchBackupAdConfig
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InterstitialAdViewModelTest {
    @get:Rule val server = AdsStandIn()

    @Test
    fun atGameFinishWithNoNetworkAdReadyTheBackupInterstitialCoversTheScreen() {
        fetchBackupAdConfig()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val vm = InterstitialAdViewModel()
        vm.initGameFinishAd()
        // The network ad is still loading: the backup image ad is shown over the content.
        assertTrue(vm.checkShowGameFinishAd(activity))
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        // The last child is the one drawn on top of the others.
        assertTrue(content.getChildAt(content.childCount - 1) is BackupAdView)
    }
}
