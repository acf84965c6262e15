/*
 * Puts the binder of a connected Android service into the OppoDeviceIDHelper's binderQueue and
 * drops the helper's binder reference on disconnect.
 */
package com.xiaomi.onetrack.util.oaid.helpers;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.xiaomi.onetrack.util.LogUtil;

import java.util.concurrent.TimeUnit;

class OppoDeviceIDHelper$1 implements ServiceConnection {
    final OppoDeviceIDHelper helper;

    OppoDeviceIDHelper$1(OppoDeviceIDHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        try {
            // The timed offer blocks for one second at most; any exception is caught and logged
            // with the helper's tag.
            this.helper.binderQueue.offer(iBinder, 1, TimeUnit.SECONDS);
        } catch (Exception e) {
            LogUtil.log("OppoDeviceIDHelper", e.getMessage());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Clearing the reference means the helper no longer points at a binder whose service has
        // gone away.
        this.helper.binder = null;
    }
}
