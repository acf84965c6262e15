package unnamed;

/**
 * A page of a tab whose list the host scrolls back to its top (a second tap on the tab), and
 * whose content it can refresh or leave room for under the bottom bar.
 */
public interface PageStatsListener {
    /** Whether the list can still scroll up, i.e. is not at its top. */
    default boolean canScrollUp() {
        return false;
    }

    default boolean isAtTop() {
        return !canScrollUp();
    }

    default void scrollToTop() {
    }

    /** Scrolls to the top when not already there; true when it scrolled. */
    default boolean isScrolledToTop() {
        return ScrollUtils.scrollToTop(this);
    }

    default boolean canScrollHorizontally() {
        return false;
    }

    default void refreshCurrentRank() {
    }

    default void adjustBottomPadding() {
    }
}
