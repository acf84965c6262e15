/*
 * Decides whether a guided prompt should appear, using the accessibility state, stored preferences
 * and remote config; shouldPrompt records a shown prompt in shared static state, and that record
 * changes which source isConfigEnabled consults.
 */
package com.fenririx.play.home;

import android.text.format.DateUtils;

import com.fenririx.play.config.ConfigData;
import com.fenririx.play.firebase.RemoteConfig;
import com.fenririx.play.helper.DeviceInfo;
import com.fenririx.play.helper.PrefHelper;

public final class PromoGate {
    public static final PromoGate INSTANCE = new PromoGate();
    public static final int LIMIT = 8;
    /**
     * Set only by shouldPrompt and never cleared in this class, so it holds for the rest of the
     * process.
     */
    private static boolean promptShown;

    private PromoGate() {
    }

    public final boolean isConfigEnabled() {
        // After a prompt, only a guide value of 2 enables it; before one, the current config
        // decides, and a missing config means false.
        if (promptShown) {
            return RemoteConfig.INSTANCE.getDOUGuide() == 2;
        }
        ConfigData config = ConfigData.Companion.getCurrentConfig();
        return config != null && config.getGuidedPopupAuto();
    }

    public final boolean shouldPrompt() {
        if (!DeviceInfo.isTouchExplorationEnabled()) {
            PrefHelper prefHelper = PrefHelper.INSTANCE;
            if (prefHelper.getShowOnBoardingLayout()) {
                return true;
            }
            // The last term is reached only when the guide value is non-zero and no stored time
            // falls today; it sets promptShown and evaluates to false, so the method returns true.
            return (RemoteConfig.INSTANCE.getDOUGuide() == 0 || DateUtils.isToday(prefHelper.getGameDetailLoadTime()) || DateUtils.isToday(prefHelper.getStartGameDetailTimestamp()) || DateUtils.isToday(prefHelper.getShowOnBoardingLayoutTime()) || !(promptShown = true)) ? false : true;
        }
        return false;
    }
}
