/*
 * Persists the last interaction content as Gson JSON, along with its config MD5, in a private
 * SharedPreferences file. Writes use apply(), which stores them asynchronously.
 */
package interaction2

import android.content.Context
import com.google.gson.Gson
import com.fenririx.play.interaction.model.InteractionContent

class InteractionCache(context: Context) {

    private val prefs = context.getSharedPreferences("interaction_config_cache", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun loadContent(): InteractionContent? {
        val json = prefs.getString("content_json", null) ?: return null
        // Stored JSON that fails to parse is treated as absent and gives null.
        return try {
            gson.fromJson(json, InteractionContent::class.java)
        } catch (e: Exception) {
            null
        }
    }

    fun saveContent(content: InteractionContent) {
        prefs.edit().putString("content_json", gson.toJson(content)).apply()
    }

    fun loadMd5(): String {
        // An MD5 that was never saved reads as an empty string, never null.
        return prefs.getString("config_md5", "") ?: ""
    }

    fun saveMd5(md5: String) {
        prefs.edit().putString("config_md5", md5).apply()
    }

    companion object
}
