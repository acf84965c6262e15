// Stand-in for the vendor account SDK's entry point: the sign-in service is not reachable on this
// host, so init only keeps the application context and the parameters it was given.
package com.xiaomi.passport;

import android.content.Context;

public final class PassportSDK {
    private static volatile Context context;
    private static volatile SDKInitParams params;

    private PassportSDK() {
    }

    public static void init(Context ctx, SDKInitParams initParams) {
        context = ctx.getApplicationContext();
        params = initParams;
    }

    public static final class SDKInitParams {
        public final boolean international;
        public final boolean useAccountManager;

        public SDKInitParams(boolean international, boolean useAccountManager) {
            this.international = international;
            this.useAccountManager = useAccountManager;
        }
    }
}
