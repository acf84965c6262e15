/*
 * Finds the children of the list that are on screen and passes them, keyed by adapter position, to
 * the abstract onVisibleViews. A collection runs when scrolling comes to rest. It also runs after
 * a global layout when markPendingExposure has been called, the page is marked selected and the
 * list has children. The layout listener is added on attach and removed on detach, so pending
 * exposures are dispatched only while the view is attached.
 */
package com.xiaomi.glgm.base.view;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class CustomRecyclerView extends RecyclerView implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Set by markPendingExposure, and cleared by the next dispatch that actually collects.
     */
    public boolean pendingExposure;

    /**
     * While false, pending exposures wait. It starts as true.
     */
    public boolean curPageSelected = true;

    public CustomRecyclerView(Context context) {
        this(context, null);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Field initializers run after the RecyclerView constructor returns and before this line,
        // so scrollListener is already set here.
        registerScrollListener();
    }

    public abstract void onVisibleViews(SparseArray<View> visibleViews);

    /**
     * Children are skipped if their tag is neither a BaseViewHolder nor an Integer, or if their
     * position is NO_POSITION. onVisibleViews is not called when no child qualifies.
     */
    public void collectVisibleViews(RecyclerView recyclerView) {
        final int s = recyclerView.getChildCount();
        final int left = recyclerView.getPaddingLeft();
        final int right = recyclerView.getWidth() - recyclerView.getPaddingRight();
        SparseArray<View> itemViews = new SparseArray<>();
        // Horizontal linear lists count any child that overlaps the padded area at all. With 16 px
        // padding on each side and a width of 1080, a child spanning 1060 to 1300 counts, because
        // 1060 < 1064.
        if (getLayoutManager() instanceof LinearLayoutManager && ((LinearLayoutManager) getLayoutManager()).getOrientation() == HORIZONTAL) {
            for (int i = 0; i < s; i++) {
                final View child = recyclerView.getChildAt(i);
                if (child != null && child.getRight() > left && child.getLeft() < right && child.getTag() != null) {
                    if (child.getTag() instanceof BaseViewHolder) {
                        int pos = ((BaseViewHolder) child.getTag()).getAdapterPosition();
                        if (pos != NO_POSITION) itemViews.put(pos, child);
                    } else if (child.getTag() instanceof Integer) {
                        int pos = (int) child.getTag();
                        if (pos != NO_POSITION) itemViews.put(pos, child);
                    }
                }
            }
        } else {
            // Other layouts use the half-height rule in isChildVisible, which looks only at
            // vertical position.
            for (int i = 0; i < s; i++) {
                final View child = recyclerView.getChildAt(i);
                if (isChildVisible(recyclerView, child)) {
                    if (child.getTag() instanceof BaseViewHolder) {
                        int pos = ((BaseViewHolder) child.getTag()).getAdapterPosition();
                        if (pos != NO_POSITION) itemViews.put(pos, child);
                    } else if (child.getTag() instanceof Integer) {
                        int pos = (int) child.getTag();
                        if (pos != NO_POSITION) itemViews.put(pos, child);
                    }
                }
            }
        }
        if (itemViews.size() == 0) return;
        onVisibleViews(itemViews);
    }

    // a child counts as visible when more than half of its height lies inside the list
    public final boolean isChildVisible(RecyclerView recyclerView, View childView) {
        if (childView == null || recyclerView == null) return false;
        int childHeight = childView.getHeight();
        if (childHeight <= 0) return false;
        // childHeight / 2 is integer division. Above the top, a height of 200 with y of -80 gives
        // 120 > 100, so the child is visible; y of -120 gives 80, so it is not.
        float childTop = childView.getY();
        if (childTop < 0) {
            return childTop + childHeight > childHeight / 2;
        }
        // At the bottom, with list height 1000 and child height 200, y of 850 overflows by 50 <
        // 100, so the child is visible. y of 900 overflows by exactly 100, so it is not.
        float topOffset = childTop + childHeight - recyclerView.getHeight();
        if (topOffset < 0) return true;
        return topOffset < childHeight / 2;
    }

    public final void registerScrollListener() {
        addOnScrollListener(scrollListener);
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == SCROLL_STATE_IDLE) {
                CustomRecyclerView.this.collectVisibleViews(recyclerView);
            }
        }
    };

    public void dispatchPendingExposure() {
        // The flag is cleared before collecting, so one markPendingExposure leads to at most one
        // collection. If the page is not selected or the list is empty, the request stays pending
        // for a later layout.
        if (pendingExposure && curPageSelected && getChildCount() != 0) {
            pendingExposure = false;
            collectVisibleViews(this);
        }
    }

    public void markPendingExposure() {
        pendingExposure = true;
    }

    public final void registerLayoutListener() {
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public final void unregisterLayoutListener() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerLayoutListener();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterLayoutListener();
    }

    @Override
    public void onGlobalLayout() {
        dispatchPendingExposure();
    }

    public void setCurPageSelected(boolean curPageSelected) {
        this.curPageSelected = curPageSelected;
    }
}
