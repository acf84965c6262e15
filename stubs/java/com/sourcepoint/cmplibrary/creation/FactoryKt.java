// Stand-in for the Sourcepoint CMP library (com.sourcepoint.cmplibrary is not served here).
package com.sourcepoint.cmplibrary.creation;

import android.app.Activity;

import com.sourcepoint.cmplibrary.SpClient;
import com.sourcepoint.cmplibrary.SpConsentLib;

public final class FactoryKt {
    private FactoryKt() {
    }

    public static SpConsentLib makeConsentLib(SpConfig config, Activity activity, SpClient client) {
        return new SpConsentLib(config, activity, client);
    }
}
