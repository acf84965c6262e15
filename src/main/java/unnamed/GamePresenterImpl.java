/*
 * Fetches the user's games a page at a time through myGames and hands each page to the view, first
 * passing on that page's games installed on this device so they can be kept on top. page and
 * hasMore record the last page received, and loadMore asks for page + 1 but does nothing once a
 * reply has said there are no more.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * GamePresenter on the server's "my games" path. The games of a page that are installed on this
 * device are pinned: handed first, and kept at the top.
 */
public class GamePresenterImpl extends Presenter implements GamePresenter {
    public final ComponentManager components;
    public final GameView view;
    public final List<Integer> pinned = new ArrayList<>();
    public int page;
    public boolean hasMore = true;

    public GamePresenterImpl(ComponentManager components, GameView view) {
        this.components = components;
        this.view = view;
    }

    @Override
    public void resetPage() {
        page = 0;
        hasMore = true;
    }

    @Override
    public void load() {
        send(api().myGames(1), data -> {
            page = 1;
            hasMore = data.getHasMore();
            pin(data.getList());
            view.onGamesLoaded(data);
        }, e -> view.onLoadFailed());
    }

    @Override
    public void loadMore() {
        if (!hasMore) return;
        // page advances only when the reply arrives: with page 2 this asks for 3, and a failure
        // leaves page at 2 so the next call asks for 3 again.
        int next = page + 1;
        send(api().myGames(next), data -> {
            page = next;
            hasMore = data.getHasMore();
            pin(data.getList());
            view.onMoreGamesLoaded(data);
        }, e -> view.onLoadMoreFailed());
    }

    public void pin(List<GameInfo> games) {
        List<GameInfo> installed = new ArrayList<>();
        for (GameInfo g : games) {
            // pinned keeps the ids from every earlier page and load, so a game that comes again is
            // not handed over twice.
            if (!pinned.contains(g.getGameId()) && PackageFilter.getInstance().isInstalled(g.getPackageName())) installed.add(g);
        }
        for (GameInfo g : installed) pinned.add(g.getGameId());
        if (!installed.isEmpty()) view.onPinnedGamesLoaded(installed);
    }

    @Override
    public List<Integer> getPinnedGameIds() {
        return pinned;
    }
}
