/*
 * Checks runtime permissions through Context.checkSelfPermission, reporting true only when every
 * named permission is granted.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtil {

    public static boolean isGranted(Context context, String... permissions) {
        // Stops at the first denied permission; an empty list skips the loop and counts as
        // granted.
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }
    
    private static boolean isGranted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
