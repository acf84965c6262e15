package unnamed;

/** The video tab as its presenter sees it. */
public interface VideoStreamView {
    /** The first page, replacing what is shown. */
    void onLoadResult(LoadResult result);

    /** A next page. */
    void onDataLoaded(LoadResult result);

    void onRefreshFailed();

    void onLoadMoreFailed();

    void showNoMore();

    void onRelease();
}
