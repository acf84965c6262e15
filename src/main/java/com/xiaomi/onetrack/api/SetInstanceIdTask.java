/*
 * Passes a given instance id to InstanceIdManager, logging any exception instead of throwing it.
 */
package com.xiaomi.onetrack.api;

import com.xiaomi.onetrack.util.InstanceIdManager;
import com.xiaomi.onetrack.util.Logger;

class SetInstanceIdTask implements Runnable {
    final BaseOneTrack tracker;
    final String instanceId;

    SetInstanceIdTask(BaseOneTrack tracker, String instanceId) {
        this.tracker = tracker;
        this.instanceId = instanceId;
    }


    @Override
    public void run() {
        try {
            // The id is applied as given, without the emptiness check InitTask makes before its
            // own call.
            InstanceIdManager.getInstance().setInstanceId(instanceId);
        } catch (Exception e) {
            Logger.e("BaseOneTrackImp", "setInstanceId error: " + e.toString());
        }
    }
}
