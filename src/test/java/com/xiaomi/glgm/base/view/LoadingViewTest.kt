/*
 * Checks that a LoadingView hidden and shown again at once still shows its dummy layout after a
 * second of looper time, once any work queued while it was hidden has run.
 */
package com.xiaomi.glgm.base.view

import android.app.Activity
import android.os.Looper
import android.view.View
import com.xiaomi.glgm.R
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoadingViewTest {
    @Test
    fun dummyShownAgainRightAfterHidingStaysOnScreen() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val loading = LoadingView(activity)
        activity.setContentView(loading)
        loading.setDummyLayout(R.layout.view_loading)

        // There is no idle between these two changes, so anything hiding queues is still pending
        // when the view is shown again; the one-second idle then runs it.
        loading.visibility = View.GONE
        loading.visibility = View.VISIBLE
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // loading_text belongs to the dummy layout set above, so finding it means the dummy is
        // still attached.
        assertNotNull(loading.findViewById(R.id.loading_text))
    }
}
