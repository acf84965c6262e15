package unnamed;

/** A step to run now or later. */
public interface Task {
    void call();
}
