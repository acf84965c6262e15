package unnamed;

/** Told while an article's document is turned into rows. */
public interface ArticleListener {
    void onLoadingChanged(boolean isLoading);
}
