/*
 * Base of each search result tab. onViewCreated builds the list, its adapter and the load-more
 * footer, lets the subclass register its observers, then applies the current term. setQuery clears
 * the list and asks the subclass for the first page, and load-more asks again with the same query.
 * The subclass reports back through onPage, onEnd, onEmpty and onError. shown holds the term whose
 * results are on screen.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xiaomi.glgm.R
import com.xiaomi.glgm.base.fragment.BaseFragment

/**
 * One tab of search results: the pages of the current term, the next page when the list end is
 * reached, and the empty or error state when the first page brings nothing.
 */
abstract class SearchResultPage<T> : BaseFragment(), BaseQuickAdapter.RequestLoadMoreListener {
    var query = SearchQuery("")
        private set
    private var shown = ""
    var adapter: BaseQuickAdapter<T, BaseViewHolder>? = null

    abstract fun createAdapter(): BaseQuickAdapter<T, BaseViewHolder>
    abstract fun observe()
    abstract fun request(query: SearchQuery)
    abstract fun retry()

    override fun getLayoutRes() = R.layout.fragment_search_result

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.search_result_list)!!
        list.layoutManager = LinearLayoutManager(context)
        val adapter = createAdapter()
        // A tap on a failed footer puts it back into its loading state.
        adapter.setLoadMoreView(LoadMoreView().apply { setOnLoadFailClickListener { adapter.notifyLoadMoreToLoading() } })
        adapter.setOnLoadMoreListener(this, list)
        list.adapter = adapter
        this.adapter = adapter
        observe()
        // The view is new, so this reset lets the term kept from before reload into the new
        // adapter.
        shown = ""
        setQuery(query)
    }

    /** Shows the results of the term (from its first page) unless they already show. */
    fun setQuery(query: SearchQuery) {
        this.query = query
        // Before the view exists, the term is only stored, and onViewCreated applies it later.
        val adapter = adapter ?: return
        // Empty terms and the term already shown are ignored. For example, searching the same word
        // twice keeps the list as it is.
        if (query.query.isEmpty() || query.query == shown) return
        shown = query.query
        adapter.setNewData(ArrayList())
        showState(STATE_NONE)
        request(query)
    }

    fun clearResults() {
        shown = ""
        adapter?.setNewData(ArrayList())
    }

    override fun onLoadMoreRequested() {
        // Passes the current query again; the subclass's request decides which page comes next.
        request(query)
    }

    override fun onRetry() {
        showState(STATE_NONE)
        retry()
    }

    fun onPage(items: List<T>) {
        adapter?.addData(items)
        adapter?.loadMoreComplete()
        showState(STATE_CONTENT)
    }

    fun onEnd() {
        adapter?.loadMoreEnd()
    }

    fun onEmpty() {
        // When no rows are shown yet, the empty state appears. When rows are already shown, an
        // empty page only ends paging.
        if (adapter?.data.isNullOrEmpty()) showState(STATE_EMPTY) else adapter?.loadMoreEnd()
    }

    fun onError() {
        // An error on the first page shows the error state; an error on a later page marks the
        // footer as failed.
        if (adapter?.data.isNullOrEmpty()) showState(STATE_ERROR) else adapter?.loadMoreFail()
    }
}
