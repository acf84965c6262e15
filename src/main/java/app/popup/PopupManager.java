/*
 * Keeps at most one popup per Activity: registering a popup under the same key dismisses the
 * earlier one if it is still reachable and is a different object. Entries are keyed by the hash
 * code of the Activity found behind the context, or of the context itself, and hold each popup
 * only weakly.
 */
package app.popup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.SparseArray;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

public abstract class PopupManager {
    private static SparseArray popups = new SparseArray();

    private static Activity findActivity(Context context) {
        Activity activity = null;

        // Unwraps ContextWrapper layers until an Activity appears; a context that is not a wrapper
        // ends the search with null.
        while(activity == null && context != null) {
            if(context instanceof Activity) {
                activity = (Activity)context;
            } else if(context instanceof ContextWrapper) {
                context = ((ContextWrapper)context).getBaseContext();
            } else {
                context = null;
            }
        }

        return activity;
    }

    private static int getContextKey(Context context) {
        Activity activity = findActivity(context);
        // The context must be non-null, because its own hashCode is used when no Activity is
        // found.
        return activity != null?activity.hashCode():context.hashCode();
    }

    private static void dismissPopup(Object popup) {
        if(popup instanceof PopupWindow) {
            PopupWindow popupWindow = (PopupWindow)popup;
            if(popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }

    }

    public static void unregister(Context context, Object popup) {
        int contextKey = getContextKey(context);
        // Removes whatever entry the key holds; the popup argument is never compared.
        popups.remove(contextKey);
    }

    public static void register(Context context, Object popup) {
        int contextKey = getContextKey(context);
        if(popups.get(contextKey) != null) {
            Object oldPopup = ((WeakReference)popups.get(contextKey)).get();
            if(oldPopup != null && oldPopup != popup) {
                dismissPopup(oldPopup);
            }
        }

        popups.put(contextKey, new WeakReference(popup));
    }
}
