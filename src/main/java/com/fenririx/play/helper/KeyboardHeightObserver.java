/*
 * Detects the soft keyboard showing or hiding and reports its height to registered listeners. A
 * single shared instance maps each listener to its own global-layout callback on a view's tree
 * observer. Registering the same listener twice is ignored. Unregistering removes the callback
 * from the tree observer of the view passed at that time, so it should be the same view. On each
 * layout pass the callback compares the window's visible frame with the screen height and notifies
 * only when visibility flips.
 */
package com.fenririx.play.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.HashMap;

public class KeyboardHeightObserver {
    private static KeyboardHeightObserver instance;
    /**
     * Maps each listener to its GlobalLayoutListener, so the exact callback can be found again for
     * removal.
     */
    private HashMap listeners = new HashMap();

    private KeyboardHeightObserver() {
    }

    public static KeyboardHeightObserver getInstance() {
        if (instance == null) {
            synchronized (KeyboardHeightObserver.class) {
                if (instance == null) {
                    instance = new KeyboardHeightObserver();
                }
            }
        }
        return instance;
    }

    public synchronized void setKeyboardHeightListener(OnKeyboardHeightChangeListener onKeyboardHeightChangeListener, View view, boolean register) {
        if (register) {
            if (!this.listeners.containsKey(onKeyboardHeightChangeListener)) {
                GlobalLayoutListener globalLayoutListener = new GlobalLayoutListener(view, onKeyboardHeightChangeListener);
                this.listeners.put(onKeyboardHeightChangeListener, globalLayoutListener);
                view.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            }
        } else if (this.listeners.containsKey(onKeyboardHeightChangeListener)) {
            GlobalLayoutListener globalLayoutListener2 = (GlobalLayoutListener) this.listeners.get(onKeyboardHeightChangeListener);
            view.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener2);
            this.listeners.remove(onKeyboardHeightChangeListener);
        }
    }

    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private View anchorView;
        /**
         * Last reported state; it starts false, so the first notification happens only once the
         * keyboard appears.
         */
        private boolean keyboardVisible;
        private OnKeyboardHeightChangeListener listener;
        private Rect visibleFrame = new Rect();

        public GlobalLayoutListener(View view, OnKeyboardHeightChangeListener onKeyboardHeightChangeListener) {
            this.anchorView = view;
            this.listener = onKeyboardHeightChangeListener;
        }

        @Override
        public void onGlobalLayout() {
            // Assumes the anchor view's context is an Activity; any other context fails the cast.
            View decorView = ((Activity) this.anchorView.getContext()).getWindow().getDecorView();
            decorView.getWindowVisibleDisplayFrame(this.visibleFrame);
            int screenHeight = DeviceInfo.getScreenHeight(this.anchorView.getContext());
            // Height hidden below the visible frame: with a 2000 px screen and a frame bottom of
            // 1200 this is 800, above 2000/4 = 500, so the keyboard counts as shown.
            int heightDiff = screenHeight - this.visibleFrame.bottom;
            // The keyboard counts as shown when it covers more than a quarter of the screen
            boolean visible = heightDiff > screenHeight / 4;
            boolean wasVisible = this.keyboardVisible;
            // Fires only on a change of state, not on every layout pass while the keyboard stays
            // open.
            if ((wasVisible && !visible) || (!wasVisible && visible)) {
                this.keyboardVisible = visible;
                int keyboardHeight = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    WindowInsetsCompat rootWindowInsets = ViewCompat.getRootWindowInsets(decorView);
                    if (rootWindowInsets != null) {
                        // On API 35 and above the height comes straight from the IME insets of the
                        // decor view; it stays 0 when insets are missing.
                        keyboardHeight = rootWindowInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                    }
                } else {
                    int[] location = new int[2];
                    this.anchorView.getLocationOnScreen(location);
                    // Otherwise the height is how far the anchor's bottom edge reaches past the
                    // visible frame bottom: an anchor at y 1800 with height 200, against a bottom
                    // of 1200, gives 800.
                    keyboardHeight = (location[1] + this.anchorView.getHeight()) - (screenHeight - heightDiff);
                }
                OnKeyboardHeightChangeListener onKeyboardHeightChangeListener = this.listener;
                if (onKeyboardHeightChangeListener != null) {
                    onKeyboardHeightChangeListener.onKeyboardHeightChange(keyboardHeight);
                }
            }
        }
    }

    public interface OnKeyboardHeightChangeListener {
        void onKeyboardHeightChange(int i);
    }
}
