// Stand-in for the vendor OS's hardware info (miui.util.HardwareInfo), present only on its
// devices: free memory is read from the platform's ActivityManager.
package miui.util;

import android.app.ActivityManager;
import android.content.Context;

import app.miui.AppContextHolder;

public final class HardwareInfo {
    private HardwareInfo() {
    }

    public static long getFreeMemory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.availMem;
    }
}
