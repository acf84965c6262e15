package unnamed;

/** Loads the followed games a page at a time. */
public interface FavoriteGamePresenter extends CancellableTask {
    void start();

    void resetPage();

    void loadFavorites();
}
