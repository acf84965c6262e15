package com.raltarel.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;

/** Pull-to-refresh whose spinner starts lower, below a bar drawn over the list. */
public class OffsetSwipyRefreshLayout extends SwipyRefreshLayout {
    public OffsetSwipyRefreshLayout(Context context) {
        super(context);
    }

    public OffsetSwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopOffset(int offset) {
        setProgressViewOffset(false, offset, offset + (int) (64 * getResources().getDisplayMetrics().density));
    }
}
