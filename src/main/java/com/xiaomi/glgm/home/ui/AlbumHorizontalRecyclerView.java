/*
 * A RecyclerView that claims horizontal drags from its parent and whose own touch handling can be
 * switched off. dispatchTouchEvent records the down position and, on moves that are more
 * horizontal than vertical, asks the parent not to intercept; the ForumListener methods flip a
 * flag that both the intercept and touch handlers check.
 */
package com.xiaomi.glgm.home.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.xiaomi.glgm.base.view.BaseRecyclerView;

import unnamed.ForumListener;

/**
 * 可以横向滑动的recyclerview
 **/
public class AlbumHorizontalRecyclerView extends BaseRecyclerView implements ForumListener {

    /**
     * Raw screen coordinates of the last down event, used as the origin for move deltas.
     */
    public int lastX = 0;
    public int lastY = 0;
    public boolean touchEnabled = true;

    public AlbumHorizontalRecyclerView(Context context) {
        super(context);
    }

    public AlbumHorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumHorizontalRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void disableTouchIntercept() {
        this.touchEnabled = false;
    }

    @Override
    public void enableTouchIntercept() {
        this.touchEnabled = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int x = (int)event.getRawX();
        int y = (int)event.getRawY();
        switch(event.getAction()) {
            default:
                break;
            // Action 0 is ACTION_DOWN and 2 is ACTION_MOVE; every other action passes through
            // unchanged.
            case 0:
                lastX = x;
                lastY = y;
                break;
            case 2:
                int deltaX = x - lastX;
                int deltaY = y - lastY;
                // The parent loses interception only when there are more than three children and
                // the drag so far is wider than it is tall, e.g. dx 30 and dy 10.
                if(this.getChildCount() > 3 && Math.abs(deltaX) > Math.abs(deltaY)) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the flag off, both this method and onTouchEvent return false, so the list neither
        // intercepts nor consumes gestures.
        return this.touchEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return this.touchEnabled && super.onTouchEvent(ev);
    }
}
