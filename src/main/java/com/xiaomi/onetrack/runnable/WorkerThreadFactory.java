/*
 * Creates the main pool's worker threads, named Track-Worker, at normal priority and marked as
 * daemon so they do not block JVM exit.
 */
package com.xiaomi.onetrack.runnable;

import java.util.concurrent.ThreadFactory;

class WorkerThreadFactory implements ThreadFactory {
    final TrackThreadManager manager;

    WorkerThreadFactory(TrackThreadManager manager) {
        this.manager = manager;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "Track-Worker");
        thread.setPriority(Thread.NORM_PRIORITY);
        thread.setDaemon(true);
        return thread;
    }
}
