package unnamed;

/** Loads the video tab a page at a time. */
public interface VideoStreamPresenter extends CancellableTask {
    void refresh();

    void loadMore();
}
