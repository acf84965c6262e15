/*
 * Signs in account u_ava through Robolectric's AccountManager shadow. It then loads game 1 with
 * GameDetailPresenterImpl, follows it with toggleFavorite and loads it again. The follow must
 * report success exactly once, and the second load must show the game as followed.
 */
package unnamed

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.xiaomi.glgm.gamedetail.model.ScoreStatistic
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GameDetailPresenterImplTest {
    @get:Rule val server = StandInServer()

    @Test
    fun aFollowedGameShowsFollowedOnTheNextVisit() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The account is added before any load, so every request in the test runs with it present.
        shadowOf(AccountManager.get(app)).addAccount(Account("u_ava", "com.xiaomi"))
        val games = mutableListOf<GameDetailInfo>()
        val follows = mutableListOf<Boolean>()
        var score: ScoreStatistic? = null
        val presenter = GameDetailPresenterImpl(null, object : GameDetailView {
            override fun onGameDetailLoaded(gameInfo: GameDetailInfo) { games += gameInfo }
            override fun onScoreStatisticLoaded(scoreStatistic: ScoreStatistic) { score = scoreStatistic }
            override fun onFavoriteChanged(success: Boolean) { follows += success }
            override fun onLoadFailed() {}
            override fun onNetworkError() {}
        })
        presenter.loadGameDetail(1)
        // Only the score is awaited, yet games[0] is read next, so the detail must arrive no later
        // than the score statistics.
        StandInServer.await { score != null }
        assertEquals("Block Drop", games[0].displayName)
        assertEquals(4.0f, score!!.average) // its reviews give 5 and 3 stars
        // The second load must report isFavorite true, so this toggle has to turn the follow on.
        presenter.toggleFavorite(1, games[0].isFavorite)
        StandInServer.await { follows.isNotEmpty() }
        presenter.loadGameDetail(1)
        StandInServer.await { games.size == 2 }
        // A failed or repeated follow would change this list, so it proves a single successful
        // follow.
        assertEquals(listOf(true), follows)
        assertTrue(games[1].isFavorite)
    }
}
