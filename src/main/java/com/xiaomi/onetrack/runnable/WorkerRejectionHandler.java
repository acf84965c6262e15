/*
 * Rejection handler for the main track pool: a rejected task is discarded with just a debug log
 * line, and neither the task nor the executor is touched.
 */
package com.xiaomi.onetrack.runnable;

import com.xiaomi.onetrack.util.Logger;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

class WorkerRejectionHandler implements RejectedExecutionHandler {
    final TrackThreadManager manager;

    WorkerRejectionHandler(TrackThreadManager manager) {
        this.manager = manager;
    }

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        Logger.debug("TrackThreadManager", "track线程池队列满，超100W，丢弃任务");
    }
}
