package com.fenririx.play.ad

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import com.xiaomi.glgm.R
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeAdViewModelTest {
    @get:Rule val server = AdsStandIn()

    @Test
    fun theHomeNativeAdIsPreloadedAndFillsTheFeedSlot() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val vm = NativeAdViewModel()
        vm.initAdConfig(activity)
        var holder: NativeAdHolder? = null
        StandInServer.await { holder = vm.getCachedNativeAdData("1.536.1.1"); holder != null }
        val slot = FrameLayout(activity)
        holder!!.attachTo(slot)
        assertEquals("AppLovin ad home_native", slot.findViewById<TextView>(R.id.tv_title)!!.text.toString())
    }
}
