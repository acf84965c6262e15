/*
 * Robolectric test of NoNetworkView built directly with a retry listener and an offline listener.
 * It checks the offline tip text and clicks two views in turn. It then expects both callbacks in
 * that order and checks the visibility of two further views.
 */
package com.fenririx.play.game

import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.xiaomi.glgm.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NoNetworkViewTest {
    @Test
    fun retryCallsTheListenerAndShowsLoadingAndTheOfflineEntryDismisses() {
        val calls = mutableListOf<String>()
        val view = NoNetworkView(ApplicationProvider.getApplicationContext(), true,
            { calls += "retry" }, { calls += "offline" })
        val root = view.rootView
        // The offline content: the no-network tip beside the retry button.
        assertEquals(root.context.getString(R.string.network_unavailable), root.requireViewById<TextView>(R.id.Z4).text)
        root.requireViewById<View>(R.id.Z).performClick()
        root.requireViewById<View>(R.id.h4).performClick()
        // The list keeps call order, so swapping which click fires which callback would fail here.
        assertEquals(listOf("retry", "offline"), calls)
        assertEquals(View.VISIBLE, root.requireViewById<View>(R.id.R3).visibility)
        assertEquals(View.INVISIBLE, root.requireViewById<View>(R.id.x0).visibility)
    }
}
