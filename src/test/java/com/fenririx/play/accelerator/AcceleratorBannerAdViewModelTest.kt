/*
 * Checks that AcceleratorBannerAdViewModel loads a banner through the ads of the AdsStandIn rule.
 * Once bannerAdReadyLiveData turns true, it must add exactly one view to the container given to
 * showBannerAD. A plain Activity supplies the context for that container.
 */
package com.fenririx.play.accelerator

import android.app.Activity
import android.widget.FrameLayout
import com.fenririx.play.ad.AdsStandIn
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AcceleratorBannerAdViewModelTest {
    @get:Rule val server = AdsStandIn()

    @Test
    fun theToolsBannerLoadsThroughTheConfiguredNetworkAndFillsItsContainer() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val vm = AcceleratorBannerAdViewModel()
        vm.initAD()
        StandInServer.await { vm.bannerAdReadyLiveData.value == true }
        val container = FrameLayout(activity)
        vm.showBannerAD(container)
        // The container starts empty, so one child is the banner alone.
        assertEquals(1, container.childCount)
    }
}
