package unnamed;

import android.view.View;

/** Where an inline player is on the screen, which decides whether it may play. */
public final class ScrollStateTracker {
    public static final ScrollStateTracker INSTANCE = new ScrollStateTracker();

    /** Not wholly on the screen (top is its top on the screen): such a row does not play. */
    public boolean isHidden(View view, int top) {
        return top < 0 || top + view.getHeight() > view.getResources().getDisplayMetrics().heightPixels;
    }

    /** Nothing of it within 0..screenHeight. */
    public boolean isOutOfScreen(View view, int screenHeight, int top) {
        return top + view.getHeight() <= 0 || top >= screenHeight;
    }
}
