/*
 * Checks that GamesDBTracker writes favourites through the GamesDBProvider registered under
 * com.xiaomi.glgm.games, keyed by docid. Writing the same docid twice leaves one row whose
 * GAME_INFO JSON holds the later title. queryFavourites reads that row back as a GameItem with
 * that title.
 */
package app.gamerecord

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.fenririx.play.home.GameItem
import com.fenririx.play.home.db.GamesDBProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GamesDBTrackerTest {
    @Test
    fun aFavouriteWrittenTwiceIsReadBackOnceThroughTheProvider() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Registering the provider under its authority lets contentResolver calls in both the
        // tracker and the test reach it.
        Robolectric.setupContentProvider(GamesDBProvider::class.java, "com.xiaomi.glgm.games")
        assertTrue(GamesDBTracker.updateGameFavourite(context, GameItem("Word Trip", docid = "g3")))
        // The second write of the same game updates its row.
        assertTrue(GamesDBTracker.updateGameFavourite(context, GameItem("Word Trip 2", docid = "g3")))

        context.contentResolver.query(Uri.parse("content://com.xiaomi.glgm.games/favourite"), null, null, null, null)!!.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals("g3", it.getString(it.getColumnIndexOrThrow("game_id")))
            assertTrue(it.getString(it.getColumnIndexOrThrow("GAME_INFO")).contains("\"title\":\"Word Trip 2\""))
        }
        assertEquals("Word Trip 2", GamesDBTracker.queryFavourites(context, 0L, 10)!!.single().title)
    }
}
