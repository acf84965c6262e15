/*
 * A BaseGamePlay loader for search suggestions. Its overrides supply the endpoint, source mask,
 * channel and loader name, load builds the query map for one word and passes it to loadAll, and
 * parseResponse turns the returned JSON into the list of items.
 */
package searchdata

import app.data.DataLoader
import app.identity.AnonymousIdProvider
import com.fenririx.play.BaseGamePlay
import com.fenririx.play.helper.RandomStringUtils.HexIdGenerator
import com.fenririx.play.search.searchable.SearchableItem
import com.fenririx.play.search.searchable.SearchableResult
import com.google.gson.Gson

/**
 * Finds the games that match a word typed into the system's search, for SearchableProvider. Only
 * items that carry every field a suggestion row shows are kept.
 */
class SearchableDataLoader : BaseGamePlay() {

    override fun getBaseUrl(): String = "/gamecenter/search/result/list"
    override fun getSourceMask(): Int = 32
    /**
     * The channel sent is the anonymous id currently held by AnonymousIdProvider.
     */
    override fun getChannel(): String = AnonymousIdProvider.INSTANCE.get()
    override fun getLoaderName(): String = "SearchableDataLoader"

    /**
     * Every call sends count 10, a fixed session marking the first page, and a fresh random trace
     * id.
     */
    fun load(word: String, callback: DataLoader.LoadCallback<SearchableItem>) {
        loadAll(
            mapOf(
                "title" to word,
                "session" to "{\"refreshPage\": 1}",
                "count" to "10",
                "traceId" to HexIdGenerator.randomHexString()
            ), callback
        )
    }

    override fun parseResponse(response: String?): List<SearchableItem>? {
        // An empty or null body gives null, not an empty list.
        if (response.isNullOrEmpty()) return null
        return try {
            // A body whose JSON does not parse, or that parses to nothing, ends up in the catch
            // and gives null; a result without docs also gives null.
            Gson().fromJson(response, SearchableResult::class.java).docs?.filter { it.hasRequiredFields() }
        } catch (e: Exception) {
            null
        }
    }
}
