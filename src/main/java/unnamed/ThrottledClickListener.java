package unnamed;

import android.os.SystemClock;
import android.view.View;

/** A click listener that ignores taps within half a second of the last one it passed on. */
public abstract class ThrottledClickListener implements View.OnClickListener {
    private long last = -1000;

    public abstract void onThrottledClick(View view);

    @Override
    public final void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (now - last < 500) return;
        last = now;
        onThrottledClick(view);
    }
}
