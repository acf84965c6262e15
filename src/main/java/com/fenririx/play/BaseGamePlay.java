/*
 * Supplies two identifiers to the inherited API loader: an advertising id when instant play and
 * recommendation are both on, and a stored id after launch.
 */
package com.fenririx.play;

import app.data.ApiDataLoader;
import app.identity.AdvertisingIdProvider;
import app.identity.StoredIdProvider;
import com.fenririx.play.accelerator.setting.PrivacySettings;

public abstract class BaseGamePlay extends ApiDataLoader {
    @Override
    protected String getAppId() {
        // The base isInstantPlayAllowed returns false, so getAppId returns null unless a subclass
        // overrides it.
        final boolean isActiveOpen = isInstantPlayAllowed() && PrivacySettings.INSTANCE.isRecommendActive();
        return isActiveOpen ? AdvertisingIdProvider.INSTANCE.get() : null;
    }

    public boolean isInstantPlayAllowed() {
        return false;
    }

    @Override
    protected String getSessionId() {
        // Only a launch index of exactly 1 yields the stored id; any other index gives an empty
        // string, not null.
        boolean alreadyLaunch = LaunchState.INSTANCE.getIndex() == 1;
        return alreadyLaunch ? StoredIdProvider.INSTANCE.get() : "";
    }
}
