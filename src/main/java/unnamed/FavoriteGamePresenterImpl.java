/*
 * Pages through the signed-in user's followed games. loadFavorites asks for the page after the
 * last loaded one, at most one request at a time, and moves the page on only on success. start
 * adds a listener that clears the bar on sign-out, and dispose removes it again.
 */
package unnamed;

/** FavoriteGamePresenter on the server's favorites path; clears the bar when the user signs out. */
public class FavoriteGamePresenterImpl extends Presenter implements FavoriteGamePresenter {
    public final ComponentManager components;
    public final FavoriteGameView view;
    public final VolatileBinder<ConnectivityEvent.Event> onLogin;
    public int page;
    public boolean loading;

    public FavoriteGamePresenterImpl(ComponentManager components, FavoriteGameView view) {
        this.components = components;
        this.view = view;
        onLogin = event -> {
            if (!event.isLoggedIn()) view.clearFavoriteData();
        };
    }

    @Override
    public void start() {
        AccountSyncComponent.loginListeners.add(onLogin);
    }

    @Override
    public void resetPage() {
        // Clears the presenter's request list and resets the paging state, so the next load asks
        // for page 1.
        requests.clear();
        page = 0;
        loading = false;
    }

    @Override
    public void loadFavorites() {
        if (!AccountSyncComponent.loggedIn(AppContext.get())) {
            view.onEmptyData();
            return;
        }
        // Calls made while a request is pending do nothing, so one page is never requested twice
        // at once.
        if (loading) return;
        int next = page + 1;
        loading = true;
        send(api().favorites(next), data -> {
            loading = false;
            page = next;
            // An empty page 2 or later ends loading more, while an empty page 1 still goes to
            // onDataLoaded.
            if (next > 1 && data.getList().isEmpty()) view.onFavoriteLoadMoreEnd();
            else view.onDataLoaded(data);
        }, e -> {
            // A failure leaves page unchanged, so the next load asks for the same page again.
            loading = false;
            view.onRefresh();
        });
    }

    @Override
    public void dispose() {
        super.dispose();
        AccountSyncComponent.loginListeners.remove(onLogin);
    }
}
