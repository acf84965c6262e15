/*
 * Delivers the service binder to the OnePlusDeviceIDHelper's binderQueue when the Android service
 * connects, and clears the helper's stored binder when the connection drops.
 */
package com.xiaomi.onetrack.util.oaid.helpers;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.xiaomi.onetrack.util.LogUtil;

import java.util.concurrent.TimeUnit;

class OnePlusDeviceIDHelper$1 implements ServiceConnection {
    final OnePlusDeviceIDHelper helper;

    OnePlusDeviceIDHelper$1(OnePlusDeviceIDHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        try {
            // The offer waits at most one second; any exception is logged under the helper's tag
            // and not rethrown.
            this.helper.binderQueue.offer(binder, 1, TimeUnit.SECONDS);
        } catch (Exception e) {
            LogUtil.log("OnePlusDeviceIDHelper", e.getMessage());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Nulling the field keeps the helper from holding a binder whose service has disconnected.
        this.helper.binder = null;
    }
}
