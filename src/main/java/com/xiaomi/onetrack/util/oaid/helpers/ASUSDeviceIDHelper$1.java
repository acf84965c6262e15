/*
 * Passes the binder from an Android service connection into the binderQueue of the
 * ASUSDeviceIDHelper given at construction; a disconnect changes nothing.
 */
package com.xiaomi.onetrack.util.oaid.helpers;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.xiaomi.onetrack.util.LogUtil;

import java.util.concurrent.TimeUnit;

class ASUSDeviceIDHelper$1 implements ServiceConnection {
    final ASUSDeviceIDHelper helper;

    ASUSDeviceIDHelper$1(ASUSDeviceIDHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            // Waits at most one second for room in the queue; any exception is logged under the
            // helper's tag rather than thrown to the caller.
            this.helper.binderQueue.offer(service, 1, TimeUnit.SECONDS);
        } catch (Exception e) {
            LogUtil.log("ASUSDeviceIDHelper", e.getMessage());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
