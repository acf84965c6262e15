package unnamed;

import android.app.Activity;

/**
 * The forum's posts a page at a time: all posts, newest first, or (favorite tab) the posts about
 * the games the user follows. It also serves the list's supports (LikeManager).
 */
public class PostStreamPresenter extends LikeManager {
    public final PostStreamView view;
    public final boolean favorite;
    public int page;
    public boolean hasMore;
    public boolean loading;

    public PostStreamPresenter(ComponentManager components, Activity activity, PostStreamView view, boolean favorite) {
        super(components, activity);
        this.view = view;
        this.favorite = favorite;
    }

    /** Loads the first page again. */
    public void loadPosts() {
        requests.clear();
        loading = true;
        send(api().posts(1, favorite), r -> {
            loading = false;
            page = 1;
            hasMore = r.isHasMore();
            view.onRefreshResult(r);
        }, e -> {
            loading = false;
            view.onLoadFinished();
        });
    }

    public void refresh() {
        loadPosts();
    }

    public void loadNextPage() {
        if (loading) return;
        if (!hasMore) {
            view.onLoadMoreEnd();
            return;
        }
        int next = page + 1;
        loading = true;
        send(api().posts(next, favorite), r -> {
            loading = false;
            page = next;
            hasMore = r != null && r.isHasMore();
            view.onLoadMoreResult(r);
            if (!hasMore) view.onLoadMoreEnd();
        }, e -> {
            loading = false;
            view.onLoadMoreFailed();
        });
    }
}
