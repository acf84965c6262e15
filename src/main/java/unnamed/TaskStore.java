package unnamed;

import com.fenririx.Logger;
import com.xiaomi.glgm.base.http.beans.NileResult;
import com.xiaomi.glgm.base.http.beans.NileUserVars;

import java.util.HashMap;
import java.util.Map;

/**
 * The new-user lottery's tasks (read an article, open a game...): which are done, as the server
 * last said, and reporting one done. Each done task earns a lottery draw.
 */
public final class TaskStore {
    private static final TaskStore INSTANCE = new TaskStore();
    public String identifier;
    public NileResult result;
    public final Map<String, String> tasks = new HashMap<>();

    public static TaskStore getInstance() {
        return INSTANCE;
    }

    public synchronized void saveResult(String identifier, NileResult result) {
        this.identifier = identifier;
        this.result = result;
        tasks.clear();
        if (result != null && result.getUserVars().getMyEncourageTasks() != null) tasks.putAll(result.getUserVars().getMyEncourageTasks());
    }

    /** A lottery is running for this user. */
    public synchronized boolean isEnabled() {
        return result != null && canJoin();
    }

    /** Only a signed-in user can take part. */
    public boolean canJoin() {
        return AccountSyncComponent.loggedIn(AppContext.get());
    }

    public synchronized boolean isCompleted(String taskType) {
        return "1".equals(tasks.get(taskType));
    }

    /** Every task of the running lottery is done. */
    public synchronized boolean isCompleted() {
        if (result == null) return false;
        for (com.xiaomi.glgm.base.http.beans.NileTaskConfig c : result.getBaseInfo().getTaskConfigs()) {
            if (!isCompleted(c.getTaskType())) return false;
        }
        return true;
    }

    public void complete(String taskType) {
        if (identifier == null || isCompleted(taskType)) return;
        ApiClient.request(ApiClient.get().create(GlgmApi.class).nileCompleteTask(identifier, taskType), r -> apply(r.getData()),
                e -> Logger.warn("TaskStore", "task not reported: " + e));
    }

    /** Reads the lottery's state again from the server. */
    public void refresh() {
        if (identifier == null) return;
        String id = identifier;
        ApiClient.request(ApiClient.get().create(GlgmApi.class).nileDetail(id), r -> saveResult(id, r.getData()),
                e -> Logger.warn("TaskStore", "refresh failed: " + e));
    }

    synchronized void apply(NileUserVars vars) {
        if (vars != null && vars.getMyEncourageTasks() != null) tasks.putAll(vars.getMyEncourageTasks());
    }
}
