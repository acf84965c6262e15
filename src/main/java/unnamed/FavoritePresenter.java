package unnamed;

/** Loads the user's favorite games a page at a time. */
public interface FavoritePresenter extends CancellableTask {
    void init();

    void reset();

    /** Loads the first page again; onCleared runs when it arrives, before it is handed on. */
    void refresh(Runnable onCleared);

    void loadNextPage();
}
