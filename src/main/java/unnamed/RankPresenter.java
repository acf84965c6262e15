package unnamed;

/** Loads a ranking page by page: start loads the first page again, loadPage(1) the next one. */
public interface RankPresenter extends CancellableTask {
    void start();

    void loadPage(int loadType);
}
