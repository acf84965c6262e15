/*
 * Builds bounded thread pools whose threads run at a chosen Android process priority, and exposes
 * one shared pool plus a lazily started scheduler thread. createExecutor wires a fixed-size pool
 * to a capacity-limited queue and a PriorityThreadFactory, whose threads set their own priority
 * before starting their work.
 */
package app.network;

import android.os.Process;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AsyncExecutors {
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Core and maximum sizes are both max(2, CPU_COUNT - 1), so 8 processors give 7 threads and 1
     * or 2 processors give 2; up to 100 tasks wait in the queue.
     */
    public static final Executor executor = createExecutor(Math.max(2, CPU_COUNT- 1),100, 10, "AsyncTask");
    public static final LazyHandler scheduler = new LazyHandler("schedule");

    public static ThreadPoolExecutor createExecutor(int coreNum, int queueNum, int priority, String name){
        TimeUnit unit = TimeUnit.SECONDS;
        ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(queueNum);
        PriorityThreadFactory factory = new PriorityThreadFactory(name, priority);
        // When every thread is busy and 100 tasks are queued, a new submit silently drops the
        // oldest queued task instead of throwing.
        RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardOldestPolicy();
        ThreadPoolExecutor executor = new ThreadPoolExecutor(coreNum, coreNum, 60L, unit, queue, factory, handler);
        // Lets even core threads end after 60 idle seconds, so an unused pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    private static class PriorityThreadFactory implements ThreadFactory {
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        private final ThreadGroup group;
        private final int priority;

        public PriorityThreadFactory(String name, int threadPriority) {
            SecurityManager s = System.getSecurityManager();
            this.group = s != null ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.namePrefix = "P" + POOL_NUMBER.getAndIncrement() + "-" + name;
            this.priority = threadPriority;
        }

        public Thread newThread(final Runnable r) {
            final int threadPriority = this.priority;
            // The priority is applied inside the new thread, since Process.setThreadPriority affects the calling thread.
            Thread t = new Thread(this.group, new Runnable() {
                @Override
                public void run() {
                    if (Process.getThreadPriority(0) != threadPriority) {
                        Process.setThreadPriority(threadPriority);
                    }
                    r.run();
                }
            }, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
            // A new thread takes its daemon flag from the thread that creates it, so the flag is
            // cleared explicitly.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }

            return t;
        }
    }
}
