/*
 * Upgrades a URL whose scheme is exactly "http" to "https" and returns every other value
 * unchanged, including null, empty strings and other schemes. The url property holds the result,
 * computed once at construction.
 */
package io.appmetrica.analytics.networktasks.impl

import android.net.Uri

class UrlNormalizer(url: String?) {

    val url: String? = normalizeScheme(url)

    companion object {

        @JvmStatic
        fun normalizeScheme(url: String?): String? {
            var normalizedUrl = url
            if (!url.isNullOrEmpty()) {
                val parsed = Uri.parse(url)
                if ("http" == parsed.scheme) {
                    normalizedUrl = parsed.buildUpon().scheme("https").build().toString()
                }
            }
            return normalizedUrl
        }
    }
}
