/*
 * Builds the daemon pool's threads: each is named Track-Daemon, runs at normal priority and is a
 * daemon thread, so it never keeps the JVM running by itself.
 */
package com.xiaomi.onetrack.runnable;

import java.util.concurrent.ThreadFactory;

class DaemonThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable r) {
        // 创建线程
        Thread thread = new Thread(r, "Track-Daemon");
        // 正常优先级（5）
        thread.setPriority(Thread.NORM_PRIORITY);
        /**
         * 守护线程（daemon thread）的默认值为 false，即非守护线程。
         *
         * 如果设置为 true，则表示该线程为守护线程。守护线程是一种特殊的线程，当应用程序的所有非守护线程都结束时，守护线程将自动结束。
         *
         * 守护线程通常用于执行一些后台任务或者定期任务，例如垃圾回收、日志记录等。
         */
        thread.setDaemon(true);
        return thread;
    }
}
