// Stand-in for the MSA analytics SDK's user-experience switch observer: it records that the app
// registered and reads the switch as off, so nothing is uploaded.
package com.zeus.gmc.sdk.mobileads.msa.analytics.experience;

import android.content.Context;

public class PubsubUserExperienceObserver {
    private static final PubsubUserExperienceObserver INSTANCE = new PubsubUserExperienceObserver();
    private boolean registered;

    public static PubsubUserExperienceObserver getInstance() {
        return INSTANCE;
    }

    public void register(Context context) {
        registered = true;
    }
}
