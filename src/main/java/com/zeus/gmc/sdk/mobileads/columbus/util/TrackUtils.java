/*
 * Turns a Columbus analytics event into a value map holding its selections and times. The map goes
 * to the analytics helper for the given context, under the event's config key and name.
 */
package com.zeus.gmc.sdk.mobileads.columbus.util;

import android.content.Context;

import com.zeus.gmc.sdk.mobileads.columbus.analytic.AnalyticsInfo;
import com.zeus.gmc.sdk.mobileads.msa.analytics.AnalyticsUtilHelper;

import java.util.HashMap;
import java.util.Map;

/** Sends a Columbus event to the analytics SDK under its config key. */
public final class TrackUtils {
    private TrackUtils() {
    }

    public static void trackAction(Context context, AnalyticsInfo info) {
        Map<String, Object> values = new HashMap<>();
        // Only these two values are sent. The numbers are boxed as Integer and Long.
        values.put("selections", info.selections);
        values.put("times", info.times);
        AnalyticsUtilHelper.getInstance(context).trackAction(info.configKey, info.adEvent, values);
    }
}
