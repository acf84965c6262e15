/*
 * Moves the binder of a connected Android service into the binderQueue of the
 * SamsungDeviceIDHelper supplied at construction; a disconnect leaves state untouched.
 */
package com.xiaomi.onetrack.util.oaid.helpers;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.xiaomi.onetrack.util.LogUtil;

import java.util.concurrent.TimeUnit;

class SamsungDeviceIDHelper$1 implements ServiceConnection {
    final SamsungDeviceIDHelper helper;

    SamsungDeviceIDHelper$1(SamsungDeviceIDHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            // Waits at most one second for room in the queue; any exception is logged under the
            // helper's tag instead of propagating.
            this.helper.binderQueue.offer(service, 1, TimeUnit.SECONDS);
        } catch (Exception e) {
            LogUtil.log("SamsungDeviceIDHelper", e.getMessage());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
