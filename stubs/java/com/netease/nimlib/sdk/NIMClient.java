// Stand-in for the NIM IM SDK (not served by any registry): the SDK entry. getService gives the
// services of the app's client; newClient gives another client of the same in-memory server (IMServer),
// through which a second account can act, as on a second device.
package com.netease.nimlib.sdk;

import android.content.Context;

public final class NIMClient {
    private static final IMServer.Client app = new IMServer.Client();
    private static Context context;

    private NIMClient() {
    }

    public static void initV2(Context appContext, Object options) {
        context = appContext;
    }

    public static boolean isInitialized() {
        return context != null;
    }

    /** The login, user, friend, subscription and signalling services of the app's client. */
    public static <T> T getService(Class<T> service) {
        return service.cast(app);
    }

    public static IMServer.Client newClient() {
        return new IMServer.Client();
    }
}
