package identifier;

/**
 * One device or user id: fetched, read, and where the source allows, reset (dropped) or
 * regenerated (dropped and made anew). Callbacks may be null.
 */
public interface IdProvider {
    void fetch(Runnable onSuccess, Runnable onFailure);

    String get();

    boolean canReset();

    void reset(Runnable onSuccess, Runnable onFailure);

    boolean canRegenerate();

    void regenerate(Runnable onSuccess, Runnable onFailure);
}
