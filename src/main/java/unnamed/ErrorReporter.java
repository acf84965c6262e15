package unnamed;

import com.fenririx.Logger;

/** Reports a caught error of the older screens to the log. */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(Throwable e) {
        Logger.e("ErrorReporter", e.getMessage(), e);
    }
}
