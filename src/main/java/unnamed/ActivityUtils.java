package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.Collection;

import io.reactivex.disposables.Disposable;

/** Lifetime helpers of the older screens: stopping work, checking a screen is still usable. */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * Stops each thing given, whatever it is: an Rx subscription, a presenter or other task, a
     * page (its own dispose), a dialog (dismissed), or a collection or array of them. Nulls are
     * skipped.
     */
    public static void dispose(Object... things) {
        for (Object o : things) {
            if (o instanceof Disposable) ((Disposable) o).dispose();
            else if (o instanceof CancellableTask) ((CancellableTask) o).dispose();
            else if (o instanceof MessageTabView) ((MessageTabView) o).dispose();
            else if (o instanceof Dialog) ((Dialog) o).dismiss();
            else if (o instanceof Collection) dispose(((Collection<?>) o).toArray());
            else if (o instanceof Object[]) dispose((Object[]) o);
        }
    }

    /** Null, finishing or destroyed: nothing should touch it any more. */
    public static boolean isInvalid(Object activity) {
        if (activity instanceof WeakReference) activity = ((WeakReference<?>) activity).get();
        if (!(activity instanceof Activity)) return true;
        Activity a = (Activity) activity;
        return a.isFinishing() || a.isDestroyed();
    }

    public static boolean isInstance(Object o, Class<?> type) {
        return type.isInstance(o);
    }

    public static boolean isNotInstance(Object o, Class<?> type) {
        return !type.isInstance(o);
    }

    public static boolean isTaskRoot(Activity activity) {
        return activity != null && activity.isTaskRoot();
    }

    public static void runSafely(Runnable task) {
        if (task != null) task.run();
    }

    public static <T> void setValue(VolatileBinder<T> binder, T value) {
        if (binder != null) binder.accept(value);
    }

    public static <T> void dispatch(Collection<VolatileBinder<T>> binders, T value) {
        if (binders == null) return;
        for (VolatileBinder<T> b : binders.toArray(new VolatileBinder[0])) b.accept(value);
    }

    public static void loadImage(ImageView view, String url, int placeholder) {
        ImageLoader.load(view, url, placeholder);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (receiver == null) return;
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // was not registered
        }
    }
}
