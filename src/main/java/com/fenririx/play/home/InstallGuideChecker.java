/*
 * Decides whether the install guide should appear, using accessibility state, stored preference
 * timestamps and remote config values. When shouldShow passes its day checks it sets the static
 * guideShown flag, which switches isEligible from the local config flag to the remote guide value.
 */
package com.fenririx.play.home;

import android.text.format.DateUtils;

import com.fenririx.play.config.ConfigData;
import com.fenririx.play.firebase.RemoteConfig;
import com.fenririx.play.helper.DeviceInfo;
import com.fenririx.play.helper.PrefHelper;

public final class InstallGuideChecker {
    private static boolean guideShown;
    public static final InstallGuideChecker instance = new InstallGuideChecker();

    private InstallGuideChecker() {
    }

    public final boolean isEligible() {
        ConfigData configData;
        // Before guideShown is set, eligibility needs a loaded local config with auto popup
        // enabled; afterwards only a remote guide value of 2 qualifies.
        if (!guideShown ? (configData = ConfigData.localConfigData) != null && configData.getGuidedPopupAuto() : RemoteConfig.INSTANCE.getDOUGuide() == 2) {
            return true;
        }
        return false;
    }

    public final boolean shouldShow() {
        if (DeviceInfo.isTouchExplorationEnabled()) {
            return false;
        }
        PrefHelper prefHelper = PrefHelper.INSTANCE;
        if (prefHelper.getShowOnBoardingLayout()) {
            return true;
        }
        // A remote value of 0, or any of these three stored times falling today, suppresses the
        // guide.
        if (RemoteConfig.INSTANCE.getDOUGuide() == 0 || DateUtils.isToday(prefHelper.getGameDetailLoadTime()) || DateUtils.isToday(prefHelper.getStartGameDetailTimestamp()) || DateUtils.isToday(prefHelper.getShowOnBoardingLayoutTime())) {
            return false;
        }
        guideShown = true;
        return true;
    }
}
