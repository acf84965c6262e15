/*
 * Deletes the whole common-property entry stored under the tracker's property key when run.
 */
package com.xiaomi.onetrack.api;

import com.xiaomi.onetrack.util.PropertyStore;

class ClearCommonPropertyTask implements Runnable {
    final BaseOneTrack tracker;

    ClearCommonPropertyTask(BaseOneTrack tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        PropertyStore.remove(tracker.getPropertyKey());
    }
}
