/*
 * Checks that AppContextHolder keeps the first context it is given. A second init with another
 * context leaves both getContext() and the context property returning the first.
 */
package app.miui

import android.content.Context
import android.content.ContextWrapper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppContextHolderTest {
    @Test
    fun onlyTheFirstInitTakesEffect() {
        AppContextHolder.init(ApplicationProvider.getApplicationContext<Context>())
        val first = AppContextHolder.getContext()
        // The wrapper returns itself as its application context, so a second init that took effect
        // would store an object different from first.
        val other = object : ContextWrapper(first) {
            override fun getApplicationContext(): Context = this
        }
        AppContextHolder.init(other)
        assertSame(first, AppContextHolder.getContext())
        assertSame(first, AppContextHolder.context)
    }
}
