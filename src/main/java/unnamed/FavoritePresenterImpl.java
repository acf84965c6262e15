/*
 * Pages through the user's favorite games: page counts the last page delivered, hasMore and
 * loading gate further requests, and each answer or failure goes to the FavoriteView. reset, which
 * init and refresh also run, puts the counters back before a fresh first page.
 */
package unnamed;

/** FavoritePresenter on the server's favorites path. */
public class FavoritePresenterImpl extends Presenter implements FavoritePresenter {
    public final ComponentManager components;
    public final FavoriteView view;
    public int page;
    public boolean hasMore;
    public boolean loading;

    public FavoritePresenterImpl(ComponentManager components, FavoriteView view) {
        this.components = components;
        this.view = view;
    }

    @Override
    public void init() {
        reset();
    }

    @Override
    public void reset() {
        requests.clear();
        page = 0;
        hasMore = true;
        loading = false;
    }

    @Override
    public void refresh(Runnable onCleared) {
        reset();
        load(onCleared);
    }

    @Override
    public void loadNextPage() {
        // Past the last page the view hears onNoMoreData; while a request is running, a second
        // call does nothing.
        if (!hasMore) view.onNoMoreData();
        else if (!loading) load(null);
    }

    public void load(Runnable beforeData) {
        int next = page + 1;
        loading = true;
        send(api().favorites(next), data -> {
            loading = false;
            page = next;
            hasMore = data.getHasMore();
            if (beforeData != null) beforeData.run();
            view.onFavoritesLoaded(data);
        }, e -> {
            loading = false;
            view.onLoadFailed();
        });
    }
}
