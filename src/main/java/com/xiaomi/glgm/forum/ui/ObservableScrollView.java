/*
 * A NestedScrollView that reports scroll state and scroll movement to three optional listeners.
 * Starting a nested scroll, in either direction of nesting, maps to the dragging state, and
 * stopping one maps to idle. A state listener hears only real state changes. Every scroll movement
 * reports the end-scroll listener as touched, then again as not touched when the move looks
 * finished.
 */
package com.xiaomi.glgm.forum.ui;

import android.content.Context;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class ObservableScrollView extends NestedScrollView {
    public OnEndScrollListener onEndScrollListener;
    public ScrollStateListener scrollListener;
    public ScrollChangeListener scrollChangeListener = null;

    /**
     * Last state given to scrollListener. It is updated only when that listener is set, so with
     * none it stays idle and dispatches are not deduplicated.
     */
    public int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    public OnEndScrollListener getOnEndScrollListener() {
        return onEndScrollListener;
    }

    public final void dispatchScrollState(int newState) {
        if (scrollListener != null && scrollState != newState) {
            scrollListener.onScrollStateChanged(newState);
            scrollState = newState;
        }

        // Sent on every idle dispatch, even when the state was already idle.
        if (onEndScrollListener != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
            onEndScrollListener.onEndScroll(false);
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChanged(this, l, t, oldl, oldt);
        }

        if (onEndScrollListener != null) {
            onEndScrollListener.onEndScroll(true);
        }

        // A move counts as ended when it is under 2 px (t 300 from oldt 299), at the top (t 0), or
        // at or past the measured height. One call can therefore send onEndScroll(true) and then
        // onEndScroll(false).
        if (Math.abs(t - oldt) < 2 || t >= this.getMeasuredHeight() || t == 0) {
            if (onEndScrollListener != null) {
                onEndScrollListener.onEndScroll(false);
            }
        }
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        dispatchScrollState(RecyclerView.SCROLL_STATE_DRAGGING);
        return super.onStartNestedScroll(child, target, axes);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        boolean startNestedScroll = super.startNestedScroll(axes);
        // Dispatches dragging whatever super returned, even when no nested scroll was started.
        dispatchScrollState(RecyclerView.SCROLL_STATE_DRAGGING);
        return startNestedScroll;
    }

    @Override
    public void stopNestedScroll() {
        super.stopNestedScroll();
        dispatchScrollState(RecyclerView.SCROLL_STATE_IDLE);
    }

    public void setOnEndScrollListener(OnEndScrollListener onEndScrollListener) {
        this.onEndScrollListener = onEndScrollListener;
    }

    public void setScrollListener(ScrollStateListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setScrollChangeListener(ScrollChangeListener scrollChangeListener) {
        this.scrollChangeListener = scrollChangeListener;
    }

    public interface ScrollChangeListener {
        void onScrollChanged(NestedScrollView view, int l, int t, int oldl, int oldt);
    }

    public interface ScrollStateListener {
        void onScrollStateChanged(int newState);
    }

    public interface OnEndScrollListener {
        void onEndScroll(boolean touched);
    }
}
