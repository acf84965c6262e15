package com.xiaomi.miglobaladsdk.config.mediationconfig;

import android.content.Context;

import com.xiaomi.miglobaladsdk.Const;
import com.xiaomi.miglobaladsdk.MiAdManager;
import com.xiaomi.miglobaladsdk.internal.config.AdConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the config requests at init and hands each answer to AdConfigManager. The DSP server
 * answers types 1 (ad positions and their DSPs), 3 (select), 4 (log events) and 5 (settings); the
 * style server answers type 2, the styles of the native ad views. The SDK is ready once both
 * have answered once (fresh, cached or failed).
 */
public final class MediationConfigProxySdk {
    static final String[] DSP_CONFIG_TYPES = {"1", "3", "4", "5"};
    private static final List<Runnable> readyListeners = new ArrayList<>();
    private static int pending;

    private MediationConfigProxySdk() {
    }

    public static void init(Context context) {
        synchronized (readyListeners) {
            pending = 2;
        }
        MediationConfigServer dsp = new MediationConfigServer(context, Const.VERSION, DSP_CONFIG_TYPES, Const.CHANNEL, new Answer());
        MediationConfigServer styles = new MediationConfigServer(context, Const.VERSION, new String[]{"2"}, Const.CHANNEL, new Answer());
        styles.setIsStyleServer(true, MiAdManager.getAppId());
        dsp.doRequest();
        styles.doRequest();
    }

    private static final class Answer implements OnGetConfigListener {
        private boolean answered;

        @Override
        public void onGetConfig(String config, int status, String message) {
            if (status == -1) {
                return;
            }
            AdConfigManager.getInstance().update(config);
            List<Runnable> waiting = new ArrayList<>();
            synchronized (readyListeners) {
                if (!answered && --pending == 0) {
                    waiting.addAll(readyListeners);
                    readyListeners.clear();
                }
                answered = true;
            }
            for (Runnable r : waiting) {
                r.run();
            }
        }
    }

    /** Runs the task once both config servers have answered once. */
    public static void whenReady(Runnable task) {
        synchronized (readyListeners) {
            if (pending > 0) {
                readyListeners.add(task);
                return;
            }
        }
        task.run();
    }

    public static void setStaging() {
        ConstantManager.getInstace().setUseStaging(true);
    }

    public static void setStagingOff() {
        ConstantManager.getInstace().setUseStaging(false);
    }
}
