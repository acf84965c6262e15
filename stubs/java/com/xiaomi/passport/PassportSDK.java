// Stand-in for the vendor account SDK's entry (not served by any registry): init keeps the context.
package com.xiaomi.passport;

import android.content.Context;

public final class PassportSDK {
    private static Context context;

    public static void init(Context context, SDKInitParams params) {
        PassportSDK.context = context.getApplicationContext();
    }

    public static final class SDKInitParams {
        public final boolean a, b;

        public SDKInitParams(boolean a, boolean b) {
            this.a = a;
            this.b = b;
        }
    }
}
