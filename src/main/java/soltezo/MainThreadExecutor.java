/*
 * Runs work on the Android main thread through one Handler on the main Looper. A single lazily
 * created instance serves as a Guava callback executor and schedules delayed tasks.
 */
package soltezo;

import android.os.Looper;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MainThreadExecutor implements Executor {
    private final android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());

    public static MainThreadExecutor getInstance() {
        // The holder class is loaded on the first call, which gives lazy, thread-safe creation
        // without locking.
        return Holder.instance;
    }

    public ListenableFuture scheduleRunnable(long mDelayMillis, Runnable runnable) {
        return this.scheduleCallable(mDelayMillis, Executors.callable(runnable));
    }

    public ListenableFuture scheduleCallable(long mDelayMillis, Callable callable) {
        ListenableFutureTask future = ListenableFutureTask.create(callable);
        // If the returned future is cancelled before the delay ends, the Handler still runs the
        // task, but a cancelled FutureTask does not call the callable.
        this.mainHandler.postDelayed(future, mDelayMillis);
        return future;
    }

    @Override
    public void execute(Runnable runnable) {
        this.mainHandler.post(runnable);
    }

    private MainThreadExecutor() {
    }

    private static final class Holder {
        private static final MainThreadExecutor instance = new MainThreadExecutor();
    }
}
