package unnamed;

/** Where a module's log lines go. */
public interface LogCallback {
    void log(String msg, Throwable e);

    void log(String msg);
}
