package app.toast;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Static helpers that return ordinary Toasts; on API 25 each toast's internal handler is swapped
 * so exceptions thrown while it handles messages are dropped.
 */
public abstract class SafeToast extends Toast {
    private static final String REFLECT_TN = "mTN";
    private static final String REFLECT_TN_HANDLER = "mHandler";

    private static Field tnField;
    private static Field handlerField;

    static {
        // If either field is missing, both can stay null; hookHandler then fails inside its own
        // try and the toast is left unhooked.
        try {
            tnField = Toast.class.getDeclaredField(REFLECT_TN);
            tnField.setAccessible(true);
            handlerField = tnField.getType().getDeclaredField(REFLECT_TN_HANDLER);
            handlerField.setAccessible(true);
        } catch (Exception ignored) {

        }
    }


    // On API 25, replaces the toast's internal handler with one that swallows exceptions thrown while dispatching messages.
    private static void hookHandler(Toast toast) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            try {
                Object tn = tnField.get(toast);
                Handler originHandler = (Handler) handlerField.get(tn);
                // The no-argument Handler constructor binds the replacement to the calling
                // thread's looper. On a thread without one it throws, which is swallowed.
                handlerField.set(tn, new SafeHandler(originHandler));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Make a standard toast that just contains a text view.
     *
     * @param context  The context to use; its application context is used for the toast.
     * @param text     The text to show.  Can be formatted text.
     * @param duration How long to display the message.  Either {@link #LENGTH_SHORT} or
     *                 {@link #LENGTH_LONG}
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        // The application context keeps the toast from holding the caller's activity.
        Toast toast = Toast.makeText(context.getApplicationContext(), text, duration);
        hookHandler(toast);
        return toast;
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    protected SafeToast() {
        super(null);
    }

    private static class SafeHandler extends Handler {
        private Handler delegate;

        public SafeHandler(Handler delegate) {
            this.delegate = delegate;
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Catches Exception only, so Errors still propagate.
            try {
                super.dispatchMessage(msg);
            } catch (Exception ignored) {
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages reach the original handler's logic unchanged.
            delegate.handleMessage(msg);
        }
    }
}
