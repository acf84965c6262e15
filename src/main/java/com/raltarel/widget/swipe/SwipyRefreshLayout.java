package com.raltarel.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Pull-to-refresh around a list; the listener is told the direction pulled (0: from the top). */
public class SwipyRefreshLayout extends SwipeRefreshLayout {
    public static final int DIRECTION_TOP = 0;

    /** Told when the user pulls to refresh. */
    public interface OnRefreshListener {
        void onRefresh(int direction);
    }

    public SwipyRefreshLayout(Context context) {
        super(context);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener == null ? null : () -> listener.onRefresh(DIRECTION_TOP));
    }
}
