package com.xiaomi.miglobaladsdk.interstitialad;

/** The events of an interstitial position that GlobalIntersManagerHolder passes to observers. */
public enum IntersState {
    LOADED, FAIL, DISPLAY, CLICK, DISMISS, DISLIKE
}
