/*
 * Registers the AppLovin ad adapters with the mediation loader and starts the AppLovin SDK. A
 * static map, filled once when the class loads, ties short key types to adapter class names, and
 * getAdapterMap returns that same shared map. initializeNetwork reads the app key from the
 * application's metadata and starts the SDK with the "max" mediation provider unless it is already
 * initialized.
 */
package com.xiaomi.mobileads.applovin;

import android.content.Context;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.xiaomi.miglobaladsdk.loader.BaseAdapterConfiguration;

import java.util.HashMap;
import java.util.Map;

import com.fenririx.Logger;

public class ApplovinAdapterConfiguration extends BaseAdapterConfiguration {
    private static final String TAG = "ApplovinAdapterConfiguration";

    private static final String KEY_APPLOVIN_APP_ID = "com.xiaomi.mobileads.applovin.APP_KEY";

    /**
     * Shared by every instance; the keys "alb", "ali" and "alo" match the getAdKeyType values of
     * the banner, interstitial and app-open adapters.
     */
    private static HashMap<String, String> adapterMap = new HashMap<>();

    static {
        adapterMap.put("alb", ApplovinBannerAdapter.class.getName());
        adapterMap.put("ali", ApplovinInterstitialAdapter.class.getName());
        adapterMap.put("alr", ApplovinRewardVideoAdapter.class.getName());
        adapterMap.put("alo", ApplovinAppOpenAdapter.class.getName());
        adapterMap.put("al", ApplovinNativeAdapter.class.getName());
    }

    @Override
    public void initializeNetwork(Context context, Map<String, Object> configuration) {
        if (context == null) {
            Logger.error(TAG, "Context can not be null!");
            return;
        }

        // An absent or empty key only logs and returns, leaving the SDK uninitialized.
        String appKey = getMetaData(context.getApplicationContext(), KEY_APPLOVIN_APP_ID);
        if (TextUtils.isEmpty(appKey)) {
            Logger.error(TAG, "appKey cannot be null");
            return;
        }

        final AppLovinSdkInitializationConfiguration.Builder builder = AppLovinSdkInitializationConfiguration
                .builder(appKey, context);
        builder.setMediationProvider("max");
        // Once the SDK reports itself initialized, repeated calls skip initialization; the
        // completion callback only logs.
        if (!AppLovinSdk.getInstance(context).isInitialized()) {
            Logger.info(TAG,"al initialize");
            AppLovinSdk.getInstance(context).initialize(
                    builder.build(), sdkConfiguration -> Logger.info(TAG,"al init ok"));
        }
    }

    @Override
    public Map<String, String> getAdapterMap() {
        return adapterMap;
    }
}
