package unnamed;

/** Receives one value: a loaded result, a changed item, an event. */
public interface VolatileBinder<T> {
    void accept(T value);
}
