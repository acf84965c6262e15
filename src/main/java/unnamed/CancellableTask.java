package unnamed;

/** Work that is running or waiting (a presenter's requests); dispose stops it and drops its results. */
public interface CancellableTask {
    void dispose();
}
