/*
 * Calls CategoryItemLoader.loadCategory through a helper that turns its callback into a returned
 * pair. Rows with itemViewType 3 count as group headers and rows with 0 as games: puzzle spans two
 * pages with two headers on the first and different ones on the second, every racing game carries
 * its tag, and an unknown id gives null rows with the last-page flag set.
 */
package com.fenririx.play.category

import com.fenririx.play.home.GameItem
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CategoryItemLoaderTest {
    @get:Rule val server = StandInServer()
    private val loader = CategoryItemLoader()

    /** One page of the label's groups: the rows and the last-page flag the screen gets. */
    private fun load(cid: String, page: Int): Pair<List<GameItem>?, Boolean> {
        var result: Pair<List<GameItem>?, Boolean>? = null
        loader.loadCategory(cid, page) { list, lastPage -> result = list to lastPage }
        StandInServer.await { result != null }
        return result!!
    }

    @Test
    fun pagesThroughTheGroupsOfALabel() {
        val (first, firstLast) = load("puzzle", 1)
        val (second, secondLast) = load("puzzle", 2)
        assertEquals(false, firstLast)
        assertEquals(true, secondLast)
        val headers = { rows: List<GameItem>? -> rows!!.filter { it.itemViewType == 3 }.map { it.title } }
        assertEquals(2, headers(first).size)
        assertNotEquals(headers(first), headers(second))
    }

    @Test
    fun everyGameOfALabelCarriesIt() {
        val games = load("racing", 1).first!!.filter { it.itemViewType == 0 }
        assertTrue(games.isNotEmpty())
        // The tags!! makes a game row with no tags fail the test instead of counting as a
        // mismatch.
        assertTrue(games.all { "Racing" in it.tags!! })
    }

    @Test
    fun anUnknownLabelGivesNoRowsAndEndsTheList() {
        val (rows, lastPage) = load("no-such-label", 1)
        assertNull(rows)
        assertEquals(true, lastPage)
    }
}
