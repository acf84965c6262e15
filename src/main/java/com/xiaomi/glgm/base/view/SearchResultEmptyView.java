/*
 * An EmptyView variant whose inflateLayout override fills this view with the
 * view_search_result_empty layout; the three constructors pass straight to the parent.
 */
package com.xiaomi.glgm.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.xiaomi.glgm.R;

public class SearchResultEmptyView extends EmptyView {
    public SearchResultEmptyView(Context context) {
        super(context);
    }

    public SearchResultEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchResultEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates with this view as root, so the layout's views become its children.
     */
    @Override
    public void inflateLayout() {
        LinearLayout.inflate(getContext(), R.layout.view_search_result_empty, this);
    }
}
