package com.xiaomi.miglobaladsdk.report;

import com.fenririx.Logger;
import com.xiaomi.miglobaladsdk.MiAdManager;
import com.zeus.gmc.sdk.mobileads.msa.analytics.AnalyticsUtilHelper;

import app.miui.AppContextHolder;

/** Sends the SDK's reports to the analytics SDK under the SDK's config key. */
public final class AdReportHelper {
    private AdReportHelper() {
    }

    public static void report(ReportEvent event) {
        if (event == null || AppContextHolder.getContext() == null) {
            return;
        }
        Logger.debug("AdReportHelper", "report: ", event);
        AnalyticsUtilHelper.getInstance(AppContextHolder.getContext())
                .trackAction(MiAdManager.getConfigKey(), event.getEventType(), event.toMap());
    }

    /** A page view of an ad position: the app was at a place where the ad could show. */
    public static void reportPV(String positionId) {
        report(new ReportEvent.Builder().setEventType("PV").setPositionId(positionId).build());
    }
}
