package unnamed;

/** Search reports: the term, how many results its first page had ("11": more pages), and where the term came from. */
public final class SearchTracker {
    private SearchTracker() {
    }

    public static void trackGame(String keyword, String count, String from) {
        RefEventTracker.track("SEARCH_GAME", null, TrackParams.create().add("word", keyword).add("count", count).add("from", from));
    }

    public static void trackPost(String keyword, String count, String from) {
        RefEventTracker.track("SEARCH_POST", null, TrackParams.create().add("word", keyword).add("count", count).add("from", from));
    }

    public static void trackPostClick(String title) {
        EventTracker.track("SEARCH_POST_CLICK", "title", title);
    }

    /** The search box or button of a tab page was tapped. */
    public static void trackSearchEntry() {
        RefEventTracker.trackEvent("search_entry");
    }
}
