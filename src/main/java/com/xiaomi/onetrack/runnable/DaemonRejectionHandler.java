/*
 * Rejection handler for the daemon pool: a rejected task is dropped with only a debug log line,
 * and it is neither run nor retried.
 */
package com.xiaomi.onetrack.runnable;

import com.xiaomi.onetrack.util.Logger;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

class DaemonRejectionHandler implements RejectedExecutionHandler {

    /**
     * 拒绝策略的使用场景：
     *
     * 1. 当线程池的队列已满时，无法处理新任务，此时会拒绝新任务。
     * 2. 当线程池的线程数达到最大线程数，且任务队列已满时，无法处理新任务，此时会拒绝新任务。
     */
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        Logger.debug("TrackThreadManager", "守护线程池队列满，超100W，丢弃任务");
    }
}
