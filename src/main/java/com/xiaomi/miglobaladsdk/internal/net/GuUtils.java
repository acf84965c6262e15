/*
 * Keeps a random UUID under the key "gu" in the "gu_sp" store as a persistent identifier; the
 * getter and the background initializer both lock on the class, so they never check and create at
 * the same time.
 */
package com.xiaomi.miglobaladsdk.internal.net;

import android.text.TextUtils;

import java.util.UUID;

import app.miui.SharedPrefsHelper;

import com.fenririx.play.helper.ThreadHelper;
import app.ads.SafeRunnable;

public abstract class GuUtils {
    private static SharedPrefsHelper guStore;

    public static String getOrCreateGu() {
        synchronized (GuUtils.class) {
            if (guStore == null) {
                guStore = new SharedPrefsHelper("gu_sp");
            }
            // An empty stored value counts as absent, so the first call generates and saves a UUID
            // and later calls return that saved one.
            String gu = guStore.getString("gu", "");
            if (!TextUtils.isEmpty(gu)) {
                return gu;
            }

            gu = UUID.randomUUID()
                    .toString();
            guStore.putString("gu", gu);
            return gu;
        }
    }

    public static void initGu() {
        // Runs the same check-and-create on a background executor, so callers can prepare the
        // value without blocking.
        ThreadHelper.EXECUTOR.execute(new SafeRunnable("GuUtils","initGu") {
            @Override
            protected void execute() {
                synchronized (GuUtils.class) {
                    if (guStore == null) {
                        guStore = new SharedPrefsHelper("gu_sp");
                    }
                    String gu = guStore.getString("gu", "");
                    if (TextUtils.isEmpty(gu)) {
                        guStore.putString("gu", UUID.randomUUID().toString());
                    }
                }
            }
        });
    }
}
