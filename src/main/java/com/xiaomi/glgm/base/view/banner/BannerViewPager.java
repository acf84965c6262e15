/*
 * A ViewPager whose swiping can be switched off; Banner turns it off when it has one image or
 * none.
 */
package com.xiaomi.glgm.base.view.banner;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BannerViewPager extends ViewPager {

    public boolean scrollable = true;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When scrollable is false, both touch methods return false and leave the event to the parent
     * views; when it is true, an empty pager at item 0 with no children also refuses the event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollable)
            return (getCurrentItem() != 0 || getChildCount() != 0) && super.onInterceptTouchEvent(ev);
        else
            return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollable)
            return (getCurrentItem() != 0 || getChildCount() != 0) && super.onTouchEvent(ev);
        else
            return false;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
