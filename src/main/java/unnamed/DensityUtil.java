/*
 * Static helpers that convert dp to pixels and read framework resources and flags. The screens use
 * them to size views and to place content around the navigation bar, the status bar and a top
 * cut-out.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.WindowManager;

/** dp to pixels, and the system bars and display cut-out the screens lay out around. */
public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10dp at density
        // 2.75 gives 27.5 + 0.5, which is 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float dp2pxFloat(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        // getIdentifier gives 0 when the platform defines no such resource, so the height falls
        // back to 0.
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /** The display has a cut-out (notch) at its top. */
    public static boolean isNotchScreen() {
        Resources res = Resources.getSystem();
        // The cut-out spec is a framework resource, read from the system resources; any non-empty
        // spec string counts as a cut-out.
        int id = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
        return id > 0 && !res.getString(id).isEmpty();
    }

    public static boolean needStatusBarMargin(Context context) {
        // The context is not used; the answer depends only on the API level.
        return isImmersiveSupported();
    }

    /** Pages can draw under a transparent status bar. */
    public static boolean isImmersiveSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isTranslucent(Context context) {
        if (!(context instanceof Activity)) return isImmersiveSupported();
        int flags = ((Activity) context).getWindow().getAttributes().flags;
        // An Activity counts when its window has the translucent-status flag or the API level
        // supports immersion; any other context is judged by API level alone.
        return (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0 || isImmersiveSupported();
    }
}
