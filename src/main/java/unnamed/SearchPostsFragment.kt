/*
 * The post tab of the search results, fed by SearchPostViewModel the same way the game tab is fed.
 * The adapter receives the current term so it can mark it in titles. A tap starts
 * PostDetailActivity with the post's review id, doc id and a ref.
 */
package unnamed

import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.xiaomi.glgm.forum.module.post.Post
import com.xiaomi.glgm.forum.ui.PostDetailActivity
import com.xiaomi.glgm.search.adapter.SearchPostResultAdapter
import com.xiaomi.glgm.search.viewmodel.SearchPostViewModel

/** The posts found for the search term, the term marked in their titles; a tap opens the post. */
class SearchPostsFragment : SearchResultPage<Post>() {
    val model by lazy { ViewModelProvider(this)[SearchPostViewModel::class.java] }

    override fun createAdapter() = SearchPostResultAdapter(Glide.with(this), lifecycle, ArrayList(), query.query,
            { post, ref -> PostDetailActivity.start(requireActivity(), post.reviewId, post.docId, ref) }, getRefBase(), "")

    override fun observe() {
        model.setRefBase(getRefBase())
        model.searchPost.observe(viewLifecycleOwner) { onPage(it) }
        model.searchPostEnd.observe(viewLifecycleOwner) { onEnd() }
        model.searchResultEmpty.observe(viewLifecycleOwner) { onEmpty() }
        model.searchPostError.observe(viewLifecycleOwner) { onError() }
    }

    override fun request(query: SearchQuery) {
        (adapter as? SearchPostResultAdapter)?.setSearchContent(query.query)
        model.searchPosts(query)
    }

    override fun retry() = model.reload()
}
