/*
 * Owns two fixed pools of background threads behind a lazily created singleton: four threads for
 * heavy work and two for light work. Tasks enter through executeHeavy or executeLight. Each pool's
 * threads run at background priority and carry numbered names.
 */
package soltezo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolManager {
    private static ThreadPoolManager instance;
    private ExecutorService heavyExecutor;
    private ExecutorService lightExecutor;

    /**
     * Synchronized so that concurrent first callers cannot create two instances and two sets of
     * pools.
     */
    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }

        return instance;
    }

    private ThreadPoolManager() {
        // newFixedThreadPool queues tasks without a bound, so extra tasks wait instead of being
        // rejected. Threads are created as tasks arrive, up to four.
        this.heavyExecutor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            // Each pool has its own counter, so the names in each pool run #1, #2 and so on
            // separately.
            private final AtomicInteger threadNumber = new AtomicInteger(1);

            @Override
            public Thread newThread(final Runnable task) {
                // setThreadPriority affects the calling thread, so it has to run inside the new
                // thread before the task.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        task.run();
                    }
                }, "SCHeavyTask #" + this.threadNumber.getAndIncrement());
                return t;
            }
        });
        // The light pool has two threads, and in this code it runs the installed-game load. It
        // uses the same wrapper, with its own name prefix and counter.
        this.lightExecutor = Executors.newFixedThreadPool(2, new ThreadFactory() {
            private final AtomicInteger threadNumber = new AtomicInteger(1);

            @Override
            public Thread newThread(final Runnable task) {
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        task.run();
                    }
                }, "SCLIGHTTask #" + this.threadNumber.getAndIncrement());
                return t;
            }
        });
    }

    public void executeHeavy(Runnable runnable) {
        // Returns at once. A task that throws ends only that task and is not reported to the
        // caller.
        this.heavyExecutor.execute(runnable);
    }

    public void executeLight(Runnable runnable) {
        this.lightExecutor.execute(runnable);
    }
}
