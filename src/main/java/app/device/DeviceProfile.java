package app.device;

import android.app.ActivityManager;
import android.content.Context;

import app.miui.AppContextHolder;

/**
 * The device's performance level, sent with every API request: 0 low (under 4 GB of memory),
 * 1 middle (under 8 GB), 2 high.
 */
public final class DeviceProfile {
    private static final long GB = 1024L * 1024 * 1024;
    private static int level = -1;

    private DeviceProfile() {
    }

    public static int getLevel() {
        if (level < 0) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ((ActivityManager) AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
            level = info.totalMem < 4 * GB ? 0 : info.totalMem < 8 * GB ? 1 : 2;
        }
        return level;
    }
}
