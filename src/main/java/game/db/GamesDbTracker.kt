/*
 * Reads and writes the game center, history, favourite and pin lists through a content provider,
 * using one content URI per list under a shared authority. Each stored row holds a GameItem
 * serialized to JSON by Gson in GAME_INFO, with its docid as game_id and its updateTime as
 * update_time, matching the columns GamesDbHelper creates. Writes to history and favourites first
 * query for an existing game_id, then either update that row or insert a new one. Reads go through
 * queryGames, which turns the JSON back into GameItem objects. Paging is done by appending a limit
 * clause to the sort order string.
 */
package game.db

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.net.Uri
import com.google.gson.Gson
import com.fenririx.Logger
import com.fenririx.play.home.GameItem

object GamesDbTracker {

    private const val LOG_TAG = "GamesDBTracker"

    private const val GAMES_CENTER_AUTHORITY = "com.xiaomi.glgm.games"

    private const val GAMES_CENTER_PATH_GAMES = "games"

    private const val GAMES_CENTER_PATH_HISTORY = "games_history"

    private const val GAMES_CENTER_PATH_FAVOURITE = "favourite"

    private const val GAMES_CENTER_PATH_PIN = "games_pin"

    private const val COLUMN_GAME_ID = "game_id"

    private const val COLUMN_UPDATE_TIME = "update_time"

    private const val COLUMN_GAME_INFO = "GAME_INFO"

    /**
     * Default page size for queryGameHistory.
     */
    private const val MAX_LOAD_COUNT_PER_PAGE = 10

    /**
     * Uri_GameCenter
     */
    private val GAME_CENTER_URI = Uri.Builder()
        .scheme(ContentResolver.SCHEME_CONTENT)
        .authority(GAMES_CENTER_AUTHORITY)
        .path(GAMES_CENTER_PATH_GAMES)
        .build()

    /**
     * Uri_GameHistory
     */
    private val GAME_HISTORY_URI = Uri.Builder()
        .scheme(ContentResolver.SCHEME_CONTENT)
        .authority(GAMES_CENTER_AUTHORITY)
        .path(GAMES_CENTER_PATH_HISTORY)
        .build()

    /**
     * Uri_Game_Favourites
     */
    private val GAME_FAVOURITE_URI = Uri.Builder()
        .scheme(ContentResolver.SCHEME_CONTENT)
        .authority(GAMES_CENTER_AUTHORITY)
        .path(GAMES_CENTER_PATH_FAVOURITE)
        .build()

    /**
     * Uri_Game_Pin(top)
     */
    private val GAME_PIN_URI = Uri.Builder()
        .scheme(ContentResolver.SCHEME_CONTENT)
        .authority(GAMES_CENTER_AUTHORITY)
        .path(GAMES_CENTER_PATH_PIN)
        .build()


    /**
     * Reports whether the query returns at least one row. A null cursor or any exception reads as
     * false, so a failed lookup is treated like an absent game. The cursor is closed on every
     * path.
     */
    private fun isGameExist(
        context: Context,
        uri: Uri?,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Boolean {
        Logger.d(LOG_TAG, "checkGameExist")
        var cs: Cursor? = null
        try {
            cs = context.contentResolver.query(
                uri!!,
                projection,
                selection,
                selectionArgs,
                sortOrder
            )
            if (cs != null && cs.count > 0) {
                return true
            }
            return false
        } catch (e: Exception) {
            Logger.d(LOG_TAG, "checkGameExist Exception: $e")
            return false
        } finally {
            if (cs != null) {
                cs.close()
            }
        }
    }

    /**
     * Returns null when the provider gives no cursor or the query throws, and an empty list when
     * nothing matches. Only GAME_INFO is read from each row, so any projection passed must include
     * that column; a null projection fetches all columns.
     */
    private fun queryGames(
        context: Context,
        uri: Uri?,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String?>?,
        sortOrder: String?
    ): List<GameItem>? {
        Logger.d(LOG_TAG, "queryGameCenter")
        var cs: Cursor? = null
        try {
            cs =
                context.contentResolver.query(
                    uri!!,
                    projection,
                    selection,
                    selectionArgs,
                    sortOrder
                )
            if (cs == null) return null

            val list: MutableList<GameItem> = ArrayList()
            while (cs.moveToNext()) {
                val json = cs.getString(cs.getColumnIndex(COLUMN_GAME_INFO))
                var item: GameItem? = null
                // A row whose JSON fails to parse, or parses to null, is skipped rather than
                // failing the whole query, so the list can be shorter than the cursor.
                try {
                    item = Gson().fromJson(json, GameItem::class.java)
                } catch (ignore: java.lang.Exception) {
                }
                item?.let {
                    list.add(it)
                }
            }
            cs.close()
            return list
        } catch (e: Exception) {
            Logger.d(LOG_TAG, "queryGameCenter Exception: $e")
            return null
        } finally {
            cs?.close()
        }
    }

    /**
     * Only SQLiteException is caught. The result is true when at least one row matched the
     * selection.
     */
    fun deleteGameCenter(
        context: Context, selection: String?,
        selectionArgs: Array<String?>?
    ): Boolean {
        Logger.d(LOG_TAG, "deleteGameCenter, GAME_CENTER_URI = $GAME_CENTER_URI")
        try {
            val row = context.contentResolver.delete(
                GAME_CENTER_URI, selection,
                selectionArgs
            )
            return row > 0
        } catch (e: SQLiteException) {
            Logger.d(LOG_TAG, "deleteGameCenter fail : $e")
            return false
        }
    }

    /**
     * A null docid matches the empty game_id that the insert and update methods store for such
     * items. Exceptions from the provider are not caught here.
     */
    fun deleteGameFavourite(context: Context, item: GameItem): Boolean {
        return (context.contentResolver.delete(
            GAME_FAVOURITE_URI,
            COLUMN_GAME_ID + " = ?",
            arrayOf(item.docid ?: "")
        )) > 0
    }

    fun deleteGamePin(context: Context, item: GameItem): Boolean {
        Logger.d(LOG_TAG, "deleteGamePin, item = $item")
        return context.contentResolver.delete(
            GAME_PIN_URI, COLUMN_GAME_ID
                    + " = ?", arrayOf(item.docid ?: "")
        ) > 0
    }

    /**
     * Shared insert path. Success is judged from the URI the provider returns, with only
     * SQLiteException turned into false.
     */
    fun insertData(
        context: Context,
        uri: Uri,
        values: ContentValues
    ): Boolean {
        return try {
            val u = context.contentResolver.insert(uri, values)
            if (u == null) {
                false
            } else {
                // Reads the second path segment as the new row id. For example, a returned
                // .../games_pin/5 has the segments [games_pin, 5], which gives 5 and therefore
                // true.
                val isSuccess: Boolean = java.lang.Long.parseLong(u.pathSegments[1]) > 0
                if (!isSuccess) {
                    Logger.d(LOG_TAG, "insertData err: $values, uri: $uri")
                }
                isSuccess
            }
        } catch (e: SQLiteException) {
            false
        }
    }


    /**
     * Pins only games that are not already pinned. An existing pin is left untouched and the call
     * returns false, as does a failed insert.
     */
    fun insertGamePin(context: Context, item: GameItem): Boolean {
        val uri: Uri = GAME_PIN_URI
        val isExist: Boolean =
            isGameExist(context, uri, arrayOf(COLUMN_GAME_ID), COLUMN_GAME_ID + " = ?", arrayOf(item.docid ?: ""), null)
        Logger.d(LOG_TAG, "insertGamePin, isExist = $isExist")
        if (!isExist) {
            val values = ContentValues()
            values.put(COLUMN_GAME_ID, item.docid ?: "")
            values.put(COLUMN_UPDATE_TIME, item.updateTime)
            values.put(COLUMN_GAME_INFO, Gson().toJson(item))
            return insertData(context, uri, values)
        }
        return false
    }

    /**
     * Inserts every item in one bulkInsert without checking for existing game_id rows, so repeated
     * calls can store the same game twice. Returns true when the provider reports at least one
     * inserted row.
     */
    fun insertGames(context: Context, items: List<GameItem>): Boolean {
        val values: Array<ContentValues> = items.map {
            ContentValues().apply {
                put(COLUMN_GAME_ID, it.docid ?: "")
                put(COLUMN_UPDATE_TIME, it.updateTime)
                put(COLUMN_GAME_INFO, Gson().toJson(it))
            }
        }.toTypedArray()
        Logger.d(LOG_TAG, "insertGames, values = ${values.contentToString()}")
        return try {
            context.contentResolver.bulkInsert(GAME_CENTER_URI, values) > 0
        } catch (e: Exception) {
            Logger.d(LOG_TAG, "insertGames fail : $e")
            false
        }
    }

    /**
     * If several rows share the id, whichever row the provider returns first wins. Returns null
     * when nothing matches or the query fails.
     */
    fun queryGameFavouriteById(context: Context, gameId: String): GameItem? {
        val cursor: List<GameItem>?  = queryGames(
            context,
            GAME_FAVOURITE_URI,
            null, COLUMN_GAME_ID + " = ?", arrayOf(gameId), null
        )
        return cursor?.getOrNull(0)
    }

    fun queryGameFavourites(
        context: Context, updateTime: Long,
        maxCount: Int
    ): List<GameItem>? {
        // update_time doubles as a paging cursor. With updateTime 0 or less, the newest maxCount
        // favourites are returned; otherwise only rows strictly older than updateTime are
        // returned, so passing the last item's time from the previous page fetches the next page.
        // For example, maxCount 10 gives "update_time DESC limit 10".
        val orderBy = StringBuilder(COLUMN_UPDATE_TIME)
            .append(" DESC")
            .append(" limit ")
            .append(maxCount).toString()
        return queryGames(
            context,
            GAME_FAVOURITE_URI,
            null, if (updateTime <= 0) null else "$COLUMN_UPDATE_TIME < ?",
            if (updateTime > 0) arrayOf(updateTime.toString()) else null,
            orderBy
        )
    }

    fun queryGameHistory(
        context: Context,
        page: Int = 0,
        pageSize: Int = MAX_LOAD_COUNT_PER_PAGE
    ): List<GameItem>? {
        // Uses SQLite's "limit offset , count" form. Page 2 with pageSize 10 yields "update_time
        // DESC limit 20 , 10", which skips 20 rows and returns up to 10.
        val orderBy = StringBuilder(COLUMN_UPDATE_TIME)
            .append(" DESC")
            .append(" limit ").append(page * pageSize).append(" , ")
            .append(pageSize).toString()

        return queryGames(
            context,
            GAME_HISTORY_URI,
            null, null, null, orderBy
        )?.filter {
            it.docid.isNullOrEmpty().not() && it.apkInfo == null
        }?.toList()
    }


    fun queryGameHistoryById(context: Context, gameId: String): GameItem? {
        val cursor: List<GameItem>?  = queryGames(
            context,
            GAME_HISTORY_URI,
            null, COLUMN_GAME_ID + " = ?", arrayOf(gameId), null
        )
        return cursor?.getOrNull(0)
    }


    fun queryGamePinById(context: Context, gameId: String): GameItem? {
        Logger.d(LOG_TAG, "queryGamePinById, gameId = $gameId")
        val cursor: List<GameItem>?  =
            queryGames(
                context,
                GAME_PIN_URI,
                null, COLUMN_GAME_ID + " = ?", arrayOf(gameId), null
            )
        return cursor?.getOrNull(0)
    }


    /**
     * Uses the same update_time paging as queryGameFavourites, but a null maxCount means no limit
     * is applied.
     */
    fun queryGamePines(context: Context, maxCount: Int? = null, updateTime: Long = 0): List<GameItem>? {
        Logger.d(LOG_TAG, "queryGamePines,updateTime = $updateTime, maxCount = $maxCount")

        return queryGames(
            context,
            GAME_PIN_URI,
            null, if (updateTime <= 0) null else "$COLUMN_UPDATE_TIME < ?",
            if (updateTime > 0) arrayOf(updateTime.toString()) else null,
            if (maxCount != null)
                "$COLUMN_UPDATE_TIME DESC limit $maxCount"
            else
                "$COLUMN_UPDATE_TIME DESC"
        )
    }

    /**
     * The selection and its arguments go straight to the provider. Leaving both null asks for
     * every row.
     */
    fun queryGameCenter(
        context: Context, selection: String? = null,
        selectionArgs: Array<String?>? = null
    ): List<GameItem>? {
        return queryGames(
            context,
            GAME_CENTER_URI,
            null, selection, selectionArgs, null
        )
    }

    /**
     * Returns true only when at least one row changed. Only SQLiteException is caught.
     */
    fun updateData(
        context: Context,
        uri: Uri?,
        values: ContentValues?, selection: String?,
        selectionArgs: Array<String?>?
    ): Boolean {
        return try {
            context.contentResolver.update(
                uri!!,
                values, selection, selectionArgs
            ) > 0
        } catch (e: SQLiteException) {
            false
        }
    }

    /**
     * With updateUpdateTime false, the call only refreshes GAME_INFO on an existing favourite and
     * returns false when there is none. With true, it also writes game_id and update_time,
     * updating the existing row or inserting a new one.
     */
    fun updateGameFavourite(
        context: Context, item: GameItem,
        updateUpdateTime: Boolean = true
    ): Boolean {
        val isExist = isGameExist(
            context,
            GAME_FAVOURITE_URI,
            arrayOf(COLUMN_GAME_ID),
            COLUMN_GAME_ID + " = ?",
            arrayOf(item.docid ?: ""),
            null
        )
        Logger.d(LOG_TAG, "updateGameFavourite, isExist = $isExist")
        if (isExist || updateUpdateTime) {
            val values = ContentValues()
            if (updateUpdateTime) {
                values.put(COLUMN_GAME_ID, item.docid ?: "")
                values.put(COLUMN_UPDATE_TIME, item.updateTime)
            }
            values.put(COLUMN_GAME_INFO, Gson().toJson(item))
            return if (isExist) {
                updateData(context, GAME_FAVOURITE_URI, values, COLUMN_GAME_ID + " = ?", arrayOf(item.docid ?: ""))
            } else {
                insertData(context, GAME_FAVOURITE_URI, values)
            }
        }
        return false
    }

    /**
     * Follows the same check-then-update-or-insert flow as updateGameFavourite, but against the
     * history list. Passing updateUpdateTime false refreshes the stored details without moving the
     * game in update_time order.
     */
    fun updateGameHistory(context: Context, item: GameItem, updateUpdateTime: Boolean = true): Boolean {
        val isExist = isGameExist(
            context, GAME_HISTORY_URI,
            arrayOf(COLUMN_GAME_ID), COLUMN_GAME_ID + " = ?",
            arrayOf(item.docid ?: ""), null
        )
        Logger.d(LOG_TAG, "updateGameHistory, isExist = $isExist")
        if (isExist || updateUpdateTime) {
            val values = ContentValues()
            if (updateUpdateTime) {
                values.put(COLUMN_GAME_ID, item.docid ?: "")
                values.put(COLUMN_UPDATE_TIME, item.updateTime)
            }
            values.put(COLUMN_GAME_INFO, Gson().toJson(item))
            return if (isExist) {
                updateData(context, GAME_HISTORY_URI, values, COLUMN_GAME_ID + " = ?", arrayOf(item.docid ?: ""))
            } else {
                insertData(context, GAME_HISTORY_URI, values)
            }
        }
        return false
    }
}
