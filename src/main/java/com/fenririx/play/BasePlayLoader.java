/*
 * Supplies the server host and channel that DefaultDataLoader asks for. The host is the
 * advertising ID only when isFeatureEnabled is true and privacy settings allow recommendations;
 * otherwise it is null. Here isFeatureEnabled is false, so a subclass must override it to get an
 * ID.
 */
package com.fenririx.play;

import com.fenririx.play.accelerator.setting.PrivacySettings;

import app.identity.AdvertisingIdProvider;
import app.identity.StoredIdProvider;
import app.loader.DefaultDataLoader;

public abstract class BasePlayLoader extends DefaultDataLoader {

    @Override
    protected String getServerHost() {
        String advertisingId = null;
        if (isFeatureEnabled()) {
            if (PrivacySettings.INSTANCE.isRecommendAllowed()) {
                advertisingId = AdvertisingIdProvider.INSTANCE.get();
            }
        }
        return advertisingId;
    }

    @Override
    protected String getChannel() {
        // The stored ID is sent only on the first launch; any other launch count yields an empty
        // string.
        return LaunchState.INSTANCE.getLaunchCount() == 1 ? StoredIdProvider.INSTANCE.get() : "";
    }

    public boolean isFeatureEnabled() {
        return false;
    }
}
