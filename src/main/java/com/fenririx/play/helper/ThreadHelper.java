package com.fenririx.play.helper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * One lazily started looper thread each for database and I/O work; all state is guarded by the
 * ThreadHelper class lock.
 */
public abstract class ThreadHelper {
    private static Handler dbHandler;
    private static HandlerThread dbThread;
    private static Handler ioHandler;
    private static HandlerThread ioThread;

    /**
     * Callers must hold the class lock. A dead or never-started thread is replaced, and its
     * handler is rebuilt on the new looper.
     */
    private static void ensureDbThread() {
        if (dbThread == null || !dbThread.isAlive()) {
            HandlerThread handlerThread = new HandlerThread("DBThread");
            dbThread = handlerThread;
            handlerThread.start();
            dbHandler = new Handler(dbThread.getLooper());
        }
        if (dbHandler == null) {
            dbHandler = new Handler(dbThread.getLooper());
        }
    }

    /**
     * Same contract as ensureDbThread, for the I/O thread.
     */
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
        boolean z;
        synchronized (ThreadHelper.class) {
            ensureIoThread();
            z = ioHandler.getLooper() == Looper.myLooper();
        }
        return z;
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

    /**
     * On the I/O thread the runnable runs inline and still holds the class lock, so other posts
     * wait until it returns.
     */
    public static void runOnIoThread(Runnable runnable) {
        synchronized (ThreadHelper.class) {
            ensureIoThread();
            // Nested locking is fine here because Java monitors are reentrant.
            if (isOnIoThread()) {
                runnable.run();
            } else {
                ioHandler.post(runnable);
            }
        }
    }
}
