package unnamed;

/** A loader of one thing by id and page, stopped by dispose. */
public interface RequestDisposable extends CancellableTask {
    void load(String id, int page);
}
