/*
 * Lazily builds one thread pool per ExecutorEnum key, caches it in poolMap, and sends work to it
 * through static execute, submit, schedule and remove calls. getExecutor is synchronized, so
 * concurrent first calls for a key build only one pool, and every pool it builds logs rejected
 * tasks instead of throwing. The scheduled pools are MintScheduledThreadPoolExecutor, which
 * records each queued future under the caller's runnable so remove can cancel it; AdRate and
 * PubSub are plain ThreadPoolExecutors. TraceThreadPoolExecutorWrapper, TaskTraceDelegate and
 * PrintPoolStatusHandler wrap tasks to time queue wait and run time and post pool status logs on
 * the main looper.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MintPoolExecuter {
    static final String TAG = "ThreadPool";

    private static final boolean sThreadPoolDebugMode = false;

    /**
     * Read and written only inside the synchronized getExecutor, so a plain HashMap is enough
     * here.
     */
    private static final HashMap<ExecutorEnum, ThreadPoolExecutor> poolMap;
    /**
     * How long a thread above the core size may sit idle before it ends.
     */
    private static final long POOL_DEFAULT_KEEP_ALIVE_TIME_SECONDS = 60;
    private static final String POOL_NAME_PREFIX = "Mint";

    static {
        poolMap = new HashMap<>();
    }

    public static void execute(ExecutorEnum executorName, Runnable run) {
        // On a scheduled pool, execute goes through schedule with zero delay, so decorateTask
        // records the runnable and remove can find it later.
        getExecutor(executorName).execute(run);
    }

    /**
     * A null key falls back to WorkExecutor rather than failing; the printed stack trace shows
     * which caller passed null.
     */
    private static synchronized ThreadPoolExecutor getExecutor(ExecutorEnum executorName) {
        if (executorName == null) {
            executorName = ExecutorEnum.WorkExecutor;
            MLog.d(TAG, "unknown executor name, use default");
            new Exception().printStackTrace();
        }
        ThreadPoolExecutor pool = poolMap.get(executorName);
        if (pool == null) {
            // For example the Http key gives the name "MintHttp", which the thread factory and the
            // rejection log both use.
            final String poolName = POOL_NAME_PREFIX + executorName.name();
            switch (executorName) {
                case InsExecutor:
                    // The delay queue of a scheduled pool is unbounded, so extra tasks wait for
                    // one of these 12 core threads.
                    pool = new MintScheduledThreadPoolExecutor(12, new NamedThreadFactory(poolName));
                    pool.setKeepAliveTime(POOL_DEFAULT_KEEP_ALIVE_TIME_SECONDS, TimeUnit.SECONDS);
                    break;
                case WorkExecutor:
                    pool = new MintScheduledThreadPoolExecutor(30, new NamedThreadFactory(poolName));
                    pool.setKeepAliveTime(POOL_DEFAULT_KEEP_ALIVE_TIME_SECONDS, TimeUnit.SECONDS);
                    break;
                case EventExecutor:
                    // 5 threads to handle event
                    pool = new MintScheduledThreadPoolExecutor(5, new NamedThreadFactory(poolName));
                    pool.setKeepAliveTime(POOL_DEFAULT_KEEP_ALIVE_TIME_SECONDS, TimeUnit.SECONDS);
                    break;
                case AdRate:
                    // The SynchronousQueue holds no tasks, so a task that finds no idle thread
                    // starts a new one; threads above the 5 core ones end after 60 s idle.
                    pool = new ThreadPoolExecutor(
                            // core pool size, run idle task until this pool size
                            5,
                            // maximum pool size
                            Integer.MAX_VALUE,
                            // keep alive time for idle task in excess of core pool size,
                            POOL_DEFAULT_KEEP_ALIVE_TIME_SECONDS,
                            // time unit of keep alive time
                            TimeUnit.SECONDS,
                            new SynchronousQueue<Runnable>(),
                            new NamedThreadFactory(poolName));
                    break;
                case PubSub:
                    // One thread reading an unbounded FIFO queue, so PubSub tasks run one at a
                    // time in the order given.
                    pool = new ThreadPoolExecutor(1, 1,
                            POOL_DEFAULT_KEEP_ALIVE_TIME_SECONDS, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(),
                            new NamedThreadFactory(poolName));
                    break;
                case Init:
                    pool = new MintScheduledThreadPoolExecutor(1, new NamedThreadFactory(poolName));
                    pool.setMaximumPoolSize(1);
                    pool.setKeepAliveTime(POOL_DEFAULT_KEEP_ALIVE_TIME_SECONDS, TimeUnit.SECONDS);
                    break;
                case Http:
                    // The core size stays between 2 and 4: 8 processors give min(7, 4) = 4, while
                    // 2 processors give min(1, 4) = 1, raised to 2.
                    int processCount = Runtime.getRuntime().availableProcessors();
                    pool = new MintScheduledThreadPoolExecutor(Math.max(2,
                            Math.min(processCount - 1, 4)),
                            new NamedThreadFactory(poolName));
                    // With 8 processors the maximum becomes 8 * 2 + 1 = 17.
                    pool.setMaximumPoolSize(processCount * 2 + 1);
                    pool.setKeepAliveTime(POOL_DEFAULT_KEEP_ALIVE_TIME_SECONDS, TimeUnit.SECONDS);
                    break;
                default:
                    // Any other key gets a 30-thread scheduled pool whose threads carry only the
                    // bare prefix, not the key name.
                    pool = new MintScheduledThreadPoolExecutor(30, new NamedThreadFactory(POOL_NAME_PREFIX));
                    pool.setKeepAliveTime(POOL_DEFAULT_KEEP_ALIVE_TIME_SECONDS, TimeUnit.SECONDS);
                    break;
            }
            // Replaces the default abort policy, so a rejected task is dropped and only logged,
            // and the caller gets no exception.
            pool.setRejectedExecutionHandler(new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable run, ThreadPoolExecutor executor) {
                    MLog.d(TAG, "execute rejected, pool: " + poolName);
                }
            });
            // Cached, so each later call with this key gets the same pool.
            poolMap.put(executorName, pool);
        }
        return pool;
    }

    /**
     * Creates the pool if it does not exist yet. Only a task still in the queue is removed. A
     * scheduled pool finds it by the caller's runnable; on AdRate and PubSub, tasks wrapped by
     * submit sit there as futures and are not found by the raw runnable.
     */
    public static void remove(ExecutorEnum executorName, Runnable runnable) {
        ThreadPoolExecutor executor = getExecutor(executorName);
        // The boolean result is dropped, so callers cannot tell whether anything was removed.
        executor.remove(runnable);
    }

    public static ScheduledFuture<?> scheduleEventWithFixedDelay(final Runnable run, long initialDelay, long delay, TimeUnit unit) {
        // EventExecutor is always built as a scheduled pool, so this cast holds; each new run
        // starts delay after the previous run ends.
        ScheduledThreadPoolExecutor pool = (ScheduledThreadPoolExecutor) getExecutor(ExecutorEnum.EventExecutor);
        return pool.scheduleWithFixedDelay(run, initialDelay, delay, unit);
    }

    public static ScheduledFuture<?> scheduleHttp(final Runnable run, long delay, TimeUnit unit) {
        ScheduledThreadPoolExecutor pool = (ScheduledThreadPoolExecutor) getExecutor(ExecutorEnum.Http);
        return pool.schedule(run, delay, unit);
    }

    public static ScheduledFuture<?> scheduleInit(final Runnable run, long delay, TimeUnit unit) {
        ScheduledThreadPoolExecutor pool = (ScheduledThreadPoolExecutor) getExecutor(ExecutorEnum.Init);
        return pool.schedule(run, delay, unit);
    }

    public static ScheduledFuture<?> scheduleIns(final Runnable run, long delay, TimeUnit unit) {
        ScheduledThreadPoolExecutor pool = (ScheduledThreadPoolExecutor) getExecutor(ExecutorEnum.InsExecutor);
        return pool.schedule(run, delay, unit);
    }

    @Deprecated
    public static ScheduledFuture<?> scheduleWithFixedDelay(ExecutorEnum executorName, final Runnable run, long initialDelay, long delay, TimeUnit unit) {
        // The key must map to a scheduled pool; AdRate or PubSub make this cast throw
        // ClassCastException.
        ScheduledThreadPoolExecutor pool = (ScheduledThreadPoolExecutor) getExecutor(executorName);
        return pool.scheduleWithFixedDelay(run, initialDelay, delay, unit);
    }

    public static ScheduledFuture<?> scheduleWork(final Runnable run, long delay, TimeUnit unit) {
        ScheduledThreadPoolExecutor pool = (ScheduledThreadPoolExecutor) getExecutor(ExecutorEnum.WorkExecutor);
        return pool.schedule(run, delay, unit);
    }

    public static void submit(ExecutorEnum executorName, Runnable run) {
        // The returned future is dropped, so an exception thrown by run is stored in it and never
        // reported.
        getExecutor(executorName).submit(run);
    }

    @Deprecated
    public static ScheduledFuture<?> execute(ExecutorEnum executorName, final Runnable run, long delay, TimeUnit unit) {
        // Same cast rule as the deprecated fixed-delay method: AdRate and PubSub keys throw
        // ClassCastException here.
        ScheduledThreadPoolExecutor pool = (ScheduledThreadPoolExecutor) getExecutor(executorName);
        return pool.schedule(run, delay, unit);
    }

    /**
     * Keeps each queued task under the caller's runnable, so remove can cancel the future that
     * execute, submit or schedule queued in its place.
     */
    private static class MintScheduledThreadPoolExecutor extends ScheduledThreadPoolExecutor {
        /**
         * Keyed by the caller's runnable. Passing the same runnable twice overwrites the first
         * entry, so remove then cancels only the latest future.
         */
        private final Map<Runnable, Future<?>> mTasks = Collections.synchronizedMap(new HashMap<Runnable, Future<?>>());

        MintScheduledThreadPoolExecutor(int corePoolSize, ThreadFactory threadFactory) {
            super(corePoolSize, threadFactory);
        }

        @Override
        protected <V> RunnableScheduledFuture<V> decorateTask(Runnable runnable, RunnableScheduledFuture<V> task) {
            // ScheduledThreadPoolExecutor calls this for every execute, submit and schedule before
            // it queues the task, so every task is recorded before it can run.
            mTasks.put(runnable, task);
            return task;
        }

        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            // A periodic task is not done after a run, so it keeps its entry.
            if (((Future<?>) r).isDone()) {
                // Here r is the queued future itself, so the entry is found by value by scanning
                // the map.
                mTasks.values().remove(r);
            }
        }

        @Override
        public boolean remove(Runnable task) {
            // Example: a task scheduled 5 s ahead and removed after 1 s is found here, cancel
            // succeeds and super.remove takes the future out of the delay queue, giving true.
            Future<?> future = mTasks.remove(task);
            if (future == null) {
                // With no recorded future, the queue is searched for the raw runnable, which
                // normally holds only futures.
                return super.remove(task);
            }
            // cancel(false) never interrupts a running task; if the task already started or
            // finished, cancel returns false and the queue is not searched, but the map entry is
            // already gone.
            return future.cancel(false) && super.remove((Runnable) future);
        }
    }

    /**
     * Bound to the main looper, so every status log it posts is printed on the main thread.
     */
    private static class PrintPoolStatusHandler extends Handler {
        private final int MSG_PRINT_TASK_FINISH;
        private final int MSG_PRINT_POOL_STATUS_DELAYED;

        /**
         * Gives each pool its own msg.what, so removeMessages clears one pool's pending logs
         * without touching the others.
         */
        private final Map<String, Integer> mMsgWhatMap; // pool name -> msg.what
        private final Map<String, ThreadPoolExecutor> mPools;

        PrintPoolStatusHandler() {
            super(Looper.getMainLooper());

            MSG_PRINT_TASK_FINISH = 1;
            MSG_PRINT_POOL_STATUS_DELAYED = 2;

            mMsgWhatMap = Collections.synchronizedMap(new HashMap<String, Integer>());
            mPools = Collections.synchronizedMap(new HashMap<String, ThreadPoolExecutor>());
        }

        /**
         * Numbers are handed out in the order pools are first seen: the first pool gets 1, the
         * second 2.
         */
        private int createMsgWhatWithPoolName(String poolName) {
            Integer what = mMsgWhatMap.get(poolName);
            if (what == null) {
                what = mMsgWhatMap.size() + 1;
                mMsgWhatMap.put(poolName, what);
            }
            return what;
        }

        private void printPoolStatus(String postfix, String poolName, ThreadPoolExecutor pool) {
            if (pool == null) {
                return;
            }

            // The counts are read one after another, so while tasks run they may not agree with
            // each other exactly.
            int queueSize = pool.getQueue().size();
            int activeSize = pool.getActiveCount();
            int largestPoolSize = pool.getLargestPoolSize();
            int poolSize = pool.getPoolSize();
            long taskCount = pool.getTaskCount();
            long completedTaskCount = pool.getCompletedTaskCount();

            MLog.v(TAG,
                    postfix + poolName + ", queue size: " + queueSize
                            + ", active size: " + activeSize
                            + ", pool size: " + poolSize
                            + ", largest pool size: " + largestPoolSize
                            + ", task count: " + taskCount
                            + ", completed task count: " + completedTaskCount
            );
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            String poolName = (String) msg.obj;
            // A name with no registered pool is ignored.
            ThreadPoolExecutor pool = mPools.get(poolName);
            if (pool == null) {
                return;
            }

            // msg.what identifies the pool, msg.arg1 the kind of status
            if (msg.arg1 == MSG_PRINT_TASK_FINISH) {
                printPoolStatus("finish task: ", poolName, pool);
            } else if (msg.arg1 == MSG_PRINT_POOL_STATUS_DELAYED) {
                printPoolStatus("pool status: ", poolName, pool);
            }
        }

        void onAddTask(String poolName, ThreadPoolExecutor pool) {
            if (poolName == null || pool == null) {
                return;
            }

            mPools.put(poolName, pool);

            // Drops any pending message for this pool, including the delayed status print, so that
            // print only appears after the pool has been quiet for the whole delay.
            removeMessages(createMsgWhatWithPoolName(poolName));

            printPoolStatus("add task: ", poolName, pool);
        }

        void onStartTask(String poolName, ThreadPoolExecutor pool) {
            if (poolName == null || pool == null) {
                return;
            }

            mPools.put(poolName, pool);

            removeMessages(createMsgWhatWithPoolName(poolName));

            printPoolStatus("pool status: ", poolName, pool);
        }

        /**
         * Clears this pool's pending messages, posts an immediate finish log and, when
         * printPoolDelay is above zero, a delayed status log; any add, start or finish on the pool
         * before it fires cancels it.
         */
        void onTaskFinish(String poolName, ThreadPoolExecutor pool, long printPoolDelay) {
            if (poolName == null || pool == null) {
                return;
            }

            mPools.put(poolName, pool);

            removeMessages(createMsgWhatWithPoolName(poolName));

            int msgWhat = createMsgWhatWithPoolName(poolName);

            // prior handle current task finish status
            Message message = Message.obtain();
            message.what = msgWhat;
            message.obj = poolName;
            message.arg1 = MSG_PRINT_TASK_FINISH;
            sendMessage(message);

            // handle queue/pool status
            if (printPoolDelay > 0) {
                message = Message.obtain();
                message.what = msgWhat;
                message.obj = poolName;
                message.arg1 = MSG_PRINT_POOL_STATUS_DELAYED;
                sendMessageDelayed(message, printPoolDelay);
            }
        }
    }

    /**
     * A scheduled-executor front whose own threads are never used by the overridden methods: each
     * task is wrapped in a TaskTraceDelegate and handed to mExecutor.
     */
    static class TraceThreadPoolExecutorWrapper extends ScheduledThreadPoolExecutor {
        /**
         * Shared by all wrappers; while it is null, delegates skip every status log but still log
         * their own timings.
         */
        private static PrintPoolStatusHandler sPrintPoolStatusHandler;

        private final String mPoolName;
        private final ThreadPoolExecutor mExecutor;

        public TraceThreadPoolExecutorWrapper(String poolName, ThreadPoolExecutor executor) {
            super(0);
            this.mPoolName = poolName;
            this.mExecutor = executor;
        }

        @Override
        public void execute(Runnable command) {
            // A null command is dropped silently instead of throwing.
            if (command == null) {
                return;
            }
            TaskTraceDelegate delegate = new TaskTraceDelegate(mPoolName, mExecutor, sPrintPoolStatusHandler, command);
            // The add time is recorded before the task is queued, so a worker that starts it at
            // once still reads a valid time.
            delegate.onAddTask();
            mExecutor.execute(delegate);
        }

        @Override
        public int getLargestPoolSize() {
            return mExecutor.getLargestPoolSize();
        }

        @Override
        public int getPoolSize() {
            return mExecutor.getPoolSize();
        }

        @Override
        public BlockingQueue<Runnable> getQueue() {
            return mExecutor.getQueue();
        }

        void onAddTask() {
            if (sPrintPoolStatusHandler != null) {
                sPrintPoolStatusHandler.onAddTask(mPoolName, mExecutor);
            }
        }

        @Override
        public boolean remove(Runnable task) {
            // mExecutor holds the delegate, not the caller's runnable, so this usually finds the
            // task only through the fallback below.
            boolean ret = mExecutor.remove(task);
            if (ret == true) {
                return true;
            }
            // Otherwise reports success if the task still had a delegate entry in sTaskMap, which
            // is dropped here.
            return TaskTraceDelegate.sTaskMap.remove(task) == null ? false : true;
        }

        @Override
        public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
            if (command == null) {
                return null;
            }
            TaskTraceDelegate delegate = new TaskTraceDelegate(mPoolName, mExecutor, sPrintPoolStatusHandler, command);
            // The target time is stored before scheduling, so it exists whenever run reads it.
            delegate.onScheduleTask(delay, unit);
            // mExecutor must be a ScheduledThreadPoolExecutor or this cast throws
            // ClassCastException.
            return ((ScheduledThreadPoolExecutor) mExecutor).schedule(delegate, delay, unit);
        }

        @Override
        public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
            // Not wrapped, so periodic tasks get no timing or status logs.
            return ((ScheduledThreadPoolExecutor) mExecutor).scheduleWithFixedDelay(command, initialDelay, delay, unit);
        }

        @Override
        public Future<?> submit(Runnable task) {
            if (task == null) {
                return null;
            }
            TaskTraceDelegate delegate = new TaskTraceDelegate(mPoolName, mExecutor, sPrintPoolStatusHandler, task);
            delegate.onAddTask();
            // The future returned wraps the delegate, so cancelling it stops the traced task.
            return mExecutor.submit(delegate);
        }
    }

    static class TaskTraceDelegate implements Runnable {
        /**
         * 61 s, in milliseconds, before the pool status is printed after a task finishes.
         */
        static final long PRINT_POOL_STATUS_DELAY = 61000;

        /**
         * Maps each caller runnable to its delegate from queuing until run starts; it is static,
         * so one map serves every pool, and a runnable queued twice keeps only its latest
         * delegate.
         */
        static Map<Runnable, Runnable> sTaskMap = new ConcurrentHashMap<>();

        private final String mPoolName;
        private final ThreadPoolExecutor mPool;
        private final PrintPoolStatusHandler mPrintPoolStatusHandler;
        private final Runnable mTask;

        /**
         * -1 means "not set"; printInfo prefers the schedule offset over the queue wait when both
         * are set.
         */
        private long mShouldScheduleTime = -1;
        private long mTaskAddTime = -1;
        private long mTaskStartTime;
        private long mTaskFinishTime;

        TaskTraceDelegate(String poolName, ThreadPoolExecutor pool, PrintPoolStatusHandler printPoolStatusHandler, Runnable task) {
            this.mPoolName = poolName;
            this.mPool = pool;
            this.mPrintPoolStatusHandler = printPoolStatusHandler;
            this.mTask = task;
        }

        void onAddTask() {
            if (mTask != null) {
                sTaskMap.put(mTask, this);
            }
            // elapsedRealtime is monotonic and counts deep sleep, so wall-clock changes do not
            // skew the measured wait.
            mTaskAddTime = SystemClock.elapsedRealtime();
        }

        void onScheduleTask(long delay, TimeUnit unit) {
            // Example: a 2 s delay at elapsed time 10000 gives 12000; a start at 12050 then logs
            // an offset of 50.
            mShouldScheduleTime = SystemClock.elapsedRealtime() + unit.toMillis(delay);
            if (mTask != null) {
                sTaskMap.put(mTask, this);
            }
        }

        void printInfo() {
            // running time
            long taskRunningTime = mTaskFinishTime - mTaskStartTime;
            if (mShouldScheduleTime != -1) {
                // schedule offset
                MLog.v(TAG, "task schedule offset:" + (mTaskStartTime - mShouldScheduleTime) + ", running time:" + taskRunningTime);
            } else if (mTaskAddTime != -1) {
                // wait time in queue
                MLog.v(TAG, "task wait:" + (mTaskStartTime - mTaskAddTime) + ", running time:" + taskRunningTime);
            }
            if (mPrintPoolStatusHandler != null) {
                mPrintPoolStatusHandler.onTaskFinish(mPoolName, mPool, PRINT_POOL_STATUS_DELAY);
            }
        }

        @Override
        public void run() {
            if (mTask != null) {
                // The task is leaving the queue, so its sTaskMap entry no longer applies to
                // remove.
                sTaskMap.remove(mTask);
            }
            mTaskStartTime = SystemClock.elapsedRealtime();
            if (mPrintPoolStatusHandler != null) {
                mPrintPoolStatusHandler.onStartTask(mPoolName, mPool);
            }
            // The finally block records the finish time and logs even when the task throws; the
            // exception still reaches the executor.
            try {
                if (mTask != null) {
                    mTask.run();
                }
            } finally {
                mTaskFinishTime = SystemClock.elapsedRealtime();
                printInfo();
            }
        }
    }
}
