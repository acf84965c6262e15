/*
 * Checks that two id providers persist their ids by building new instances through their private
 * constructors, as a restart would. An AnonymousIdProvider returns the same id after refresh. A
 * StoredIdProvider returns an id that another instance set. regenerate replaces an anonymous id
 * kept in the browser_anonymous_id preferences with a different one.
 */
package app.identity

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.miui.AppContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// A plain Application: the app's own onCreate refreshes the ids in the background, racing the test.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class IdProviderTest {
    /** A provider as a new process makes it: a new instance over the same preferences. */
    private fun <T> restarted(type: Class<T>): T =
        type.getDeclaredConstructor().apply { isAccessible = true }.newInstance()

    @Test
    fun idsSurviveARestart() {
        AppContextHolder.init(ApplicationProvider.getApplicationContext())
        // Each get here follows refresh on the same instance, which is how the provider loads its
        // stored value.
        val anonymous = restarted(AnonymousIdProvider::class.java).apply { refresh() }.get()
        assertTrue(anonymous.isNotEmpty())
        assertEquals(anonymous, restarted(AnonymousIdProvider::class.java).apply { refresh() }.get())

        restarted(StoredIdProvider::class.java).setId("mi-42")
        assertEquals("mi-42", restarted(StoredIdProvider::class.java).apply { refresh() }.get())
    }

    @Test
    fun regenerateMakesANewIdWhenTheBrowserKeptOne() {
        AppContextHolder.init(ApplicationProvider.getApplicationContext())
        // commit writes the value synchronously, so it is in place before the provider reads it.
        AppContextHolder.getContext().getSharedPreferences("browser_anonymous_id", 0).edit().putString("anonymous_id", "browser-1").commit()
        val provider = restarted(AnonymousIdProvider::class.java).apply { refresh() }
        var done = false
        provider.regenerate({ done = true }, null)
        // regenerate completes through a callback, so the loop idles the main looper and sleeps
        // until done is set or five seconds pass.
        val end = System.currentTimeMillis() + 5_000
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue(done)
        assertNotEquals("browser-1", provider.get())
    }
}
