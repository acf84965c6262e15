/*
 * Connection callback that passes the bound service's IBinder to the owning helper's binderQueue,
 * waiting up to one second for space. Disconnects are ignored.
 */
package com.ot.pubsub.util.oaid.helpers;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ot.pubsub.util.PubSubLogger;

import java.util.concurrent.TimeUnit;

class HWDeviceIDHelper$1 implements ServiceConnection {
    final HuaweiOaidHelper helper;

    HWDeviceIDHelper$1(HuaweiOaidHelper outer) { this.helper = outer; }

    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        try {
            // If the queue stays full for the whole second, offer returns false and the binder is
            // not handed over. An interruption while waiting is logged.
            this.helper.binderQueue.offer(iBinder, 1, TimeUnit.SECONDS);
        } catch (Exception localInterruptedException) {
            PubSubLogger.logError("HWDeviceIDHelper", localInterruptedException.getMessage());
        }
    }

    public void onServiceDisconnected(ComponentName componentName) {
    }
}
