package unnamed

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.xiaomi.glgm.R
import com.xiaomi.glgm.search.ui.SearchActivity
import com.xiaomi.glgm.search.viewmodel.SearchViewModel

/** The search page's results: a searched term goes into the history (which is shown again), and the result tabs show or hide. */
class SearchResultPresenter(private val activity: SearchActivity) {
    private val results: View get() = activity.findViewById<View>(R.id.resultContainer)!!

    fun search(term: String) {
        GameHistoryRecorder.saveSearch(term)
        ViewModelProvider(activity)[SearchViewModel::class.java].fetchSearchHistory()
    }

    fun reset() = ViewUtils.show(results)

    fun hideResults() = ViewUtils.hide(results)
}
