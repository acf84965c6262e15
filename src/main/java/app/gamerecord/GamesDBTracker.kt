/*
 * Reads and writes game records through a content provider at four URIs (games, history,
 * favourites, pins), using the same game_id, update_time and GAME_INFO columns that the helper's
 * schema defines. Each GameItem is stored as Gson JSON in GAME_INFO, with game_id and update_time
 * copied out so rows can be matched and sorted. Every read goes through queryGames, which turns
 * GAME_INFO back into GameItem objects. Each updateGame* method first calls checkGameExist and
 * then either updates or inserts. The object holds no state apart from the constant URIs.
 */
package app.gamerecord

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.net.Uri
import com.google.gson.Gson
import com.fenririx.Logger
import com.fenririx.play.home.GameItem

object GamesDBTracker {
    private const val TAG = "GamesDBTracker"

    /**
     * The URIs are built once and share one authority, differing only in their path.
     */
    private val GAME_CENTER_URI: Uri = Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
        .authority("com.xiaomi.glgm.games")
        .path("games")
        .build()
    private val GAME_HISTORY_URI: Uri = Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
        .authority("com.xiaomi.glgm.games")
        .path("games_history")
        .build()
    private val GAME_FAVOURITE_URI: Uri = Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
        .authority("com.xiaomi.glgm.games")
        .path("favourite")
        .build()
    private val GAME_PIN_URI: Uri = Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
        .authority("com.xiaomi.glgm.games")
        .path("games_pin")
        .build()

    /**
     * Returns true only when the query gives a non-null cursor with at least one row. A thrown
     * exception is logged and gives false, so the updateGame* methods treat a failed lookup as a
     * missing row and try to insert. The cursor is closed in finally on every path.
     */
    private fun checkGameExist(
        context: Context,
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Boolean {
        Logger.log(TAG, "checkGameExist")
        var isExist = false
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(
                uri,
                projection,
                selection,
                selectionArgs,
                sortOrder
            )
            if (cursor != null && cursor.count > 0) {
                isExist = true
            }
        } catch (e: Exception) {
            Logger.log(TAG, "checkGameExist Exception: $e")
        } finally {
            cursor?.close()
        }
        return isExist
    }

    /**
     * Returns true only when the provider reports at least one deleted row. Only SQLiteException
     * is turned into false; other exceptions reach the caller.
     */
    fun deleteGameCenter(
        context: Context,
        selection: String?,
        selectionArgs: Array<String>?
    ): Boolean {

        Logger.log(TAG, "deleteGameCenter, GAME_CENTER_URI = $GAME_CENTER_URI")
        return try {
            val count = context.contentResolver.delete(GAME_CENTER_URI, selection, selectionArgs)
            count > 0
        } catch (e: SQLiteException) {
            Logger.log(TAG, "deleteGameCenter fail : $e")
            false
        }
    }

    /**
     * A null gameId is matched as "". There is no try here, so any provider exception reaches the
     * caller.
     */
    fun deleteFavourite(context: Context, gameItem: GameItem): Boolean {
        val count = context.contentResolver.delete(
            GAME_FAVOURITE_URI,
            "game_id = ?",
            arrayOf(gameItem.gameId ?: "")
        )
        return count > 0
    }

    fun deleteGamePin(context: Context, gameItem: GameItem): Boolean {
        Logger.log(TAG, "deleteGamePin, item = $gameItem")
        val count = context.contentResolver.delete(
            GAME_PIN_URI,
            "game_id = ?",
            arrayOf(gameItem.gameId ?: "")
        )

        return count > 0
    }

    /**
     * Success is read from the returned Uri: its second path segment is taken as the new row id.
     * For example, a Uri whose path is favourite/7 has segments [favourite, 7], which gives 7 and
     * so true. A null Uri returns false. Only SQLiteException is caught.
     */
    fun insertData(context: Context, uri: Uri, cv: ContentValues): Boolean {
        try {
            val insertedRow = context.contentResolver.insert(uri, cv) ?: return false
            val insertedId = insertedRow.pathSegments[1].toLong()
            val successful = insertedId > 0;
            if (!successful) {
                Logger.log(TAG, "insertData err: $cv, uri: $uri")
            }
            return successful
        } catch (e: SQLiteException) {
            return false
        }
    }

    /**
     * Builds one ContentValues per item, in list order, and stores the whole item as JSON. Any
     * exception from bulkInsert gives false, and so does a reported count of zero.
     */
    fun insertGames(context: Context, gameItems: List<GameItem>): Boolean {
        val values = Array(gameItems.size) {
            val gameItem = gameItems[it]
            ContentValues().apply {
                put("game_id", gameItem.gameId ?: "")
                put("update_time", gameItem.updateTime)
                put("GAME_INFO", Gson().toJson(gameItem))
            }
        }
        Logger.log(TAG, "insertGames, values = ${values.contentToString()}")
        return try {
            val count = context.contentResolver.bulkInsert(GAME_CENTER_URI, values)
            count > 0
        } catch (e: Exception) {
            Logger.log(TAG, "insertGames fail : $e")
            false
        }
    }

    /**
     * Returns the first matching row, or null when there is no match or the query failed.
     */
    fun getFavourite(
        context: Context,
        gameId: String
    ): GameItem? {
        val items = queryGames(
            context,
            GAME_FAVOURITE_URI,
            null,
            "game_id = ?",
            arrayOf(gameId),
            null
        )
        return items?.getOrNull(0)
    }

    /**
     * Pages by time, not by position. An offset of 0 or less fetches the newest rows. A positive
     * offset fetches only rows older than it, so passing the update_time of the last item on one
     * page gets the next page. The limit rides on the sort order, for example limit 20 gives
     * "update_time DESC limit 20".
     */
    fun queryFavourites(
        context: Context,
        updateTimeOffset: Long,
        limit: Int
    ): List<GameItem>? {
        val selection: String? = if (updateTimeOffset <= 0) null else {
            "update_time < ?"
        }
        val selectionArgs: Array<String>? = if (updateTimeOffset <= 0) null else {
            arrayOf("$updateTimeOffset")
        }
        return queryGames(
            context,
            GAME_FAVOURITE_URI,
            null,
            selection,
            selectionArgs,
            "update_time DESC limit $limit"
        )
    }

    /**
     * Pages by number. With offset 2 and limit 10 the clause is "limit 20 , 10", which skips 20
     * rows and returns the next 10. The filter runs after the fetch and drops items with a null or
     * empty gameId or a non-null extraInfo, so a page can hold fewer than limit items.
     */
    fun queryGameHistory(context: Context, offset: Int = 0, limit: Int = 10): List<GameItem>? {
        val selection: String? = null
        val selectionArgs: Array<String>? = null
        return queryGames(
            context,
            GAME_HISTORY_URI,
            null,
            selection,
            selectionArgs,
            "update_time DESC limit ${offset * limit} , $limit"
        )?.filter { it.gameId?.isNotEmpty() == true && it.extraInfo == null }
    }

    fun getGameHistory(
        context: Context,
        gameId: String
    ): GameItem? {
        val items = queryGames(
            context,
            GAME_HISTORY_URI,
            null,
            "game_id = ?",
            arrayOf(gameId),
            null
        )
        return items?.getOrNull(0)
    }

    /**
     * A null maxCount leaves out the limit clause and returns every pin. updateTimeOffset filters
     * the same way as in queryFavourites.
     */
    fun queryGamePins(
        context: Context,
        maxCount: Int? = null,
        updateTimeOffset: Long = 0
    ): List<GameItem>? {
        Logger.log(
            TAG,
            "queryGamePines,updateTime = $updateTimeOffset, maxCount = $maxCount"
        )
        val selection: String? = if (updateTimeOffset <= 0) null else {
            "update_time < ?"
        }
        val selectionArgs: Array<String>? = if (updateTimeOffset <= 0) null else {
            arrayOf("$updateTimeOffset")
        }

        val sortOrder = if (maxCount == null) {
            "update_time DESC"
        } else {
            "update_time DESC limit $maxCount"
        }

        return queryGames(
            context,
            GAME_PIN_URI,
            null,
            selection,
            selectionArgs,
            sortOrder
        )
    }

    /**
     * Returns null when the cursor is null or any exception is thrown, and otherwise a list that
     * may be empty. A row whose GAME_INFO fails to parse is skipped rather than failing the whole
     * query. If a projection leaves out GAME_INFO, getColumnIndex gives -1, getString throws and
     * the result is null; every caller shown passes a null projection.
     */
    private fun queryGames(
        context: Context,
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): List<GameItem>? {
        Logger.log(TAG, "queryGameCenter")
        var newAppItems: MutableList<GameItem>? = null
        var appListCursor: Cursor? = null
        try {
            appListCursor = context.contentResolver.query(
                uri,
                projection,
                selection,
                selectionArgs,
                sortOrder
            )
            if (appListCursor == null) {
                return null
            }
            newAppItems = ArrayList()
            while (appListCursor.moveToNext()) {
                val detailStr =
                    appListCursor.getString(appListCursor.getColumnIndex("GAME_INFO"))
                val item = try {
                    Gson().fromJson(detailStr, GameItem::class.java)
                } catch (e: Exception) {
                    null
                }
                if (item != null) {
                    newAppItems.add(item)
                }
            }
        } catch (e: Exception) {
            Logger.log(TAG, "queryGameCenter Exception: $e")
            newAppItems = null
        } finally {
            appListCursor?.close()
        }
        return newAppItems
    }

    /**
     * No sort order is passed, so rows come back in whatever order the provider uses.
     */
    fun queryGameCenter(
        context: Context,
        selection: String? = null,
        selectionArgs: Array<String>? = null
    ): List<GameItem>? {
        return queryGames(context, GAME_CENTER_URI, null, selection, selectionArgs, null)
    }

    /**
     * A null uri throws NullPointerException from !!, and the SQLiteException catch does not cover
     * it. Returns true only when at least one row changed.
     */
    fun updateData(
        context: Context,
        uri: Uri?,
        cv: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Boolean {
        try {
            val count = context.contentResolver.update(uri!!, cv, selection, selectionArgs)
            if (count > 0) {
                return true
            }
        } catch (e: SQLiteException) {
            return false
        }
        return false
    }

    /**
     * Works as an upsert keyed on game_id. With forceUpdate true it writes game_id, update_time
     * and GAME_INFO, and inserts the row if none exists. With forceUpdate false it only refreshes
     * GAME_INFO on an existing row, so that row keeps its place in the update_time order.
     */
    fun updateGameFavourite(context: Context, item: GameItem, forceUpdate: Boolean = true): Boolean {
        val uri = GAME_FAVOURITE_URI
        val isExist = checkGameExist(
            context,
            uri,
            arrayOf("game_id"),
            "game_id = ?",
            arrayOf(item.gameId ?: ""),
            null
        )
        Logger.log(TAG, "updateGameFavourite, isExist = $isExist")
        // A refresh without force never creates a row, so a record missing here stays missing and
        // the call returns false.
        if (!isExist && !forceUpdate) {
            return false
        }
        val values = ContentValues().apply {
            // Leaving out update_time when not forced keeps the stored time, which queryFavourites
            // uses for sorting and paging.
            if (forceUpdate) {
                put("game_id", item.gameId ?: "")
                put("update_time", item.updateTime)
            }
            put("GAME_INFO", Gson().toJson(item))
        }
        return if (isExist) {
            updateData(
                context,
                uri,
                values,
                "game_id = ?",
                arrayOf(item.gameId ?: "")
            )
        } else {
            insertData(context, uri, values)
        }
    }

    /**
     * Follows the same existence check and update-or-insert rules as updateGameFavourite, but
     * against the history URI.
     */
    fun updateGameHistory(context: Context, item: GameItem, forceUpdate: Boolean = true): Boolean {
        val uri = GAME_HISTORY_URI
        val isExist = checkGameExist(
            context,
            uri,
            arrayOf("game_id"),
            "game_id = ?",
            arrayOf(item.gameId ?: ""),
            null
        )
        Logger.log(TAG, "updateGameHistory, isExist = $isExist")
        if (!isExist && !forceUpdate) {
            return false
        }
        val values = ContentValues().apply {
            if (forceUpdate) {
                put("game_id", item.gameId ?: "")
                put("update_time", item.updateTime)
            }
            put("GAME_INFO", Gson().toJson(item))
        }
        return if (isExist) {
            updateData(
                context,
                uri,
                values,
                "game_id = ?",
                arrayOf(item.gameId ?: "")
            )
        } else {
            insertData(context, uri, values)
        }
    }

    /**
     * Follows the same upsert rules as updateGameFavourite, but against the pin URI, and
     * forceUpdate has no default here. A forced write refreshes update_time, which moves the pin
     * to the front of queryGamePins.
     */
    fun updateGamePin(context: Context, item: GameItem, forceUpdate: Boolean): Boolean {
        val uri = GAME_PIN_URI

        val isExist = checkGameExist(
            context,
            uri,
            arrayOf("game_id"),
            "game_id = ?",
            arrayOf(item.gameId ?: ""),
            null
        )
        Logger.log(TAG, "updateGamePin, isExist = $isExist")
        if (!isExist && !forceUpdate) {
            return false
        }
        val values = ContentValues().apply {
            if (forceUpdate) {
                put("game_id", item.gameId ?: "")
                put("update_time", item.updateTime)
            }
            put("GAME_INFO", Gson().toJson(item))
        }
        return if (isExist) {
            updateData(
                context,
                uri,
                values,
                "game_id = ?",
                arrayOf(item.gameId ?: "")
            )
        } else {
            insertData(context, uri, values)
        }
    }

}
