/*
 * Fetches words suggested for the typed text and shows them in a popup anchored under the search
 * input. Picking a word runs a search tagged search_from_suggest. Each call disposes of the
 * previous request, so only the latest text's answer is handled.
 */
package unnamed

import android.widget.ArrayAdapter
import androidx.appcompat.widget.ListPopupWindow
import com.xiaomi.glgm.R
import com.xiaomi.glgm.search.ui.SearchActivity
import io.reactivex.disposables.Disposable

/** Words suggested while a term is typed, in a list under the search box; a tap searches the word. */
class SearchSuggestPresenter(private val activity: SearchActivity) {
    private var query = ""
    private var request: Disposable? = null
    private val popup = ListPopupWindow(activity)

    fun setQuery(query: String) {
        this.query = query
    }

    fun suggest(text: String) {
        request?.dispose()
        request = ApiClient.request(ApiClient.get().create(SearchApi::class.java).suggest(text), { result ->
            val words = result.data?.suggestWords.orEmpty().map { it.word }
            // The popup closes when there are no words, when the text equals the term set through
            // setQuery, or when the activity is finishing or destroyed.
            if (words.isEmpty() || text == query || activity.isFinishingOrDestroyed) {
                clear()
                return@request
            }
            popup.setAdapter(ArrayAdapter(activity, R.layout.item_search_history, words))
            popup.anchorView = activity.findViewById(R.id.searchInputView)
            popup.setOnItemClickListener { _, _, position, _ -> activity.search(SearchQuery(words[position], "search_from_suggest")) }
            popup.show()
        }, { clear() })
    }

    /**
     * Also disposes of any pending request, so a late answer cannot reopen the popup.
     */
    fun clear() {
        request?.dispose()
        popup.dismiss()
    }
}
