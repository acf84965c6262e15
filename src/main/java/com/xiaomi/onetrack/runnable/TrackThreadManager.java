/*
 * Runs tracking work on a one-thread main pool, whose queue keeps a byte count of the
 * TrackRunnable tasks it holds, and on a lazily built one-thread daemon pool. When the main and
 * daemon counts together pass 20 MB, a new TrackRunnable is not queued on the main pool but handed
 * to the daemon pool. The daemon pool saves it through CacheStore, or drops it: per key once the
 * totals reach 25 MB, and always at 50 MB. When the daemon queue runs dry and main memory is low,
 * the daemon clears its counters and asks for a DispenseTask to replay the cache to the registered
 * listeners.
 */
package com.xiaomi.onetrack.runnable;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.api.OneTrackImpl;
import com.xiaomi.onetrack.monitor.report.MonitorReporter;
import com.xiaomi.onetrack.util.GlobalExecutor;
import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 线程池管理类
 */
public class TrackThreadManager {

    private static final String TAG = "TrackThreadManager";

    /**
     * Singleton built lazily by getInstance; it is volatile so the double-checked lock publishes a
     * fully constructed object.
     */
    private static volatile TrackThreadManager instance;

    /**
     * Static, and replaced by initMainExecutor whenever submitTask or submitTrackTask finds it
     * null, shut down or terminated.
     */
    private static ThreadPoolExecutor mainExecutor;

    /**
     * Built on first use by getDaemonExecutor under the class lock; it is volatile for the
     * unlocked first read.
     */
    private static volatile ThreadPoolExecutor daemonExecutor;

    /**
     * Thresholds on the sum of both counters: at or under 20 MB a TrackRunnable enters the main
     * queue, from 25 MB the daemon limits each key, and from 50 MB it drops every task.
     */
    public static final long MEMORY_LIMIT_20MB = 20 * 1024 * 1024L;
    public static final long MEMORY_LIMIT_50MB = 50 * 1024 * 1024L;
    /**
     * Estimated bytes, from getMemorySize, of TrackRunnable tasks waiting in the main queue and in
     * the daemon pool. Each add on enqueue is matched by a subtract when the task leaves. Both
     * counters are reset to zero when they turn negative, or when more than 1 MB stays counted
     * against an empty queue.
     */
    static final AtomicLong mainQueueUsedMem = new AtomicLong(0L);
    static final AtomicLong daemonQueueUsedMem = new AtomicLong(0L);

    static class OneTrackListener {
        OneTrackImpl oneTrack;
        Configuration configuration;

        public OneTrackListener(OneTrackImpl oneTrack, Configuration configuration) {
            this.oneTrack = oneTrack;
            this.configuration = configuration;
        }

        public OneTrackImpl getOneTrack() {
            return oneTrack;
        }

        public Configuration getConfiguration() {
            return configuration;
        }
    }

    /**
     * Copy-on-write, so registerOneTrackListener and dispenseCache can read it while another
     * thread adds to it.
     */
    final CopyOnWriteArrayList<OneTrackListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Null until checkDispenseCache first asks CacheStore.hasCache; set to TRUE after each
     * successful daemon save.
     */
    private static volatile Boolean hasCachedData;
    private static final long MEMORY_LIMIT_5MB = 5 * 1024 * 1024L;
    private static final long MEMORY_LIMIT_2MB = 2 * 1024 * 1024L;
    public static final long MEMORY_LIMIT_3MB = 3 * 1024 * 1024L;
    public static final int MAX_QUEUE_SIZE = 1000000;
    private static final double BYTES_PER_MB = 1024.0 * 1024.0;
    private static final double BYTES_PER_KB = 1024.0;
    public static final long KEEP_ALIVE_SECONDS = 60L;
    private static final long MEMORY_LIMIT_10MB = 10 * 1024 * 1024L;
    public static final long MEMORY_LIMIT_25MB = 25 * 1024 * 1024L;

    /**
     * The dedup counts and the dropped-event counters are only touched inside DaemonTask, which
     * runs on the one-thread daemon pool; clearDedupAndDispense empties both.
     */
    private static final DedupCache dedupCache = new DedupCache();
    private static final AtomicReference<Map<String, AtomicLong>> droppedCounters =
            new AtomicReference<>(new LinkedHashMap<>());
    private static final AtomicLong totalDroppedCount = new AtomicLong(0);

    /**
     * Set by dispenseCache before it hands a DispenseTask to GlobalExecutor, so later calls do not
     * start another one while it is true.
     */
    static volatile boolean dispensing = false;

    /**
     * Counts how often each dedup key reaches the daemon while memory is high; the counts last
     * until clear() runs in clearDedupAndDispense.
     */
    static class DedupCache {
        private static final int MAX_KEY_LIMIT = 100;
        private static final int INITIAL_CAPACITY = 20;
        private final Map<String, Integer> recentKeys = new LruMap(this, INITIAL_CAPACITY, 0.75f, true);

        private DedupCache() {
        }

        /**
         * Bumps the key's count and allows the key while the count is at most 100. The 1st to
         * 100th calls return true; the 101st and later return false, and the count keeps rising
         * until clear().
         */
        public boolean allowKey(String key) {
            int cnt = recentKeys.get(key) == null ? 1 : recentKeys.get(key) + 1;
            recentKeys.put(key, cnt);
            return cnt <= MAX_KEY_LIMIT;
        }

        public void clear() {
            recentKeys.clear();
        }
    }

    /**
     * When the total of recorded drops reaches this value, recordDrop reports all per-key counts
     * and resets them.
     */
    public static final int MAX_DROPPED_COUNT = 2000;

    /**
     * TASK_CACHE_DB saves or drops one offloaded TrackRunnable; CLEAR_STATUS_AND_DISPENSE resets
     * the dedup and drop state and starts a cache dispense.
     */
    enum DaemonTaskType {
        TASK_CACHE_DB,
        CLEAR_STATUS_AND_DISPENSE
    }

    private static class DaemonTask implements Runnable {
        private final DaemonTaskType taskType;
        private final TrackRunnable trackRunnable;

        public DaemonTask(DaemonTaskType taskType, TrackRunnable trackRunnable) {
            this.taskType = taskType;
            this.trackRunnable = trackRunnable;
        }

        @Override
        public void run() {
            try {
                switch (taskType) {
                    case TASK_CACHE_DB:
                        handleTrackTask();
                        scheduleClearIfIdle();
                        break;
                    case CLEAR_STATUS_AND_DISPENSE:
                        clearDedupAndDispense();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Logger.error(TAG, "守护线程任务执行失败：" + taskType, e);
            } finally {
                // Runs after every task, even a failed one, so a drifted daemon counter is
                // corrected before the next task reads it.
                amendQueueMemory();
            }
        }

        private void amendQueueMemory() {
            try {
                long daemonMemSnapshot = daemonQueueUsedMem.get();
                boolean daemonQueueEmpty = getDaemonExecutor().getQueue().isEmpty();
                // Reset when the count went negative, or when nothing is queued yet over 1 MB is
                // still counted. For example, an empty queue with 1.5 MB counted is set to 0,
                // while 0.5 MB is kept.
                if (daemonMemSnapshot < 0 || (daemonQueueEmpty && daemonMemSnapshot > BYTES_PER_MB)) {
                    String eventName = trackRunnable != null ? trackRunnable.getEventName() : "无";
                    Logger.error(TAG, String.format(Locale.US, "守护队列内存统计异常：队列空=%s，当前内存MB=%.2f，关联事件=%s，任务类型=%s", daemonQueueEmpty, daemonMemSnapshot / BYTES_PER_MB, eventName, taskType.name()));
                    daemonQueueUsedMem.set(0L);
                }
            } catch (Throwable e) {
                Logger.debug(TAG, "checkAndAmendQueueUsedMem e:" + e.getMessage());
            }
        }

        /**
         * When this was the last queued daemon task and the main queue holds at most 3 MB, a
         * clear-and-dispense task is queued behind it.
         */
        private void scheduleClearIfIdle() {
            boolean daemonQueueEmpty = getDaemonExecutor().getQueue().isEmpty();
            long mainMemSnapshot = mainQueueUsedMem.get();
            if (daemonQueueEmpty && mainMemSnapshot <= MEMORY_LIMIT_3MB) {
                getDaemonExecutor().submit(new DaemonTask(DaemonTaskType.CLEAR_STATUS_AND_DISPENSE, null));
            }
        }

        /**
         * Resetting the per-key counts and the drop map lets keys through again, though
         * totalDroppedCount is kept. dispenseCache then starts replay only if the cache has
         * entries, listeners exist and no dispense is running.
         */
        private void clearDedupAndDispense() {
            dedupCache.clear();
            droppedCounters.get().clear();
            TrackThreadManager.getInstance().dispenseCache();
            Logger.debug(TAG, "守护线程：去重缓存已清空");
        }

        /**
         * Checks run in this order: at 50 MB or more every task is dropped. At 25 MB or more, or
         * when CacheStore reports the database too big, a key past its 100th sighting is dropped.
         * Anything else is saved. The sum already includes this task: main 20 MB plus daemon 6 MB
         * gives 26 MB, so a key on its 101st sighting is dropped.
         */
        private void handleTrackTask() {
            if (trackRunnable == null) {
                return;
            }
            long taskMemSize = trackRunnable.getMemorySize();
            String key = trackRunnable.getDedupKey();
            long totalUsedMem = mainQueueUsedMem.get() + daemonQueueUsedMem.get();
            try {
                if (totalUsedMem >= MEMORY_LIMIT_50MB) {
                    // 直接丢棄
                    recordDrop();
                    return;
                }

                // 在 25 MB 以上，或者 isDbTooBig() 返回 true
                if (totalUsedMem >= MEMORY_LIMIT_25MB || CacheStore.getInstance().isDbTooBig()) {
                    // 检查此键是否已出现超过 100 次
                    if (!dedupCache.allowKey(key)) {
                        // 丢弃
                        Logger.debug(TAG, "守护线程：去重丢弃，事件：" + trackRunnable.getEventName() + "，key：" + key);
                        recordDrop();
                        return;
                    }
                }

                if (CacheStore.getInstance().save(trackRunnable)) {
                    hasCachedData = Boolean.TRUE;
                }
            } catch (Exception e) {
                Logger.debug(TAG, "handleTrackTaskDbWrite e：" + e.getMessage());
            } finally {
                // Always subtracts the size that offloadToDaemon added, whether the task was
                // saved, dropped or threw.
                long nowUsedMem = daemonQueueUsedMem.addAndGet(-taskMemSize);
                Logger.debug(TAG, String.format(Locale.US, "守护线程释放内存kb: %.2f，剩余内存MB: %.2f", taskMemSize / BYTES_PER_KB, nowUsedMem / BYTES_PER_MB));
            }
        }

        /**
         * Counts drops per counterPrefix_eventName key and overall. At a total of 2000 it reports
         * a snapshot of the per-key counts to MonitorReporter and starts both counts over.
         */
        private void recordDrop() {
            if (trackRunnable != null) {
                String counterKey = String.format("%s_%s", trackRunnable.getCounterPrefix(), trackRunnable.getEventName());
                Map<String, AtomicLong> map = droppedCounters.get();
                AtomicLong counter = map.get(counterKey);
                if (counter == null) {
                    counter = new AtomicLong(0);
                    map.put(counterKey, counter);
                }
                long cnt = counter.incrementAndGet();
                final long totalCnt = totalDroppedCount.incrementAndGet();
                Logger.debug(TAG, "丢弃更新，counterKey：" + counterKey + ",当前次数:" + cnt + ",当前总数:" + totalCnt);
                if (totalCnt >= MAX_DROPPED_COUNT) {
                    // 生成并上报 Monitor 事件
                    Logger.debug(TAG, "全局丢弃总数达到阈值，开始生成Monitor上报事件");
                    // Counts are copied into plain values before the map is cleared just below.
                    Map<String, Long> copy = new HashMap<>(map.size());

                    for (Map.Entry<String, AtomicLong> e : map.entrySet()) {
                        copy.put(e.getKey(), e.getValue().get());
                    }
                    MonitorReporter.report(copy);
                    // 重置总数
                    totalDroppedCount.set(0);
                    // 清空计数
                    droppedCounters.get().clear();
                }
            }

        }
    }

    /**
     * 主线程池的队列：统计其中 TrackRunnable 占用的内存，超过上限时转交守护线程池写入缓存
     */
    private static class TrackTaskQueue implements BlockingQueue<Runnable> {
        /**
         * Capacity is MAX_QUEUE_SIZE. Every call is delegated here, and TrackRunnable entries also
         * adjust mainQueueUsedMem.
         */
        private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(MAX_QUEUE_SIZE);

        @Override
        public boolean offer(Runnable runnable) {
            // ThreadPoolExecutor.execute queues tasks through this method. A TrackRunnable goes
            // through the memory check and may be sent to the daemon pool instead; other tasks are
            // queued without being counted.
            if (runnable instanceof TrackRunnable) {
                return enqueueTrackTask("offer", (TrackRunnable) runnable);
            }
            return queue.offer(runnable);
        }

        @Override
        public boolean add(Runnable runnable) {
            if (!(runnable instanceof TrackRunnable)) {
                return queue.add(runnable);
            }
            // Takes the same path as offer, so a refused TrackRunnable returns false instead of
            // throwing as add usually would.
            return offer(runnable);
        }

        @Override
        public boolean addAll(Collection<? extends Runnable> collection) {
            boolean allAdded = true;
            for (Runnable runnable : collection) {
                allAdded &= !(runnable instanceof TrackRunnable) ? queue.add(runnable) : offer(runnable);
            }
            return allAdded;
        }

        @Override
        public Runnable take() throws InterruptedException {
            // The single worker waits here, since core threads never time out in this pool; the
            // removed task's size is released.
            Runnable runnable = queue.take();
            releaseMemory("take", runnable);
            return runnable;
        }

        @Override
        public void put(Runnable runnable) throws InterruptedException {
            if (runnable instanceof TrackRunnable) {
                // Goes through the same memory check as offer rather than blocking on the inner
                // queue.
                enqueueTrackTask("put", (TrackRunnable) runnable);
                return;
            }
            queue.put(runnable);
        }

        @Override
        public void clear() {
            queue.clear();
            // The queue is now empty, so the main counter is set to zero rather than reduced task
            // by task.
            mainQueueUsedMem.set(0L);
        }

        @Override
        public boolean contains(Object o) {
            return queue.contains(o);
        }

        @Override
        public boolean containsAll(Collection<?> collection) {
            return queue.containsAll(collection);
        }

        @Override
        public Runnable element() {
            return queue.element();
        }

        @Override
        public int drainTo(Collection<? super Runnable> collection) {
            // ThreadPoolExecutor.shutdownNow empties the queue this way; the sizes of
            // TrackRunnable items in the target collection are subtracted from the main counter.
            int drained = queue.drainTo(collection);
            long releasedMem = 0L;
            for (Object item : collection) {
                if (item instanceof TrackRunnable) {
                    releasedMem += ((TrackRunnable) item).getMemorySize();
                }
            }
            if (releasedMem > 0L) {
                mainQueueUsedMem.addAndGet(-releasedMem);
            }
            return drained;
        }

        @Override
        public int drainTo(Collection<? super Runnable> collection, int maxElements) {
            int drained = queue.drainTo(collection, maxElements);
            long releasedMem = 0L;
            for (Object item : collection) {
                if (item instanceof TrackRunnable) {
                    releasedMem += ((TrackRunnable) item).getMemorySize();
                }
            }
            if (releasedMem > 0L) {
                mainQueueUsedMem.addAndGet(-releasedMem);
            }
            return drained;
        }

        @Override
        public Runnable peek() {
            return queue.peek();
        }

        @Override
        public boolean isEmpty() {
            return queue.isEmpty();
        }

        @Override
        public Iterator<Runnable> iterator() {
            return queue.iterator();
        }

        @Override
        public Runnable poll() {
            // Both poll variants release the returned task's size; a null result changes nothing.
            Runnable runnable = queue.poll();
            releaseMemory("poll", runnable);
            return runnable;
        }

        @Override
        public Runnable poll(long timeout, TimeUnit unit) throws InterruptedException {
            Runnable runnable = queue.poll(timeout, unit);
            releaseMemory("poll", runnable);
            return runnable;
        }

        @Override
        public int remainingCapacity() {
            return queue.remainingCapacity();
        }

        @Override
        public Runnable remove() {
            Runnable runnable = queue.remove();
            releaseMemory("remove", runnable);
            return runnable;
        }

        @Override
        public boolean remove(Object o) {
            // Only a Runnable can be in the queue, so anything else returns false; memory is
            // released only when an element was really removed.
            if (o instanceof Runnable) {
                boolean removed = queue.remove(o);
                if (removed) {
                    releaseMemory("remove", (Runnable) o);
                }
                return removed;
            }
            return false;
        }

        @Override
        public boolean removeAll(Collection<?> collection) {
            // Removed tasks are collected first and released after the iteration ends, so
            // releaseMemory's empty-queue check sees the final queue.
            ArrayList<Runnable> removed = new ArrayList<>();
            Iterator<Runnable> iterator = queue.iterator();
            while (iterator.hasNext()) {
                Runnable runnable = iterator.next();
                if (collection.contains(runnable)) {
                    removed.add(runnable);
                    iterator.remove();
                }
            }
            for (Runnable runnable : removed) {
                releaseMemory("removeAll", runnable);
            }
            return !removed.isEmpty();
        }

        @Override
        public boolean retainAll(Collection<?> collection) {
            // Works like removeAll with the test inverted: tasks not in the collection are removed
            // and released.
            ArrayList<Runnable> removed = new ArrayList<>();
            Iterator<Runnable> iterator = queue.iterator();
            while (iterator.hasNext()) {
                Runnable runnable = iterator.next();
                if (!collection.contains(runnable)) {
                    removed.add(runnable);
                    iterator.remove();
                }
            }
            for (Runnable runnable : removed) {
                releaseMemory("retainAll", runnable);
            }
            return !removed.isEmpty();
        }

        @Override
        public int size() {
            return queue.size();
        }

        @Override
        public Object[] toArray() {
            return queue.toArray();
        }

        @Override
        public <T> T[] toArray(T[] array) {
            return queue.toArray(array);
        }

        @Override
        public boolean offer(Runnable runnable, long timeout, TimeUnit unit) throws InterruptedException {
            return queue.offer(runnable, timeout, unit);
        }

        /**
         * Puts a TrackRunnable that has an event into the main queue while both counters sum to at
         * most 20 MB, and otherwise offloads it. A null task or event, or a full queue under the
         * limit, returns false, and the executor may then reject the task. The limit is checked
         * before this task is added, so 19.9 MB plus a 0.5 MB task is still queued.
         */
        private boolean enqueueTrackTask(String source, TrackRunnable task) {
            boolean accepted = false;
            if (task != null && task.getEvent() != null) {
                long totalUsedMem = mainQueueUsedMem.get() + daemonQueueUsedMem.get();
                long taskMemSize = task.getMemorySize();
                if (totalUsedMem <= MEMORY_LIMIT_20MB) {
                    if (queue.remainingCapacity() > 0) {
                        // The size is counted before the offer so other threads checking the limit
                        // see it, and it is taken back if the offer fails.
                        mainQueueUsedMem.addAndGet(taskMemSize);
                        accepted = queue.offer(task);
                        if (!accepted) {
                            mainQueueUsedMem.addAndGet(-taskMemSize);
                        }
                    }
                    return accepted;
                }
                // 内存超过上限，交给守护线程池写入缓存
                accepted = offloadToDaemon(task, totalUsedMem);
            }
            return accepted;
        }

        /**
         * Returns true once the task is submitted, so the main pool treats it as queued even
         * though it only runs as a DaemonTask that saves or drops it.
         */
        private boolean offloadToDaemon(TrackRunnable task, long totalUsedMem) {
            ThreadPoolExecutor executor = getDaemonExecutor();
            if (executor == null) {
                Logger.error(TAG, "daemonExecutor is null");
                return false;
            }
            long taskMemSize = task.getMemorySize();
            if (executor.getQueue().remainingCapacity() <= 0) {
                return false;
            }
            daemonQueueUsedMem.addAndGet(taskMemSize);
            executor.submit(new DaemonTask(DaemonTaskType.TASK_CACHE_DB, task));
            return true;
        }

        /**
         * Subtracts a TrackRunnable's size after it leaves the queue. A negative result, or more
         * than 1 MB left with an empty queue, is treated as drift and reset to zero.
         */
        private void releaseMemory(String source, Runnable runnable) {
            if (runnable instanceof TrackRunnable) {
                TrackRunnable task = (TrackRunnable) runnable;
                long taskMemSize = task.getMemorySize();
                long remainingMem = mainQueueUsedMem.addAndGet(-taskMemSize);
                if (remainingMem < 0L || queue.isEmpty() && remainingMem > BYTES_PER_MB) {
                    if (queue.isEmpty()) {
                        Logger.error(TAG, "track队列内存统计异常：扣减后为负数，重置为0，事件=" + task.getEventName() + ",mainQueueUsedMem.get():" + remainingMem);
                    } else {
                        Logger.error(TAG, "track队列内存统计异常：扣减后为负数，重置为0，事件=" + task.getEventName() + ",mainQueueUsedMem.get():" + remainingMem);
                    }
                    mainQueueUsedMem.set(0L);
                }
            }
        }
    }

    /**
     * 1. 不允许外部通过 new 的方式创建（private 构造）
     * 2. 统一入口（getInstance()）
     * 3. 只创建一个实例，并且是线程安全的
     */
    private TrackThreadManager() {
        initMainExecutor();
    }

    /**
     * One core thread and no more, with zero keep-alive. Core threads do not time out, so once
     * started the worker stays alive and waits in take.
     */
    private void initMainExecutor() {
        int coreNum = 1;
        int maxCoreNum = coreNum;
        ThreadFactory threadFactory = new WorkerThreadFactory(this);
        TrackTaskQueue queue = new TrackTaskQueue();

        RejectedExecutionHandler handler = new WorkerRejectionHandler(this);

        mainExecutor = new ThreadPoolExecutor(
                coreNum,
                maxCoreNum,
                0L, TimeUnit.MILLISECONDS,
                queue,
                threadFactory,
                handler);
    }

    /**
     * Lazily builds a one-thread pool with a 1,000,000-slot queue. allowCoreThreadTimeOut lets the
     * thread end after 60 idle seconds, and a new one starts on the next submit.
     */
    private static ThreadPoolExecutor getDaemonExecutor() {
        if (daemonExecutor == null) {
            synchronized (TrackThreadManager.class) {
                if (daemonExecutor == null) {
                    int coreNum = 1;
                    int maxCoreNum = coreNum;
                    ThreadFactory threadFactory = new DaemonThreadFactory();
                    BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(MAX_QUEUE_SIZE);
                    RejectedExecutionHandler handler = new DaemonRejectionHandler();

                    daemonExecutor = new ThreadPoolExecutor(
                            coreNum,
                            maxCoreNum,
                            KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                            queue,
                            threadFactory,
                            handler);
                    daemonExecutor.allowCoreThreadTimeOut(true);

                }
            }
        }
        return daemonExecutor;
    }

    /**
     * Starts a dispense only when the cache is known to hold data, CacheStore reports a positive
     * count, and both counters sum to under 3 MB. The first call loads hasCachedData from
     * CacheStore.hasCache.
     */
    public void checkDispenseCache() {
        if (hasCachedData == null) {
            hasCachedData = CacheStore.hasCache();
        }

        if (hasCachedData) {
            long usedMem = mainQueueUsedMem.get() + daemonQueueUsedMem.get();
            if (CacheStore.getInstance().getCachedCount() > 0 && usedMem < MEMORY_LIMIT_3MB) {
                dispenseCache();
            }
        }
    }

    /**
     * Starts a DispenseTask on GlobalExecutor when there are cached entries, at least one
     * listener, and dispensing is false. checkDispenseCache and the daemon's clear task both come
     * through here.
     */
    public void dispenseCache() {
        long cachedCount = CacheStore.getInstance().getCachedCount();
        if (cachedCount > 0 && !listeners.isEmpty() && !dispensing) {
            dispensing = true;
            Logger.debug(TAG, "dispenseCacheRunnable start");
            GlobalExecutor.execute(new DispenseTask(this));
        }

    }

    public static TrackThreadManager getInstance() {

        if (instance == null) {
            synchronized (TrackThreadManager.class) {
                if (instance == null) {
                    instance = new TrackThreadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 注册 OneTrackListener，如果监听器已经存在，则跳过注册。
     *
     * @param oneTrack      OneTrackImpl 对象，代表要注册的监听器。
     * @param configuration Configuration 对象，代表监听器的配置。
     *
     *                      该方法会检查监听器是否已经存在，如果已经存在，则跳过注册。
     */
    public void registerOneTrackListener(OneTrackImpl oneTrack, Configuration configuration) {
        if (oneTrack == null) {
            Logger.warn(TAG, "registerOneTrackListener: oneTrack is null, skip");
            return;
        }
        if (configuration == null) {
            Logger.warn(TAG, "registerOneTrackListener: config is null for oneTrack, skip");
            return;
        }
        // 检查监听器是否已经存在，如果已经存在，则跳过注册。
        for (OneTrackListener listener : listeners) {
            // Compares by identity, so an equal but distinct OneTrackImpl is added as a new
            // listener.
            if (listener.getOneTrack() == oneTrack) {
                Logger.debug(TAG, "registerOneTrackListener: oneTrack already registered, skip");
                return;
            }
        }

        listeners.add(new OneTrackListener(oneTrack, configuration));
        Logger.debug(TAG, "registerOneTrackListener: success, oneTrack=" + oneTrack.getClass().getSimpleName()
                + ", appId=" + configuration.getAppId());
    }

    /**
     * 提交任务到线程池
     *
     * @param runnable 任务
     */
    public void submitTask(Runnable runnable) {
        if (runnable == null) {
            Logger.debug(TAG, "task is null");
            return;
        }
        // 检查线程池是否已关闭
        if (mainExecutor == null || mainExecutor.isShutdown() || mainExecutor.isTerminated()) {
            // A shut down or terminated pool is replaced with a new executor and a new
            // TrackTaskQueue before the task is handed over.
            Logger.debug(TAG, "线程池已关闭，重新初始化后提交任务");
            initMainExecutor();
        }


        // Non-TrackRunnable tasks are queued without memory accounting. When no worker exists yet,
        // ThreadPoolExecutor runs the task on a new worker directly, which skips the queue and its
        // memory checks.
        mainExecutor.execute(runnable);
    }

    /**
     * Same as submitTask, for a TrackRunnable: it goes to the main queue, is offloaded to the
     * daemon pool past 20 MB, or is refused.
     */
    public void submitTrackTask(TrackRunnable runnable) {
        if (runnable == null) {
            Logger.debug(TAG, "TrackRunnable is null");
            return;
        }
        // 检查线程池是否已关闭
        if (mainExecutor == null || mainExecutor.isShutdown() || mainExecutor.isTerminated()) {
            Logger.debug(TAG, "线程池已关闭，重新初始化后提交任务");
            initMainExecutor();
        }

        mainExecutor.execute(runnable);
    }

}
