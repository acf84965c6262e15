/*
 * Creates daemon threads named "ot-get-fd" for the FdCache loader pool, so pending loads never
 * block process exit.
 */
package com.xiaomi.onetrack.api;

import java.util.concurrent.ThreadFactory;

class DaemonThreadFactory implements ThreadFactory {
    final FdCache owner;

    DaemonThreadFactory(FdCache owner) {
        this.owner = owner;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, "ot-get-fd");
        t.setDaemon(true);
        return t;
    }
}
