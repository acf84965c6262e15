/*
 * Hands the binder of a connected Android service to the owning HWDeviceIDHelper through its
 * binderQueue; onServiceDisconnected leaves all state as it is.
 */
package com.xiaomi.onetrack.util.oaid.helpers;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.xiaomi.onetrack.util.LogUtil;

import java.util.concurrent.TimeUnit;

class HWDeviceIDHelper$1 implements ServiceConnection {
    final HWDeviceIDHelper helper;

    HWDeviceIDHelper$1(HWDeviceIDHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            // The timed offer blocks for up to one second; any exception is caught and logged with
            // the helper's tag rather than propagated.
            this.helper.binderQueue.offer(service, 1, TimeUnit.SECONDS);
        } catch (Exception e) {
            LogUtil.log("HWDeviceIDHelper", e.getMessage());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
