package unnamed;

import java.util.List;

/** Loads the user's games a page at a time. */
public interface GamePresenter extends CancellableTask {
    void resetPage();

    void load();

    void loadMore();

    List<Integer> getPinnedGameIds();
}
