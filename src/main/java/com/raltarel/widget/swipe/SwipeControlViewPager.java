package com.raltarel.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The pager of the older screens' tab pages (the pages swipe as in any ViewPager). */
public class SwipeControlViewPager extends ViewPager {
    public SwipeControlViewPager(Context context) {
        super(context);
    }

    public SwipeControlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
