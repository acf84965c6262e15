/*
 * Cuts URLs at their first '?', so the download logs leave out query strings.
 */
package app.download

import android.text.TextUtils

object UrlUtils {
    // returns the URL without its query string
    fun stripQuery(urlString: String): String {
        if (TextUtils.isEmpty(urlString)) return "null"
        val index = urlString.indexOf("?")
        return if (index > -1) {
            urlString.substring(0, index)
        } else {
            urlString
        }
    }
}
