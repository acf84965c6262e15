package unnamed;

/** A screen or tab page that may use a back press itself (close a panel, go back a page). */
public interface LoadingListener {
    /** True when the back press was used here. */
    default boolean handleBack() {
        return false;
    }

    /** A tap on the tab of the page shown (two quick taps scroll it to its top). */
    default void onDoubleTapTab() {
    }

    final class Helper {
        private Helper() {
        }

        /** Offers the back press to the page, if it is one that takes them. */
        public static boolean handle(Object page) {
            return page instanceof LoadingListener && ((LoadingListener) page).handleBack();
        }
    }
}
