/*
 * Serves WebView requests from local files. A request path is matched against a map of downloaded
 * game resources, and a hit is answered from disk with permissive CORS headers. A null result
 * means no local file applies.
 */
package com.fenririx.boost

import android.net.Uri
import android.webkit.WebResourceResponse
import com.fenririx.Logger
import com.fenririx.tracker.BoostGameInfo
import java.io.File
import java.io.FileInputStream

class BoostResourceResolver(private val resourceMap: Map<String, BoostGameInfo>) {
    private fun addCorsHeaders(response: WebResourceResponse) {
        response.setResponseHeaders(
            mapOf(
                "Access-Control-Allow-Origin" to "*",
                "Access-Control-Allow-Methods" to "POST, GET, OPTIONS, DELETE, PUT",
                "Access-Control-Max-Age" to "3600",
                "Access-Control-Allow-Headers" to "Content-Type,Access-Token,Authorization",
            )
        )
    }

    fun resolve(uri: Uri): WebResourceResponse? {
        // The key is the path without its leading slash, so "/a/b.js" looks up "a/b.js".
        val path = uri.path ?: return null
        return resourceMap[path.removePrefix("/")]?.let {
            val file = File(it.file)
            // A map entry whose file no longer exists yields null rather than an error.
            if (file.exists()) {
                if (Logger.isEnabled()) {
                    Logger.log("BOOST", "find targetUri in resourceMap,\n targetUri = $uri")
                    Logger.log("BOOST", "find targetUri in resourceMap,\n path = ${it.file}")
                }
                try {
                    return@let WebResourceResponse(it.mimeType, it.charset, FileInputStream(file))
                        .apply { addCorsHeaders(this) }
                } catch (e: Exception) {
                    return@let null
                }
            }
            return@let null
        }
    }
}
