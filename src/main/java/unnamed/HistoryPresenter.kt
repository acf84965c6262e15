/*
 * Fills the search_history container from the search view model's stored history, rebuilds it on
 * every change, and makes each entry run its search again, tagged as coming from history.
 */
package unnamed

import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.xiaomi.glgm.R
import com.xiaomi.glgm.search.ui.SearchActivity
import com.xiaomi.glgm.search.viewmodel.SearchViewModel

/** The search page's history: the terms searched before, newest first; a tap searches one again. */
class HistoryPresenter(activity: SearchActivity) {
    init {
        val model = ViewModelProvider(activity)[SearchViewModel::class.java]
        val list = activity.findViewById<ViewGroup>(R.id.search_history)!!
        // The observer is tied to the activity's lifecycle and is registered before
        // fetchSearchHistory, so the fetched list reaches it. Each emission clears the old rows
        // first, so entries do not pile up.
        model.searchHistoryInDB.observe(activity) { history ->
            list.removeAllViews()
            history.forEach { item ->
                val word = activity.layoutInflater.inflate(R.layout.item_search_history, list, false) as TextView
                word.text = item.content
                word.setOnClickListener { activity.search(SearchQuery(item.content, "search_from_history")) }
                list.addView(word)
            }
        }
        model.fetchSearchHistory()
    }
}
