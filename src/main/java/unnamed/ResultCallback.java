package unnamed;

/** Receives the result of a load; null when it failed. */
public interface ResultCallback<T> {
    void onResult(T result);
}
