package unnamed;

/** Sends a change of support (like) the user made on a post or comment. */
public interface ResourceHolder extends CancellableTask {
    void submitSupport(ReviewItem item);
}
