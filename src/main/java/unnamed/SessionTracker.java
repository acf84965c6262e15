package unnamed;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashSet;
import java.util.Set;

import io.reactivex.functions.Consumer;

/**
 * Counts the user's sessions with the older screens: a session starts when the first of their
 * pages resumes and ends when the last one pauses and none resumes within 30 seconds; its length
 * is reported as "session_end".
 */
public final class SessionTracker {
    private static SessionTracker instance;
    public final LogCallback log;
    public final Consumer<Throwable> errors;
    public final Set<Object> resumed = new HashSet<>();
    public long sessionStart = -1;
    public long lastPause = -1;

    private SessionTracker(LogCallback log, Consumer<Throwable> errors) {
        this.log = log;
        this.errors = errors;
    }

    public static synchronized void init(Context context, LogCallback log, Consumer<Throwable> errors) {
        if (instance == null) instance = new SessionTracker(log, errors);
    }

    public static synchronized SessionTracker getInstance() {
        return instance;
    }

    public synchronized void resume(Object page) {
        long now = SystemClock.elapsedRealtime();
        if (resumed.isEmpty() && (sessionStart < 0 || now - lastPause > 30_000)) {
            if (sessionStart >= 0) end();
            sessionStart = now;
            log.log("session start");
        }
        resumed.add(page);
    }

    public synchronized void pause(Object page) {
        resumed.remove(page);
        if (resumed.isEmpty()) lastPause = SystemClock.elapsedRealtime();
    }

    private void end() {
        try {
            RefEventTracker.track("session_end", null, TrackParams.create().add("duration", (lastPause - sessionStart) / 1000));
        } catch (Exception e) {
            try {
                errors.accept(e);
            } catch (Exception ignored) {
                // the error handler itself failed
            }
        }
    }
}
