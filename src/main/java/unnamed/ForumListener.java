package unnamed;

/**
 * A list or pager that stops taking drags while the user drags something inside it (a video's
 * seek bar), and takes them again after.
 */
public interface ForumListener {
    void disableTouchIntercept();

    void enableTouchIntercept();
}
