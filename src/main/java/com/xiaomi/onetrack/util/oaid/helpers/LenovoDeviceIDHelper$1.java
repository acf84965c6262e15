/*
 * Forwards the binder of a connected Android service into the binderQueue of the
 * LenovoDeviceIDHelper passed in; a disconnect is ignored.
 */
package com.xiaomi.onetrack.util.oaid.helpers;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.TimeUnit;

class LenovoDeviceIDHelper$1 implements ServiceConnection {
    final LenovoDeviceIDHelper helper;

    LenovoDeviceIDHelper$1(LenovoDeviceIDHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            // The offer waits up to one second for space; unlike its sibling helpers, any
            // exception only has its stack trace printed.
            this.helper.binderQueue.offer(service, 1, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
