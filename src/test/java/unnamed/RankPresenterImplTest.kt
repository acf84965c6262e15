/*
 * Pages through RankPresenterImpl's "local" ranking. start must deliver a first page opening with
 * Block Drop and Kart Party. loadPage(1) is then called until showLoadMoreEnd, and the pages
 * together must name forty distinct games.
 */
package unnamed

import com.xiaomi.glgm.base.http.ListDataWithFlag
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RankPresenterImplTest {
    @get:Rule val server = StandInServer()

    @Test
    fun pagesThroughTheRankingAndEndsAfterTheLastPage() {
        val pages = mutableListOf<List<String>>()
        var ended = false
        val view = object : RankView {
            override fun showData(loadType: Int, data: ListDataWithFlag<GameInfo>) { pages += data.list.map { it.displayName } }
            override fun showLoadError(loadType: Int) = throw AssertionError("load failed")
            override fun showLoadMoreEnd() { ended = true }
        }
        val presenter = RankPresenterImpl(null, view, "local", null)
        presenter.start()
        StandInServer.await { pages.size == 1 }
        // Most played first, ten a page.
        assertEquals(listOf("Block Drop", "Kart Party"), pages[0].take(2))
        // Each pass records the page count, then waits for a new page or the end flag, so a call
        // that only reports the end also stops the loop.
        while (!ended) { presenter.loadPage(1); val n = pages.size; StandInServer.await { pages.size > n || ended } }
        val all = pages.flatten()
        assertEquals(40, all.distinct().size)
    }
}
