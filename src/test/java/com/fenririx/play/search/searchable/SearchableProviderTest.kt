/*
 * Queries the app's search suggestion provider through the content resolver and reads the cursor
 * columns that SearchManager defines. Before the query, the test starts Firebase and agrees to the
 * privacy terms. It expects one suggestion whose text, intent data and action open the matching
 * game.
 */
package com.fenririx.play.search.searchable

import org.robolectric.RuntimeEnvironment
import com.fenririx.play.game.startFirebase
import android.app.SearchManager
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.privacy.PrivacyManager
import com.fenririx.play.home.HomeStandIn
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class SearchableProviderTest {
    @get:Rule val server = HomeStandIn()

    /** The system asks from a binder thread; the loader answers on the main one. */
    private fun suggest(word: String): Cursor? {
        var cursor: Cursor? = null
        var done = false
        // The query is made away from the test thread, whose main looper has to stay free for the
        // loader's answer.
        thread {
            cursor = ApplicationProvider.getApplicationContext<android.content.Context>().contentResolver
                .query(Uri.parse("content://com.xiaomi.glgm.searchable/search_suggest_query/$word"), null, null, null, null)
            // done, not the cursor, marks the end, so a null cursor still ends the wait.
            done = true
        }
        StandInServer.await { done }
        return cursor
    }

    @Test
    fun aTypedWordGetsTheMatchingGamesAsSuggestionsThatOpenTheGame() {
        startFirebase(RuntimeEnvironment.getApplication())
        PrivacyManager.getInstance().agreePrivacy()
        val cursor = suggest("kart")!!
        assertEquals(1, cursor.count)
        cursor.moveToFirst()
        assertEquals("Kart Party", cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)))
        // The game id is checked only as a query parameter inside the intent data.
        assertTrue(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)).contains("gameId=g15"))
        assertEquals(Intent.ACTION_VIEW, cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_ACTION)))
    }
}
