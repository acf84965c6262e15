/*
 * Feeds the binder of a connected Android service into the binderQueue of the ZTEDeviceIDHelper
 * given at construction; a disconnect is not acted on.
 */
package com.xiaomi.onetrack.util.oaid.helpers;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.xiaomi.onetrack.util.LogUtil;

import java.util.concurrent.TimeUnit;

class ZTEDeviceIDHelper$1 implements ServiceConnection {
    final ZTEDeviceIDHelper helper;

    ZTEDeviceIDHelper$1(ZTEDeviceIDHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            // The offer waits up to one second for space; any exception is caught and logged under
            // the helper's tag.
            this.helper.binderQueue.offer(service, 1, TimeUnit.SECONDS);
        } catch (Exception e) {
            LogUtil.log("ZTEDeviceIDHelper", e.getMessage());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
