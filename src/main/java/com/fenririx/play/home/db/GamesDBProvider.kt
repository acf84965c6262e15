/*
 * Serves the games database through BaseContentProvider, mapping each content URI to one of four
 * table names and supplying a GamesDBHelper as the database helper.
 */
package com.fenririx.play.home.db

import android.content.UriMatcher
import android.net.Uri
import app.gamerecord.GamesDBHelper
import com.fenririx.play.BaseContentProvider

class GamesDBProvider : BaseContentProvider() {
    override fun getTableName(uri: Uri?): String {
        // A URI outside the four registered paths matches -1, the matcher's no-match code, and
        // throws, so unknown URIs never reach a table.
        return when (uriMatcher.match(uri)) {
            1 -> "table_games"
            2 -> "table_history"
            3 -> "table_favourite"
            4 -> "table_pin"
            else -> throw UnsupportedOperationException("URL $uri doesn't support op.")
        }
    }

    override fun createDatabaseHelper(): GamesDBHelper {
        return GamesDBHelper(context)
    }

    companion object {
        private val uriMatcher: UriMatcher = buildUriMatcher()

        private fun buildUriMatcher(): UriMatcher {
            val urlMatcher = UriMatcher(-1)
            urlMatcher.addURI("com.xiaomi.glgm.games", "games", 1)
            urlMatcher.addURI("com.xiaomi.glgm.games", "games_history", 2)
            urlMatcher.addURI("com.xiaomi.glgm.games", "favourite", 3)
            urlMatcher.addURI("com.xiaomi.glgm.games", "games_pin", 4)
            return urlMatcher
        }
    }
}
