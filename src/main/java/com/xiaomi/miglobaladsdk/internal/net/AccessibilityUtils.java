/*
 * Reports whether accessibility with touch exploration is on, caching the answer for an hour so
 * repeated calls skip the system service.
 */
package com.xiaomi.miglobaladsdk.internal.net;

import android.content.Context;
import android.os.SystemClock;
import android.view.accessibility.AccessibilityManager;

import com.fenririx.Logger;

public abstract class AccessibilityUtils {
    public static final String TAG = "Mddsesesmd";

    private static Boolean cachedTalkback = null;
    private static long    cachedTime     = 0L;


    public static boolean isTalkbackEnabled(Context context) {
        // 3600000 ms is one hour; elapsedRealtime counts through deep sleep and ignores wall-clock
        // changes, so the cache age can't be skewed by clock adjustments.
        if (cachedTalkback != null && SystemClock.elapsedRealtime() - cachedTime <= 3600000L) {
            return cachedTalkback.booleanValue();
        }
        // A null context yields false without caching, so a later call that has a context still
        // queries the service.
        if (context == null) {
            return false;
        }
        try {

            AccessibilityManager accessibilityManager = context.getSystemService(AccessibilityManager.class);

            Boolean talkback = accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled();
            cachedTime = SystemClock.elapsedRealtime();
            cachedTalkback = talkback;
            return talkback;
        } catch (Exception e) {
            Logger.logException(TAG, "isTalkbackEnabled exception", e);
            return false;
        }
    }

}
