/*
 * Asks the server for an upload URL for one named file, passing the name as the single query
 * parameter, and turns the JSON reply into a one-element list of FDSUrl.
 */
package com.fenririx.play.accelerator.setting.feedback

import com.google.gson.Gson
import app.loader.BaseDataLoader
import app.loader.DefaultDataLoader

class UploadUrlRequest : DefaultDataLoader() {
    override val baseUrl: String
        get() = "/gamecenter/upload/post/url"

    fun requestUploadUrl(fileName: String, callback: BaseDataLoader.LoadCallback) {
        val params = LinkedHashMap<String, String>().apply {
            put("fileName", fileName)
        }
        super.fetchWithParams(params, callback)
    }

    override fun parseResponse(entityString: String?): List<FDSUrl>? {
        // A null or empty body gives null, and malformed JSON also gives null instead of throwing.
        return entityString?.takeIf { it.isNotEmpty() }?.let {
            try {
                listOf(Gson().fromJson(it, FDSUrl::class.java))
            } catch (e: Exception) {
                null
            }
        }
    }
}
