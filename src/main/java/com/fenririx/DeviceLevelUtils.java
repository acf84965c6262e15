package com.fenririx;

import app.device.DeviceProfile;

/** Whether the device is of the top performance level ("pep"), as the API requests send it. */
public final class DeviceLevelUtils {
    private DeviceLevelUtils() {
    }

    /** 1 on a top-level device, else 0. */
    public static int getPepValue() {
        return DeviceProfile.getLevel() >= 2 ? 1 : 0;
    }
}
