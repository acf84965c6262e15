package unnamed;

import java.util.HashSet;
import java.util.Set;

/** The new-user task cards shown in this process, by task identifier. */
public class NewUserTaskManager {
    private static final NewUserTaskManager INSTANCE = new NewUserTaskManager();
    private final Set<String> shown = new HashSet<>();

    public static NewUserTaskManager getInstance() {
        return INSTANCE;
    }

    public synchronized void markShown(String identifier) {
        shown.add(identifier);
    }
}
