package unnamed;

/** The forum page as its following tab sees it: jump to all posts when nothing is followed. */
public interface FavoritePostListener {
    /** Whether the forum already shows content (so the following tab should not jump away). */
    boolean isContentReady();

    void showForumPage();

    void hideLoadingCover();

    void onPageReset();
}
