package unnamed;

import android.content.Context;
import android.widget.Scroller;

/** A pager's scroller whose page changes take a set time (ms) instead of the pager's own. */
public class ViewPagerScroller extends Scroller {
    public int duration = 800;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
