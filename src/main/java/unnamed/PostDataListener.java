package unnamed;

/** Asked to load the page's data again (the retry tap on an error or empty view). */
public interface PostDataListener {
    void onRetry();
}
