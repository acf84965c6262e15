package com.xiaomi.miglobaladsdk.config.mediationconfig;

import android.content.Context;

import com.xiaomi.miglobaladsdk.Const;
import com.xiaomi.miglobaladsdk.MiAdManager;
import com.xiaomi.miglobaladsdk.internal.config.AdConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the DSP config request at init and hands each answer to AdConfigManager. Config types:
 * 1 ad positions and their DSPs, 3 select, 4 log events, 5 settings; the style server answers
 * type 2, the styles of the native ad views.
 */
public final class MediationConfigProxySdk {
    static final String[] DSP_CONFIG_TYPES = {"1", "3", "4", "5"};
    private static final List<Runnable> readyListeners = new ArrayList<>();
    private static volatile boolean ready;

    private MediationConfigProxySdk() {
    }

    public static void init(Context context) {
        new MediationConfigServer(context, Const.VERSION, DSP_CONFIG_TYPES, Const.CHANNEL, new OnGetConfigListener() {
            @Override
            public void onGetConfig(String config, int status, String message) {
                if (status == -1) {
                    return;
                }
                AdConfigManager.getInstance().update(config);
                List<Runnable> waiting;
                synchronized (readyListeners) {
                    ready = true;
                    waiting = new ArrayList<>(readyListeners);
                    readyListeners.clear();
                }
                for (Runnable r : waiting) {
                    r.run();
                }
            }
        }).doRequest();
        MediationConfigServer styles = new MediationConfigServer(context, Const.VERSION, new String[]{"2"}, Const.CHANNEL,
                new OnGetConfigListener() {
                    @Override
                    public void onGetConfig(String config, int status, String message) {
                        AdConfigManager.getInstance().update(config);
                    }
                });
        styles.setIsStyleServer(true, MiAdManager.getAppId());
        styles.doRequest();
    }

    /** Runs the task once the first answer (fresh, cached or failed) has been applied. */
    public static void whenReady(Runnable task) {
        synchronized (readyListeners) {
            if (!ready) {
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
