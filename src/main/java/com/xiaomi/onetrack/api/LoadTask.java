/*
 * Wraps one FdLoader call for a key as a Callable, so FdCache can run it on its executor and wait
 * with a timeout.
 */
package com.xiaomi.onetrack.api;

import java.util.concurrent.Callable;

class LoadTask implements Callable<FdCache.FdEntry> {
    final FdCache owner;
    final FdCache.FdLoader loader;
    final String key;

    LoadTask(FdCache owner, FdCache.FdLoader loader, String key) {
        this.owner = owner;
        this.loader = loader;
        this.key = key;
    }

    @Override
    public FdCache.FdEntry call() throws Exception {
        return loader.load(key);
    }
}
