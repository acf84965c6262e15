package com.zeus.gmc.sdk.mobileads.columbus.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public final class AndroidUtils {
    private AndroidUtils() {
    }

    /** Whether the system is in night mode. */
    public static boolean isDark(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** The device language, such as "en". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
