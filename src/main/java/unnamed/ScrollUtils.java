package unnamed;

/** Scrolling a tab's page back to its top. */
public final class ScrollUtils {
    private ScrollUtils() {
    }

    /** Scrolls the page to its top unless it is there already; true when it scrolled. */
    public static boolean scrollToTop(PageStatsListener page) {
        if (page == null || page.isAtTop()) return false;
        page.scrollToTop();
        return true;
    }
}
