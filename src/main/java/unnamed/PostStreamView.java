package unnamed;

/** A page of forum posts as its presenter sees it. */
public interface PostStreamView {
    void onRefreshResult(PostResponse response);

    void onLoadMoreResult(PostResponse response);

    void onLoadMoreFailed();

    void onLoadFinished();

    void onLoadMoreEnd();

    void onStatEvent(String event, String data);

    void releaseAdapter();
}
