package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

/** The billing screens' helpers; logging goes to the app's one Logger. */
public class Logger {

    public static void debug(String tag, String msg) {
        com.fenririx.Logger.debug(tag, msg);
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /** Payment screens draw edge to edge without a title, in the orientation the client set. */
    public static void initActivity(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.setRequestedOrientation(config.AppConfig.screenOrientation);
    }

    /** Pages opened from the payment page resize with the soft keyboard. */
    public static void initExtraActivity(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
