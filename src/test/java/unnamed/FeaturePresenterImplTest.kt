/*
 * Checks the recommendations FeaturePresenterImpl builds when created with id "1". The view keeps
 * the latest list it receives, turns any load error into a failure and reports caching off. The
 * list must hold only cards of recommendType 0, leave out game 1 and start with Kart Party.
 */
package unnamed

import com.xiaomi.glgm.base.http.ListDataWithFlag
import com.xiaomi.glgm.home.model.Recommend
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeaturePresenterImplTest {
    @get:Rule val server = StandInServer()

    @Test
    fun gameDetailsRecommendsListGamesSharingALabelButNotTheGameItself() {
        var cards: List<Recommend>? = null
        val view = object : FeatureView {
            override fun onRecommendLoaded(loadingType: Int, listData: ListDataWithFlag<Recommend>) { cards = listData.list }
            override fun onLoadMoreEnd() {}
            // Throwing here fails the test at once instead of leaving cards null for the await
            // below.
            override fun onLoadError(loadingType: Int) = throw AssertionError("load failed")
            override fun onReady() {}
            override fun notifyAdapterChanged() {}
            override fun isLoadingShown() = false
            override fun isCacheEnabled() = false
        }
        FeaturePresenterImpl(null, view, null, null, "1", null).start()
        StandInServer.await { cards != null }
        // Block Drop (puzzle, casual): the other puzzle and casual games, most played first, no ranking card.
        assertEquals(listOf(0), cards!!.map { it.recommendType }.distinct())
        // The game being shown must not appear among its own recommendations.
        assertEquals(false, cards!!.any { it.gameId == 1 })
        assertEquals("Kart Party", cards!![0].displayName)
    }
}
