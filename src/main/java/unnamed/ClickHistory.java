package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;

/** The feed items opened last (most recent first, at most 50), for the session. */
public final class ClickHistory {
    public static final Deque<Object> recent = new ArrayDeque<>();

    private ClickHistory() {
    }

    public static synchronized void record(Object item) {
        recent.remove(item);
        recent.addFirst(item);
        while (recent.size() > 50) recent.removeLast();
    }
}
