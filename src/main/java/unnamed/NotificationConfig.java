package unnamed;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's plan of re-engagement notifications: groups shown one after another, each a few
 * times at its own interval (ActiveNotificationScheduler runs it).
 */
@Keep
public class NotificationConfig {
    private static NotificationConfig cached;
    public List<NotificationGroup> groups = new ArrayList<>();
    public transient boolean loaded;

    /** Answers the plan (from memory after the first load); on failure an empty, unloaded plan. */
    public static void load(ResultCallback<NotificationConfig> callback) {
        if (cached != null) {
            callback.onResult(cached);
            return;
        }
        ApiClient.request(ApiClient.get().create(GlgmApi.class).notificationConfig(), r -> {
            NotificationConfig config = r.getData() != null ? r.getData() : new NotificationConfig();
            config.loaded = true;
            cached = config;
            callback.onResult(config);
        }, e -> callback.onResult(new NotificationConfig()));
    }

    public boolean isLoadSuccessful() {
        return loaded;
    }

    public NotificationGroup getGroup(int groupId) {
        if (groups == null) return null;
        for (NotificationGroup g : groups) if (g.groupId == groupId) return g;
        return null;
    }
}
