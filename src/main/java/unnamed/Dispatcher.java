package unnamed;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The older screens' background executor: tasks run one after another on one worker thread. */
public final class Dispatcher {
    private static volatile int priority = JobPriority.NORMAL.threadPriority;
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(() -> {
            Process.setThreadPriority(priority);
            r.run();
        }, "glgm-dispatcher");
        t.setDaemon(true);
        return t;
    });

    private Dispatcher() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(() -> {
            Process.setThreadPriority(priority);
            task.run();
        });
    }

    /** The priority of the tasks run from now on. */
    public static void setPriority(JobPriority jobPriority) {
        priority = jobPriority.threadPriority;
    }
}
