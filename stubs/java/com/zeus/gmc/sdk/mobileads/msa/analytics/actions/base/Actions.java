// Stand-in for the MSA analytics SDK's event factory (see AnalyticsUtilHelper).
package com.zeus.gmc.sdk.mobileads.msa.analytics.actions.base;

public final class Actions {
    private Actions() {
    }

    public static Action newCustomAction() {
        return new Action();
    }
}
