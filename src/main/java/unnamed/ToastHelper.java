package unnamed;

import android.content.Context;
import android.widget.Toast;

import app.toast.SafeToast;

/** Short toasts of the older screens (the app's SafeToast underneath). */
public final class ToastHelper {
    private ToastHelper() {
    }

    public static void show(Context context, CharSequence text) {
        SafeToast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        SafeToast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** Long when asked for more than two seconds, else short. */
    public static void show(Context context, int resId, int durationMs) {
        SafeToast.makeText(context, resId, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
