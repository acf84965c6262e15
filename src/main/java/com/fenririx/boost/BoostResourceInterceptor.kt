/*
 * Answers web resource requests from local files. resolve looks up the request path in the boost
 * map, checks that the mapped file exists, and wraps it in a WebResourceResponse with CORS headers
 * added. A null return means no local response: the map has no entry, the file is missing, or
 * opening it failed.
 */
package com.fenririx.boost

import android.net.Uri
import android.webkit.WebResourceResponse
import com.fenririx.Logger
import com.fenririx.tracker.BoostGameInfo
import java.io.File
import java.io.FileInputStream

class BoostResourceInterceptor(
    private val boostMap: Map<String, BoostGameInfo>
) {

    fun resolve(uri: Uri): WebResourceResponse? {
        val resource = boostMap[uri.path?.removePrefix("/") ?: return null] ?: return null

        val file = File(resource.file)
        if (!file.exists()) return null

        if (Logger.isEnabled()) {
            Logger.log("BOOST", "find targetUri in resourceMap,\n targetUri = $uri")
            Logger.log("BOOST", "find targetUri in resourceMap,\n path = ${resource.file}")
        }
        // The stream is opened here and handed to the response; an exception while opening, such
        // as the file vanishing after the exists check, yields null.
        return try {
            WebResourceResponse(
                resource.mimeType,
                resource.charset,
                FileInputStream(file)
            ).also { addCorsHeaders(it) }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Allows any origin to read the served file by setting the response headers to these four
     * entries.
     */
    private fun addCorsHeaders(response: WebResourceResponse) {
        response.setResponseHeaders(
            mapOf(
                "Access-Control-Allow-Origin" to "*",
                "Access-Control-Allow-Methods" to "POST, GET, OPTIONS, DELETE, PUT",
                "Access-Control-Max-Age" to "3600", // 一个小时
                "Access-Control-Allow-Headers" to "Content-Type,Access-Token,Authorization"
            )
        )
    }
}
