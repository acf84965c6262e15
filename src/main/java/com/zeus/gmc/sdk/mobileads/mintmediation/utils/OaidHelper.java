/*
 * Holds a constant OAID value in sOaid and returns it unchanged from the no-argument getOaid, with
 * a listener-based overload and listener interface alongside.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public class OaidHelper {
    private static final String sOaid = "";
    private static final AtomicBoolean isCallback = new AtomicBoolean(false);

    public static void getOaid(Context context, OaidHelper.oaidListener listener) {
    }

    public interface oaidListener {
    }

    public static String getOaid() {
        return sOaid;
    }
}
