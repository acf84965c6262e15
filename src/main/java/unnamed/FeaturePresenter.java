package unnamed;

/** Loads the recommend feed: start loads the first page, loadPage(0) again, loadPage(1) the next one. */
public interface FeaturePresenter extends FeedRepository, CancellableTask {
    void start();

    void loadPage(int loadingType);
}
