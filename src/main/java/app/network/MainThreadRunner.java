/*
 * Runs tasks on an executor after a delay, using the shared scheduler thread for the wait, and
 * tracks each pending task so that it can be cancelled.
 */
package app.network;

import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public abstract class MainThreadRunner {
    /**
     * Maps each caller's runnable to its scheduler wrapper; posting the same runnable again
     * replaces the entry, so cancel reaches only the latest one.
     */
    private static Map pendingRunnables = new ConcurrentHashMap();

    public static void cancel(Runnable runnable){
        Runnable trueRunnable = (Runnable) pendingRunnables.remove(runnable);
        if(trueRunnable == null){
            return;
        }
        // Only stops a wrapper that is still waiting on the scheduler; one already handed to the
        // executor still runs.
        AsyncExecutors.scheduler.removeCallbacks(trueRunnable);
    }

    public static boolean isMainThread(){
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void postDelayed(Runnable runnable, long delayMilli){
        postDelayedOn(runnable, delayMilli, AsyncExecutors.executor);
    }

    public static void postDelayedOn(final Runnable runnable, long delayMilli, final Executor executor){
        final Runnable realRunnable = new Runnable() {
            @Override
            public void run() {
                // The entry is removed before run, so a task that posts itself again keeps its new entry.
                pendingRunnables.remove(runnable);
                runnable.run();
            }
        };
        Runnable trueRunnable;
        trueRunnable = new Runnable() {
            @Override
            public void run() {
                executor.execute(realRunnable);
            }
        };
        pendingRunnables.put(runnable, trueRunnable);
        // A zero delay skips the scheduler and submits to the executor from the calling thread.
        if(delayMilli == 0L){
            trueRunnable.run();
        }else {
            AsyncExecutors.scheduler.postDelayed(trueRunnable, delayMilli);
        }
    }
}
