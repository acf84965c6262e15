/*
 * Serves suggestions to the system search UI. query takes the uri's last path segment as the
 * search word and loads items through SearchableDataLoader. It returns them as a MatrixCursor in
 * SearchManager suggestion columns. The load is asynchronous, so loadCursor blocks the calling
 * thread on a latch for up to three seconds. Insert, delete, update and getType do nothing.
 */
package com.fenririx.play.search.searchable

import android.app.SearchManager
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import com.fenririx.repository.retrofit.error.ResponseThrowable
import app.data.DataLoader
import app.privacy.PrivacyManager
import searchdata.SearchableDataLoader
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * 搜索推荐位的数据传递通道
 */
class SearchableProvider : ContentProvider() {
    private var lastPathSegment: String? = null
    private lateinit var searchableDataLoader: SearchableDataLoader

    override fun onCreate(): Boolean {
        searchableDataLoader = SearchableDataLoader()
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        // Nothing is loaded before privacy is agreed; the caller gets no cursor.
        if (!PrivacyManager.getInstance().isPrivacyAgreed()) return null

        lastPathSegment = uri.lastPathSegment
        if (lastPathSegment?.isNotEmpty() == true) {
            return loadCursor(lastPathSegment!!)
        }
        return null
    }

    private fun loadCursor(word: String): Cursor? {
        var cursor: Cursor? = null
        // The count of one is released by either callback, so a failed load ends the wait at once.
        val countDownLatch = CountDownLatch(1)
        searchableDataLoader.load(word, object : DataLoader.LoadCallback<SearchableItem> {
            override fun onSuccess(data: MutableList<SearchableItem>?) {
                // A null or empty list leaves cursor null, so the caller gets null rather than an
                // empty cursor.
                if (!data.isNullOrEmpty()) {
                    cursor = buildCursor(data)
                }
                countDownLatch.countDown()
            }

            override fun onError(e: ResponseThrowable) {
                countDownLatch.countDown()
            }
        })

        // The result of await is ignored. After three seconds without a callback, cursor is
        // returned as it stands, normally still null.
        countDownLatch.await(3, TimeUnit.SECONDS)
        return cursor
    }

    fun buildCursor(itemList: List<SearchableItem>): Cursor {
        // The column order here must match the value order in each row added below.
        val cursor = MatrixCursor(
            arrayOf(
                SearchManager.SUGGEST_COLUMN_TEXT_1, //第一行主标题
                SearchManager.SUGGEST_COLUMN_ICON_1, //第一行图标
                SearchManager.SUGGEST_COLUMN_TEXT_2, //第二行主标题
                SearchManager.SUGGEST_COLUMN_ICON_2, //第二行图标
                SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA,
            )
        )

        // Null text fields become empty strings. The action is always ACTION_VIEW, and the data is
        // the item's commandUrl.
        itemList.forEach {
            cursor.addRow(
                arrayOf(
                    it.title ?: "",
                    it.icon ?: "",
                    it.label ?: "",
                    it.playIcon ?: "",
                    it.intentAction,
                    it.commandUrl,
                )
            )
        }
        return cursor
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }
}
