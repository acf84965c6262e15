package com.zeus.gmc.sdk.mobileads.columbus.analytic;

/** One Columbus analytics event: its name, config key and values. */
public class AnalyticsInfo {
    public String adEvent;
    public String configKey;
    public int selections;
    public long times;
}
