package com.xiaomi.glgm.base.view

import com.xiaomi.glgm.base.activity.AppActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommonWebViewTest {
    class Page : AppActivity()

    @Test
    fun backFromABlankPageStepsOverItAtOnce() {
        val page = Robolectric.buildActivity(Page::class.java).create().get()
        val web = CommonWebView(page).apply { initWebView() }
        listOf("https://a.example/1", "https://a.example/2", "about:blank").forEach { shadowOf(web).pushEntryToHistory(it) }
        // As on a device, a step back lands only once its page loads: until then the view stays on about:blank.
        shadowOf(web).setCanGoBack(true)
        val back = Thread { page.backPressInterceptors.single().intercept() }.apply { isDaemon = true; start(); join(1000) }
        val stillRunning = back.isAlive
        shadowOf(web).setCanGoBack(false) // ends a back press still waiting for its page
        assertFalse("back press still running", stillRunning)
        assertEquals(2, shadowOf(web).goBackInvocations)
    }
}
