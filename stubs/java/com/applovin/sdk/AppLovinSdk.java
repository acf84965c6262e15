// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk is not served here). Initializing
// takes the SDK key and answers at once; it remembers the application context for its views.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static AppLovinSdk instance;
    private static Context appContext;
    private boolean initialized;

    public interface SdkInitializationListener {
        void onSdkInitialized(Object configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        appContext = context.getApplicationContext();
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /** The context given to getInstance, for the stand-in's own views. */
    public static Context context() {
        return appContext;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        initialized = configuration.sdkKey != null;
        listener.onSdkInitialized(configuration);
    }
}
