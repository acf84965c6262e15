package unnamed;

/** A page that reports what it shows each time it comes back into view. */
public interface ExposureView {
    void onPageChanged();

    /** The followed games changed while the page was away. */
    void onRefreshEvent(PostRefreshEvent event);
}
