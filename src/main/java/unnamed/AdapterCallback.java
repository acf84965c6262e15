package unnamed;

/**
 * A tab page (or a list inside one) that its host can scroll back, refresh and ask to report what
 * it showed. Every step is optional.
 */
public interface AdapterCallback extends PageStatsListener {
    /** The featured page should load again. */
    default void refreshFeatured() {
    }

    /** Reports the items the page showed (when the user leaves it). */
    default void reportExposure() {
    }
}
