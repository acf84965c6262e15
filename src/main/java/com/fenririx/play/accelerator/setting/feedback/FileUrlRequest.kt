/*
 * Asks the upload endpoint for an upload URL for one file name and parses the reply with Gson into
 * a single FDSUrl. A null or empty reply, or any parse exception, yields null instead of a list.
 */
package com.fenririx.play.accelerator.setting.feedback

import app.data.ApiDataLoader
import app.data.DataLoader
import com.google.gson.Gson

class FileUrlRequest : ApiDataLoader() {
    override fun getBaseUrl(): String {
        return "/gamecenter/upload/post/url"
    }

    fun requestUploadUrl(fileName: String, callback: DataLoader.LoadCallback<Any?>) {
        val params: MutableMap<String, String> = LinkedHashMap()
        params["fileName"] = fileName
        loadAll(params, callback)
    }

    override fun parseResponse(result: String?): List<FDSUrl>? {
        try {
            if (result.isNullOrEmpty()) return null
            // Wraps the one parsed object in a list to fit the loader's list-typed result.
            return listOf(Gson().fromJson(result, FDSUrl::class.java))
        } catch (e: Exception) { }
        return null
    }
}
