/*
 * Opens settings, taps the policy row and builds PrivacyActivity from the started intent. It
 * checks the page's title and that its WebView loaded the privacy_policy string resource; no
 * server rule is used.
 */
package com.xiaomi.glgm.privacy

import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.xiaomi.glgm.R
import com.xiaomi.glgm.setting.ui.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrivacyActivityTest {
    @Test
    fun theSettingsPolicyLinkOpensThePrivacyPolicy() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<android.view.View>(R.id.layout_policy)!!.performClick()
        // The intent recorded on the settings activity's shadow is reused to build the page.
        val page = Robolectric.buildActivity(PrivacyActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        assertEquals("Privacy policy", page.findViewById<TextView>(R.id.titleText)!!.text.toString())
        val web = page.findViewById<FrameLayout>(R.id.webViewContainer)!!.getChildAt(0) as WebView
        // lastLoadedUrl is what Robolectric's WebView shadow records from loadUrl.
        assertEquals(app.getString(R.string.privacy_policy), shadowOf(web).lastLoadedUrl)
    }
}
