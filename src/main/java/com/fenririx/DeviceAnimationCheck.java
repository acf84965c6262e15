package com.fenririx;

import android.app.ActivityManager;
import android.content.Context;
import android.provider.Settings;

/** Whether the device should be spared heavy images and animations. */
public final class DeviceAnimationCheck {
    public static boolean isLowEndDevice(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    /** The user turned system animations off (animator duration scale 0). */
    public static boolean isAnimationDisabled(Context context) {
        return Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f) == 0f;
    }

    /** True when animations should be skipped: a low-end device or animations turned off. */
    public static boolean check(Context context) {
        return isLowEndDevice(context) || isAnimationDisabled(context);
    }
}
