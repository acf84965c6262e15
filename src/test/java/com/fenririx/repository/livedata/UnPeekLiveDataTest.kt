/*
 * Checks that UnPeekLiveData does not replay its current value to a new observer, and that clear()
 * empties the value without notifying. "old" is set before observing, so only "new" is seen, and
 * the value is null after clear().
 */
package com.fenririx.repository.livedata

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnPeekLiveDataTest {
    @Test
    fun observerGetsOnlyValuesSetAfterItWasAdded() {
        val data = UnPeekLiveData<String>()
        data.value = "old"
        val seen = mutableListOf<String?>()
        data.observeForever { seen += it }
        data.value = "new"
        data.clear()
        assertEquals(listOf("new"), seen)
        assertNull(data.value)
    }
}
