/*
 * Caches ParcelFileDescriptor entries by key and loads missing ones through a caller-supplied
 * FdLoader on one background thread, waiting at most one second. acquire returns a cached entry
 * while its descriptor is valid; otherwise it checks the key's failure count and last attempt time
 * against a back-off table before submitting a LoadTask. A loaded entry is returned but not
 * stored; entries enter the cache only through put, which also clears the key's failure state.
 */
package com.xiaomi.onetrack.api;

import android.os.ParcelFileDescriptor;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class FdCache {
    // Back-off in seconds before the next load attempt, indexed by consecutive failure count
    private static final long[] BACKOFF_SCHEDULE = {0, 0, 0, 10, 30, 60, 120, 300, 600, 1200};
    private static final long MAX_BACKOFF_SECONDS = BACKOFF_SCHEDULE[BACKOFF_SCHEDULE.length - 1];
    private static final long LOAD_TIMEOUT_MS = 1000;
    private static FdCache instance;
    private final ConcurrentHashMap<String, FdEntry> fdCache = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Integer> failCounts = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Long> lastAttemptTimes = new ConcurrentHashMap<>();
    private ExecutorService executor;

    private FdCache() {
    }

    public static FdCache getInstance() {
        if (instance == null) {
            synchronized (FdCache.class) {
                if (instance == null) {
                    instance = new FdCache();
                }
            }
        }
        return instance;
    }

    /**
     * Built lazily and again after shutdown: one worker that dies after 10 idle seconds, and a
     * SynchronousQueue that holds no waiting tasks, so a submit while the worker is busy is
     * rejected.
     */
    private ExecutorService getExecutor() {
        if (executor == null || executor.isShutdown()) {
            synchronized (this) {
                if (executor == null || executor.isShutdown()) {
                    executor = new ThreadPoolExecutor(1, 1,
                            10, TimeUnit.SECONDS,
                            new SynchronousQueue<>(),
                            new DaemonThreadFactory(this));
                    ((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
                }
            }
        }
        return executor;
    }

    /**
     * Maps a failure count to seconds: 0 to 2 failures retry at once, 3 waits 10, 5 waits 60, 10
     * or more wait 1200, and negative counts give 0.
     */
    private long backoffSeconds(int failCount) {
        if (failCount < 0) return 0;
        if (failCount >= BACKOFF_SCHEDULE.length) return MAX_BACKOFF_SECONDS;
        return BACKOFF_SCHEDULE[failCount];
    }

    /**
     * Returns the entry only if its underlying FileDescriptor is present and valid; a stale entry,
     * or one whose check throws, is evicted so the next acquire loads afresh.
     */
    public FdEntry getCachedFd(String cacheKey) {
        FdEntry entry = fdCache.get(cacheKey);
        if (entry == null) return null;
        try {
            if (entry.descriptor != null &&
                    entry.descriptor.getFileDescriptor() != null &&
                    entry.descriptor.getFileDescriptor().valid()) {
                return entry;
            }
            fdCache.remove(cacheKey);
            return null;
        } catch (Exception e) {
            fdCache.remove(cacheKey);
            return null;
        }
    }

    public void remove(String cacheKey) {
        fdCache.remove(cacheKey);
    }

    /**
     * A null descriptor or tag is ignored; storing an entry also erases the key's failure count
     * and last attempt time, so a later reload starts with no back-off.
     */
    public void put(String cacheKey, ParcelFileDescriptor descriptor, String tag) {
        if (descriptor == null || tag == null) return;
        fdCache.put(cacheKey, new FdEntry(descriptor, tag));
        failCounts.remove(cacheKey);
        lastAttemptTimes.remove(cacheKey);
    }

    public FdEntry acquire(String cacheKey, FdLoader loader) {
        FdEntry entry = getCachedFd(cacheKey);
        if (entry != null) return entry;

        long now = System.currentTimeMillis();
        Integer storedFailCount = failCounts.get(cacheKey);
        int failCount = storedFailCount == null ? 0 : storedFailCount;
        Long storedAttempt = lastAttemptTimes.get(cacheKey);
        long lastAttempt = storedAttempt == null ? 0L : storedAttempt;
        long backoff = backoffSeconds(failCount);

        // Example: after 4 failures with the last try 20 seconds ago, 20000 < 30000, so the call
        // returns null without loading.
        if (now - lastAttempt < backoff * 1000L) {
            return null;
        }

        // Recorded before loading, so back-off counts from the start of this try even when it
        // times out.
        lastAttemptTimes.put(cacheKey, now);
        Future<FdEntry> future = null;
        try {
            // A RejectedExecutionException from a busy worker lands in the generic catch and
            // counts as a failure.
            future = getExecutor().submit(new LoadTask(this, loader, cacheKey));
            FdEntry result = future.get(LOAD_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            if (result != null) {
                failCounts.remove(cacheKey);
            } else {
                recordFailure(cacheKey);
            }
            return result;
        } catch (TimeoutException e) {
            // future is set here because only get throws TimeoutException; cancel(true) interrupts
            // the worker's load.
            future.cancel(true);
            recordFailure(cacheKey);
            return null;
        } catch (Exception e) {
            recordFailure(cacheKey);
            return null;
        }
    }

    private void recordFailure(String cacheKey) {
        Integer storedFailCount = failCounts.get(cacheKey);
        int failCount = storedFailCount == null ? 0 : storedFailCount;
        failCounts.put(cacheKey, failCount + 1);
    }

    public static class FdEntry {
        public final ParcelFileDescriptor descriptor;
        public final String tag;

        public FdEntry(ParcelFileDescriptor descriptor, String tag) {
            this.descriptor = descriptor;
            this.tag = tag;
        }
    }

    /**
     * Runs on the pool thread; returning null or throwing counts as a failure for that key.
     */
    public interface FdLoader {
        FdEntry load(String cacheKey) throws Exception;
    }
}
