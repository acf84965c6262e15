/*
 * Reads and writes CDN zip cache records through a content provider, converting between
 * CdnCacheData and rows with columns game_id, root_path, md5, download_ts, accessed_ts,
 * cache_state and zip_version. Writes go through toContentValues and then insertRow, updateRows or
 * deleteRows, and each turns the resolver's result into a Boolean. Reads build CdnCacheData from
 * cursor rows. For cache states other than the two excluded ones, they also load the resource map
 * from resourceMap.json under the row's root path. Most failures are logged or swallowed and
 * reported as false or null.
 */
package com.fenririx.play.game.cdnCache

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.net.Uri
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import fileio.StreamUtils as IoUtils
import com.fenririx.Logger
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

object CdnCacheRepository {
    /**
     * Every query, insert, update and delete targets this one content URI with path cdn, so all
     * records live in the provider's single table.
     */
    private val CONTENT_URI =
        Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority("com.xiaomi.glgm.cdnzip")
            .path("cdn")
            .build()

    private const val TAG = "CdnZipTracker"
    /**
     * Returns true when the resolver reports at least one deleted row; exceptions from the
     * resolver are not caught here.
     */
    private fun deleteRows(context: Context, selection: String, selectionArgs: Array<String>) =
        context.contentResolver.delete(CONTENT_URI, selection, selectionArgs) > 0

    /**
     * Maps every stored field except _id, so an insert lets the table assign the id and an update
     * overwrites all seven columns of each matched row. The resource map is not stored; it is
     * rebuilt from disk on each read.
     */
    private fun toContentValues(data: CdnCacheData): ContentValues {
        val values = ContentValues()
        values.put("game_id", data.gameId)
        values.put("root_path", data.rootPath)
        values.put("md5", data.md5)
        values.put("download_ts", data.downloadTs)
        values.put("accessed_ts", data.accessedTs)
        values.put("cache_state", data.cacheState)
        values.put("zip_version", data.zipVersion)
        return values
    }

    /**
     * Returns null when resourceMap.json is missing or nothing could be read from it; otherwise
     * Gson parses the text into a map whose values are PageResource objects.
     */
    private fun readResourceMap(rootPath: String): Map<String, PageResource>? {
        val resourceMap = File("$rootPath/resourceMap.json")
        if (!resourceMap.exists()) {
            return null
        }
        val sb = StringBuilder()
        var fis: FileInputStream? = null
        var br: BufferedReader? = null
        try {
            fis = FileInputStream(resourceMap)
            br = BufferedReader(InputStreamReader(fis))
            var line: String?
            while (br.readLine().also { line = it } != null) {
                sb.append(line)
            }
        } catch (ignored: Exception) {
        } finally {
            // Both streams are closed in finally whether reading succeeded or not, and a read
            // error leaves whatever was read so far in sb.
            IoUtils.closeQuietly(br)
            IoUtils.closeQuietly(fis)
        }
        val json = sb.toString()

        return if (TextUtils.isEmpty(json)) {
            null
        } else {
            val gson = Gson()
            gson.fromJson<Map<String, PageResource>>(json, object : TypeToken<Map<String, PageResource>>() {}.type)
        }
    }

    /**
     * A null URI from the resolver gives false, and a SQLiteException is logged and also gives
     * false.
     */
    private fun insertRow(context: Context, values: ContentValues): Boolean {
        try {
            val contentResolver = context.contentResolver
            val uri = contentResolver.insert(CONTENT_URI, values) ?: return false
            // The second path segment of the returned URI is taken as the new row id; for example,
            // a returned path cdn/5 splits into [cdn, 5], and 5 > 0 gives true.
            val result = uri.pathSegments[1].toLong() > 0
            if (!result) {
                Logger.error(TAG, "insertData err: $values, uri: $CONTENT_URI")
            }
            return result
        } catch (ex: SQLiteException) {
            Logger.error(TAG, "insertData exception:$ex")
            return false
        }
    }

    /**
     * Returns true if at least one row matched the selection; a SQLiteException gives false
     * without logging.
     */
    private fun updateRows(
        context: Context,
        values: ContentValues,
        selection: String,
        selectionArgs: Array<String?>
    ): Boolean {
        return try {
            context.contentResolver.update(
                CONTENT_URI,
                values,
                selection,
                selectionArgs
            ) > 0
        } catch (ex: SQLiteException) {
            false
        }
    }

    /** Removes every row with this game id; true when a row was deleted. */
    fun deleteCache(context: Context, cacheData: CdnCacheData): Boolean =
        deleteRows(context, "game_id=?", arrayOf(cacheData.gameId))

    /**
     * Always adds a new row, even when one with the same game id exists, because the table puts no
     * unique constraint on game_id.
     */
    fun insertCache(context: Context, cacheData: CdnCacheData): Boolean {
        val values = toContentValues(cacheData)
        return insertRow(context, values)
    }

    /**
     * Returns null if the query threw or gave no cursor. Otherwise rows come ordered by most
     * recent access, with ties broken by most recent download. An exception while reading rows is
     * logged, and the rows built before it are still returned.
     */
    fun queryAll(context: Context): List<CdnCacheData?>? {
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(
                CONTENT_URI, null, null, null,
                "accessed_ts DESC, download_ts DESC"
            )
        } catch (ex: SQLiteException) {
        }
        if (cursor == null) {
            return null
        }

        val list = ArrayList<CdnCacheData?>()
        try {
            while (cursor.moveToNext()) {
                val gameId = cursor.getString(cursor.getColumnIndex("game_id"))
                val md5 = cursor.getString(cursor.getColumnIndex("md5"))
                val rootPath = cursor.getString(cursor.getColumnIndex("root_path"))
                val downloadTs =
                    cursor.getLong(cursor.getColumnIndex("download_ts"))
                val accessedTs =
                    cursor.getLong(cursor.getColumnIndex("accessed_ts"))
                val state = cursor.getInt(cursor.getColumnIndex("cache_state"))
                // The empty-string default stays in place if reading zip_version throws.
                var version: String? = ""
                try {
                    version = cursor.getString(cursor.getColumnIndex("zip_version"))
                } catch (e: Exception) {
                    // ignore
                }
                // the resource map is not read for cache states 1 and 2
                val resourceMap =
                    if (state == CdnCacheData.CACHE_STATE_BROKEN || state == CdnCacheData.CACHE_STATE_EXPIRED) {
                        null
                    } else {
                        readResourceMap(rootPath)
                    }
                val data =
                    CdnCacheData(
                        gameId, md5, rootPath, resourceMap, downloadTs, accessedTs, state, version
                    )
                list.add(data)
            }
        } catch (ex: Exception) {
            Logger.error(TAG, "queryCaches exception: $ex")
        } finally {
            // Once a cursor was obtained, it is closed on every path.
            cursor.close()
        }
        return list
    }

    /**
     * Returns null when the query throws, gives no cursor or matches no row.
     */
    fun queryByGameId(context: Context, gameId: String): CdnCacheData? {
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(
                CONTENT_URI, null,
                "game_id=?", arrayOf(gameId),
                null
            )
        } catch (ex: SQLiteException) {
        }
        if (cursor == null) {
            return null
        }

        var data: CdnCacheData? = null

        try {
            // Each matching row replaces data, so when several rows share the game id, the last
            // one the cursor returns wins.
            while (cursor.moveToNext()) {
                val componentId =
                    cursor.getString(cursor.getColumnIndex("game_id"))
                val md5 = cursor.getString(cursor.getColumnIndex("md5"))
                val rootPath = cursor.getString(cursor.getColumnIndex("root_path"))
                val downloadTs =
                    cursor.getLong(cursor.getColumnIndex("download_ts"))
                val accessedTs =
                    cursor.getLong(cursor.getColumnIndex("accessed_ts"))
                val state = cursor.getInt(cursor.getColumnIndex("cache_state"))
                var version: String? = ""
                try {
                    version = cursor.getString(cursor.getColumnIndex("zip_version"))
                } catch (e: Exception) {
                    // ignore
                }
                // the resource map is not read for cache states 1 and 2
                val resourceMap =
                    if (state == CdnCacheData.CACHE_STATE_BROKEN || state == CdnCacheData.CACHE_STATE_EXPIRED) {
                        null
                    } else {
                        readResourceMap(rootPath)
                    }
                data = CdnCacheData(
                    componentId,
                    md5,
                    rootPath,
                    resourceMap,
                    downloadTs,
                    accessedTs,
                    state,
                    version
                )
            }
        } catch (ex: Exception) {
            Logger.error(TAG, "queryCaches exception: $ex")
        } finally {
            cursor.close()
        }
        return data
    }

    /**
     * Overwrites every row with this game id with all fields of cdnCacheData; returns false when
     * none matched or when an exception was caught and logged.
     */
    fun updateCache(context: Context, cdnCacheData: CdnCacheData): Boolean {
        var ret = false
        try {
            val values = toContentValues(cdnCacheData)
            val selection = "game_id=?"
            val selectionArgs = arrayOf<String?>(cdnCacheData.gameId)
            ret = updateRows(context, values, selection, selectionArgs)
        } catch (ex: Exception) {
            Logger.error(TAG, "updateCache exception : $ex")
        }
        return ret
    }

    /**
     * Matches rows by md5 instead but still writes every column, game_id included, so all rows
     * with this md5 take on the given game id, paths and timestamps.
     */
    fun updateCacheByMd5(context: Context, cdnCacheData: CdnCacheData): Boolean {
        var ret = false
        try {
            val values = toContentValues(cdnCacheData)
            val selection = "md5=?"
            val selectionArgs: Array<String?> = arrayOf(cdnCacheData.md5)
            ret = updateRows(context, values, selection, selectionArgs)
        } catch (ex: Exception) {
            Logger.error(TAG, "updateMd5Cache exception : $ex")
        }
        return ret
    }
}
