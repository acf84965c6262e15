/*
 * Routes work to the main thread, to a cached daemon pool, or to dedicated HandlerThreads for
 * database and I/O tasks. Every use of the DB and IO handlers first calls an ensure method inside
 * the class lock, which starts or restarts the thread before posting. Main-thread helpers share
 * one Handler on the main looper, and runAndGet bridges back by blocking on a FutureTask.
 */
package com.fenririx.play.helper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.fenririx.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * One lazily started looper thread each for database and I/O work; all state is guarded by the
 * ThreadHelper class lock. Also the app's shared background pool and main-thread posting.
 */
public abstract class ThreadHelper {
    /** Shared pool of daemon threads for background work. */
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "Background");
        // Daemon threads do not keep the JVM alive at exit.
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Handler dbHandler;
    private static HandlerThread dbThread;
    private static Handler ioHandler;
    private static HandlerThread ioThread;

    private static void ensureDbThread() {
        // Callers must hold the ThreadHelper class lock. A thread that has quit or died is
        // replaced, and getLooper waits until the new thread has prepared its looper.
        if (dbThread == null || !dbThread.isAlive()) {
            HandlerThread handlerThread = new HandlerThread("DBThread");
            dbThread = handlerThread;
            handlerThread.start();
            dbHandler = new Handler(dbThread.getLooper());
        }
        // Covers a live thread whose handler is still unset.
        if (dbHandler == null) {
            dbHandler = new Handler(dbThread.getLooper());
        }
    }

    private static void ensureIoThread() {
        if (ioThread == null || !ioThread.isAlive()) {
            HandlerThread handlerThread = new HandlerThread("IOThread");
            ioThread = handlerThread;
            handlerThread.start();
            ioHandler = new Handler(ioThread.getLooper());
        }
        if (ioHandler == null) {
            ioHandler = new Handler(ioThread.getLooper());
        }
    }

    public static boolean isOnIoThread() {
        boolean onIoThread;
        synchronized (ThreadHelper.class) {
            ensureIoThread();
            // Calling this also starts the I/O thread if it is not running.
            onIoThread = ioHandler.getLooper() == Looper.myLooper();
        }
        return onIoThread;
    }

    public static void postToDb(Runnable runnable) {
        synchronized (ThreadHelper.class) {
            ensureDbThread();
            dbHandler.post(runnable);
        }
    }

    public static void postToIoDelayed(Runnable runnable, long j) {
        synchronized (ThreadHelper.class) {
            ensureIoThread();
            ioHandler.postDelayed(runnable, j);
        }
    }

    public static void removeIoCallbacks(Runnable runnable) {
        synchronized (ThreadHelper.class) {
            ensureIoThread();
            ioHandler.removeCallbacks(runnable);
        }
    }

    public static void runOnIoThread(Runnable runnable) {
        synchronized (ThreadHelper.class) {
            ensureIoThread();
            // On the I/O thread the runnable runs inline while the class lock is held, so other
            // threads posting to either handler wait until it returns.
            if (isOnIoThread()) {
                runnable.run();
            } else {
                ioHandler.post(runnable);
            }
        }
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void runAsync(Runnable runnable) {
        // Same as execute; both hand the runnable to the shared pool.
        EXECUTOR.execute(runnable);
    }

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    /** Runs at once on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    /** Runs the task on the main thread and waits for its result; null when it throws. */
    public static <T> T runAndGet(Callable<T> task) {
        FutureTask<T> future = new FutureTask<>(task);
        runOnUiThread(future);
        try {
            // Blocks the caller until the main thread has run the task; on the main thread the
            // task has already run inline. A task exception, which get wraps, and an interruption
            // both end in a log entry and null.
            return future.get();
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
    }
}
