package unnamed;

/** A page that loads again when its error view asks. */
public interface RetryListener {
    void onRetry();
}
