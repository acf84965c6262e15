/*
 * Runs the tracker's startup steps in a fixed order: logging and utilities, then config for the
 * main app id and, if valid, the ad-event app id, then first launch time and instance id, then
 * session start, cache cleanup and client config. Any Throwable is logged and ends the remaining
 * steps silently.
 */
package com.xiaomi.onetrack.api;

import android.text.TextUtils;

import com.xiaomi.onetrack.config.ConfigManager;
import com.xiaomi.onetrack.controller.ClientConfigController;
import com.xiaomi.onetrack.controller.ConfigController;
import com.xiaomi.onetrack.util.CacheCleaner;
import com.xiaomi.onetrack.util.InstanceIdManager;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.OneTrackUtil;
import com.xiaomi.onetrack.util.AppIdUtil;
import com.xiaomi.onetrack.util.PrefsUtil;

class InitTask implements Runnable {
    final BaseOneTrack tracker;

    InitTask(BaseOneTrack tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        try {
            Logger.init();
            OneTrackUtil.init();
            ConfigManager.getInstance().init(tracker.config.getAppId());
            if (AppIdUtil.isValid(tracker.config.getAdEventAppId())) {
                // The reset runs before the second config load, and only when the ad-event app id
                // passes validation.
                ExecutorManager.getInstance().reset();
                ConfigManager.getInstance().init(tracker.config.getAdEventAppId());
            }
            // A stored 0 means no launch time yet, so the first run records the current time and
            // later runs keep it.
            if (PrefsUtil.getFirstLaunchTime() == 0) {
                PrefsUtil.setFirstLaunchTime(System.currentTimeMillis());
            }
            // A null or empty configured id leaves InstanceIdManager unchanged.
            if (!TextUtils.isEmpty(tracker.config.getInstanceId())) {
                InstanceIdManager.getInstance().setInstanceId(tracker.config.getInstanceId());
            }

            tracker.startSession();
            CacheCleaner.cleanup();
            // ConfigController is switched off before the client config is initialised for the
            // main app id.
            ConfigController.setEnabled(false);
            ClientConfigController.init(tracker.config.getAppId());
        } catch (Throwable e) {
            // Catching Throwable also covers Errors, so startup problems do not propagate.
            Logger.e("BaseOneTrackImp", "init WorkerExecutor execute throwable:" + e.getMessage());
        }
    }
}
