/*
 * Detects the soft keyboard opening and closing by watching a view's global layout passes, and
 * reports a keyboard height to registered callbacks. A lazily created singleton keeps a map from
 * each caller's listener to the layout listener it attached, so the same object can later be
 * detached. Each layout listener compares the window's visible frame with the display height and
 * calls back only when the shown or hidden state flips.
 */
package com.fenririx.play.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.HashMap;

public class KeyboardHeightHelper {

    private static KeyboardHeightHelper instance;

    /**
     * Untyped map from each KeyboardHeightListener to its KeyboardLayoutListener. Keys are
     * compared by equals, so one callback can be attached to only one view at a time.
     */
    private HashMap listeners = new HashMap();

    private KeyboardHeightHelper() {
    }

    /**
     * Double-checked creation: the unlocked read skips locking once the instance exists, and the
     * locked re-check stops two racing callers from each building an instance.
     */
    public static KeyboardHeightHelper getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (KeyboardHeightHelper.class) {
            if (instance == null) {
                instance = new KeyboardHeightHelper();
            }
        }
        return instance;
    }


    public interface KeyboardHeightListener {
        void onKeyboardHeightChange(int height);
    }

    public synchronized void registerKeyboardListener(KeyboardHeightListener listener, final View view, boolean register) {
        // Registering attaches a new layout listener unless this callback is already registered.
        // Unregistering detaches from the given view's tree observer, so callers must pass the
        // same view they used at registration.
        if (register) {
            if (!listeners.containsKey(listener)) {
                KeyboardLayoutListener keyboardLayoutListener = new KeyboardLayoutListener(view, listener);
                listeners.put(listener, keyboardLayoutListener);
                view.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
            }
        } else {
            if (listeners.containsKey(listener)) {
                KeyboardLayoutListener keyboardLayoutListener = (KeyboardLayoutListener) listeners.get(listener);
                view.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
                listeners.remove(listener);
            }
        }
    }

    private class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Last reported state, starting as hidden, so the first layout with the keyboard open
         * triggers a callback.
         */
        private boolean keyboardShown;
        private Rect visibleFrame = new Rect();
        private View view;
        private KeyboardHeightListener listener;

        public KeyboardLayoutListener(View view, KeyboardHeightListener listener) {
            this.view = view;
            this.listener = listener;
        }

        @Override
        public void onGlobalLayout() {
            // The view's context is cast to Activity, so the view must belong to an Activity
            // window.
            Window launcherWindow = ((Activity) view.getContext()).getWindow();
            View root = launcherWindow.getDecorView();
            root.getWindowVisibleDisplayFrame(visibleFrame);

            int screenHeight = DeviceInfo.getDisplayHeight(view.getContext());
            int visibleHeight = visibleFrame.bottom;

            int heightDiff = screenHeight - visibleHeight;

            // A gap larger than a quarter of the display counts as a keyboard: with a 2400 px
            // display and a visible frame ending at 1500, the gap of 900 exceeds 600.
            int threshold = screenHeight / 4;

            boolean keyboardVisible = heightDiff > threshold;

            // Callbacks fire only when the state changes, not on every layout pass or on a height
            // change while the keyboard stays open.
            if ((keyboardShown && !keyboardVisible) ||
                    (!keyboardShown && keyboardVisible)) {

                keyboardShown = keyboardVisible;

                int keyboardHeight;
                // From API 35 the height is the IME bottom inset, or 0 when insets are
                // unavailable. Earlier versions use how far the view's bottom on screen extends
                // below the visible frame, so a view at top 0 that is 2400 tall, with a frame
                // bottom of 1500, gives 900.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(root);
                    keyboardHeight = insets != null ? insets.getInsets(WindowInsetsCompat.Type.ime()).bottom : 0;
                } else {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);

                    keyboardHeight = location[1] + view.getHeight() - visibleHeight;
                }

                if (listener != null) {
                    listener.onKeyboardHeightChange(keyboardHeight);
                }
            }
        }
    }


}
