/*
 * Pages through the server's video list, tracking the last loaded page, whether more pages exist
 * and whether a request is running. refresh always fetches page 1 and replaces the list, while
 * loadMore asks for page + 1 only when idle and more pages remain. page advances only on success,
 * so after a failure the same page is retried.
 */
package unnamed;

import android.app.Activity;

/** VideoStreamPresenter on the server's videos path; it also serves the list's supports (LikeManager). */
public class VideoStreamPresenterImpl extends LikeManager implements VideoStreamPresenter {
    public final VideoStreamView view;
    public int page;
    public boolean hasMore = true;
    public boolean loading;

    public VideoStreamPresenterImpl(ComponentManager components, Activity activity, VideoStreamView view) {
        super(components, activity);
        this.view = view;
    }

    @Override
    public void refresh() {
        requests.clear();
        loading = true;
        send(api().videos(1), r -> {
            loading = false;
            page = 1;
            hasMore = r.hasMore;
            view.onLoadResult(r);
        }, e -> {
            loading = false;
            view.onRefreshFailed();
        });
    }

    @Override
    public void loadMore() {
        // A loadMore that arrives while a request is running is ignored, so a page is never
        // fetched twice at once.
        if (loading) return;
        if (!hasMore) {
            view.showNoMore();
            return;
        }
        int next = page + 1;
        loading = true;
        send(api().videos(next), r -> {
            loading = false;
            page = next;
            hasMore = r.hasMore;
            view.onDataLoaded(r);
            if (!hasMore) view.showNoMore();
        }, e -> {
            loading = false;
            view.onLoadMoreFailed();
        });
    }

    @Override
    public void dispose() {
        super.dispose();
        view.onRelease();
    }
}
