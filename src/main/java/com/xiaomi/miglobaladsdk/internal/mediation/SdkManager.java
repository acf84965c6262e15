/*
 * Starts each network whose adapter configuration AdapterRegistry could instantiate, passing the
 * host's params. It then hands the listener to MediationConfigProxySdk, to be called when the
 * mediation config is ready. Nothing is reported from the loop itself.
 */
package com.xiaomi.miglobaladsdk.internal.mediation;

import android.content.Context;

import com.fenririx.Logger;
import com.xiaomi.miglobaladsdk.SdkInitializationListener;
import com.xiaomi.miglobaladsdk.config.mediationconfig.MediationConfigProxySdk;
import com.xiaomi.miglobaladsdk.loader.AdapterConfiguration;

import java.util.Map;

/** Starts every ad network's SDK, then reports init finished once the first config is in. */
public final class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Map<String, Object> params, SdkInitializationListener listener) {
        for (AdapterConfiguration configuration : AdapterRegistry.getInstance().getConfigurations()) {
            // A failing network is logged and skipped, so the remaining networks still start and
            // the listener is still registered.
            try {
                configuration.initializeNetwork(context, params);
            } catch (Exception e) {
                Logger.error("SdkManager", "initializeNetwork failed: " + configuration, e);
            }
        }
        // The listener is not called here; its onInitializationFinished becomes the config proxy's
        // readiness callback.
        MediationConfigProxySdk.whenReady(listener::onInitializationFinished);
    }
}
