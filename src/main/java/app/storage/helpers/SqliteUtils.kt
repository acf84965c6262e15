/*
 * Helpers for SQLite statements and cleanup: one binds a blob that may be null, and two run close
 * or endTransaction while ignoring a single expected exception type.
 */
package app.storage.helpers

import android.database.sqlite.SQLiteStatement
import com.yandex.div.storage.database.d
import java.io.Closeable
import java.io.IOException

/**
 * A null array is stored as SQL NULL rather than an empty blob.
 */
internal fun SQLiteStatement.bindNullableBlob(index: Int, bytes: ByteArray?) {
    if (bytes == null) bindNull(index) else bindBlob(index, bytes)
}

internal fun Closeable.closeQuietly() {
    try {
        close()
    } catch (_: IOException) {
        // close failure is non-fatal
    }
}

/**
 * Only IllegalStateException is swallowed; any other exception from endTransaction still
 * propagates.
 */
internal fun d.b_2.endTransactionQuietly() {
    try {
        endTransaction()
    } catch (_: IllegalStateException) {
        // ignored
    }
}
