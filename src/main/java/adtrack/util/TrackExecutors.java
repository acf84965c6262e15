/*
 * Builds named thread pools whose threads run each task at a set Android thread priority and log,
 * rather than propagate, any Throwable the task throws. A task a pool rejects is handed to one
 * lazily created backup pool with five threads and an effectively unbounded queue. LOG_EXECUTOR
 * has a single thread and a queue of 200.
 */
package adtrack.util;

import android.os.Process;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import com.fenririx.Logger;

public abstract class TrackExecutors {
    public static final Executor LOG_EXECUTOR;

    private static ThreadPoolExecutor backupExecutor;

    static {
        LOG_EXECUTOR = newExecutor(1, 1, 200, 0, "LogTrack", false);
    }

    public static ThreadPoolExecutor newExecutor(int corePoolSize, int maximumPoolSize, int queueSize, int priority, String threadName, boolean allowCoreThreadTimeout) {
        BlockingQueue queue;
        // A positive queueSize gives a bounded FIFO. Zero or less gives a SynchronousQueue, where
        // each task needs an idle thread or a new one up to maximumPoolSize, or else it is
        // rejected.
        if (queueSize > 0) {
            queue = new LinkedBlockingQueue<Runnable>(queueSize);
        } else {
            queue = new SynchronousQueue();
        }
        NamedThreadFactory factory = new NamedThreadFactory(threadName, priority);
        // Rejected tasks are handed to a shared backup pool.
        RejectedExecutionHandler handler = (runnable, pool) -> runOnBackup(runnable, pool);


        // Idle threads above the core size, and core threads too when allowCoreThreadTimeout is
        // true, end after 60 seconds.
        int i = 60;

        ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, i, TimeUnit.SECONDS, queue, factory, handler);
        // Set after construction because the pool needs the factory first.
        factory.setExecutor(executor);
        executor.allowCoreThreadTimeOut(allowCoreThreadTimeout);
        return executor;
    }

    private static void runOnBackup(Runnable runnable, ThreadPoolExecutor executor) {
        // The backup pool's five core threads time out when idle, so it shrinks between bursts.
        if (backupExecutor == null)
            backupExecutor = newExecutor(5, 5, Integer.MAX_VALUE, 0, "Backup", true);
        backupExecutor.execute(runnable);
    }

    public static class NamedThreadFactory implements ThreadFactory {
        private static final AtomicInteger sPoolCount = new AtomicInteger(1);

        private final String namePrefix;

        private final AtomicInteger created = new AtomicInteger(0);

        private final ThreadGroup group;

        private final AtomicInteger threadNumber = new AtomicInteger(1);

        private int priority;

        private ThreadPoolExecutor executor;

        public NamedThreadFactory(String threadName, int priority) {
            SecurityManager sManager = System.getSecurityManager();
            this.group = (sManager != null) ? sManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            // sPoolCount numbers each factory, so the first thread of the first pool is named
            // "P1-LogTrack1".
            this.namePrefix = "P" + sPoolCount.getAndIncrement() + "-" + threadName;
            this.priority = priority;
        }

        private void runWithPriority(Runnable runnable) {
            // Process.setThreadPriority acts on the calling thread, so the check runs inside the
            // worker before every task.
            if (Process.getThreadPriority(0) != this.priority) {
                Process.setThreadPriority(this.priority);
            }
            try {
                runnable.run();
            } catch (Throwable ex) {
                // Catching Throwable means a failing task does not end the worker thread, and the
                // pool never sees the exception.
                Logger.getInstance().warn("ThreadFactory", ex.toString());
            }
        }

        public void setExecutor(ThreadPoolExecutor executor) {
            this.executor = executor;
        }

        public Thread newThread(Runnable runnable) {
            // A stack size of 0 means the platform default.
            Thread thread = new Thread(group, () -> runWithPriority(runnable),
                    namePrefix +
                            threadNumber.getAndIncrement(), 0L);
            // A new thread inherits daemon status from the thread that creates it; this forces it
            // to non-daemon.
            if (thread.isDaemon())
                thread.setDaemon(false);
            return thread;
        }
    }
}
