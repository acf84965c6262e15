package com.fenririx.play.helper

import android.text.TextUtils
import android.webkit.MimeTypeMap
import java.util.Locale

object MimeTypeHelper {
    /**
     * Lowercases, strips the fragment and query, then takes the text after the last dot of the
     * last path segment. Example: "A/B.Tar.GZ?x=1#top" gives "gz". No dot, or a trailing slash,
     * gives "".
     */
    fun getFileExtension(originUrl: String): String {
        var url = originUrl.lowercase(Locale.ROOT)
        if (!TextUtils.isEmpty(url)) {
            val fragment = url.lastIndexOf('#')
            // > 0 rather than >= 0, so a '#' or '?' at index 0 is kept.
            if (fragment > 0) {
                url = url.substring(0, fragment)
            }
            val query = url.lastIndexOf('?')
            if (query > 0) {
                url = url.substring(0, query)
            }
            val filenamePos = url.lastIndexOf('/')
            val filename =
                if (0 <= filenamePos) url.substring(filenamePos + 1) else url
            if (filename.isNotEmpty()) {
                val dotPos = filename.lastIndexOf('.')
                if (0 <= dotPos) {
                    return filename.substring(dotPos + 1)
                }
            }
        }
        return ""
    }

    fun getMimeType(url: String): String {
        val extension: String = getFileExtension(url)
        val type =
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        if (!type.isNullOrEmpty()) {
            return type
        }
        when (extension) {
            "js" -> return "application/javascript"
            "json" -> return "application/json"
            "png" -> return "image/png"
            "jpg" -> return "image/jpg"
            "jpeg" -> return "image/jpeg"
            "gif" -> return "image/gif"
            "html" -> return "text/html"
            "css" -> return "text/css"
        }
        return "*/*"
    }
}
