/*
 * Vertical scroll container for the game detail page that decides for each gesture whether to take
 * touches from its children, and restarts the gesture when its scroll permission changes.
 * setNeedScroll records the old and new permission, and dispatchTouchEvent notices the difference
 * on the next non-down event and replays that event as a fresh down. onInterceptTouchEvent claims
 * only mostly vertical drags past the touch slop while needScroll is true. Each ACTION_DOWN also
 * pushes its Y to the touchDownYNotify binder that the owner supplies through setTouchDownYNotify.
 */
package com.xiaomi.glgm.gamedetail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.xiaomi.glgm.forum.ui.ObservableScrollView;

import unnamed.PageLoadTracker;
import unnamed.VolatileBinder;
import com.fenririx.Logger;
import unnamed.ActivityUtils;

public class GameDetailScrollView extends ObservableScrollView {
    public boolean needScroll = true;
    public boolean previousNeedScroll = true;


    /**
     * swipeStep counts events since a replayed down: 0 is idle, 1 and 2 mark the window in which a
     * real ACTION_UP becomes ACTION_CANCEL, and 3 resets it to 0.
     */
    public int swipeStep = 0;//这就是一个触摸状态机的状态
    public boolean actionChanged = false;


    public GameDetailScrollView(Context context) {
        this(context, null);
    }

    public GameDetailScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameDetailScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public final void notifyTouchDownY(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获取手指落地时的Y
            ActivityUtils.setValue(touchDownYNotify, ev.getY());
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        notifyTouchDownY(ev);
        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            swipeStep = 0;
            actionChanged = false;
        } else if (previousNeedScroll != needScroll) {
            previousNeedScroll = needScroll;
            actionChanged = true;
            // Action 1 is ACTION_UP, but the ACTION_DOWN set below overwrites it in the same call,
            // so the child sees a new gesture. Example: needScroll flips mid-drag, the next MOVE
            // goes out as DOWN with swipeStep 1, and an UP on either of the following two events
            // becomes CANCEL.
            ev.setAction(1);
        }
        if (swipeStep > 0) {
            if (swipeStep < 3) {
                // action still holds the original code, so this test sees a real UP even after the
                // lines above have rewritten ev.
                if (action == MotionEvent.ACTION_UP) {
                    swipeStep = 0;
                    ev.setAction(3);
                } else {
                    swipeStep++;
                }
            } else {
                swipeStep = 0;
            }

        }

        if (actionChanged) {
            actionChanged = false;
            ev.setAction(0);
            swipeStep = 1;

        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Logger.error("GameDetailScrollView", e);
            PageLoadTracker.reportArgumentError();
            // Restoring the original action undoes the rewrites above before the single retry; if
            // the retry throws too, the error is reported and logged, and the event counts as
            // unhandled.
            ev.setAction(action);
            try {
                return super.dispatchTouchEvent(ev);
            } catch (IllegalArgumentException e1) {
                PageLoadTracker.reportArgumentError();
                Logger.error("GameDetailScrollView", e1);
            }
            return false;
        }
    }

    // 滑动过程中总X变化量绝对值
    public float totalDeltaX;
    // 滑动过程中总Y变化量绝对值
    public float totalDeltaY;
    // 触摸控件上一次的X坐标
    public float lastTouchX;
    // 触摸控件上一次的Y坐标
    public float lastTouchY;

    public int mTouchSlop;

    public VolatileBinder<Float> touchDownYNotify;

    public void setTouchDownYNotify(VolatileBinder<Float> binder) {
        this.touchDownYNotify = binder;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 开始滑动前设置为0
                totalDeltaY = 0;
                totalDeltaX = 0;
                // 记下当前的触摸坐标
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // 保存此次移动的坐标
                float touchX = ev.getX();
                float touchY = ev.getY();
                // 计算各坐标轴的变化量
                totalDeltaX += Math.abs(touchX - lastTouchX);
                totalDeltaY += Math.abs(touchY - lastTouchY);
                // 更新触摸坐标
                lastTouchX = touchX;
                lastTouchY = touchY;
                // 判断是否该拦截
                return (totalDeltaX < totalDeltaY && totalDeltaY > mTouchSlop && needScroll);
        }
        return super.onInterceptTouchEvent(ev);
    }


    public void setNeedScroll(boolean needScroll) {
        // Storing the old value is what lets dispatchTouchEvent detect the change; setting the
        // same value twice in a row leaves the two fields equal and triggers nothing.
        this.previousNeedScroll = this.needScroll;
        this.needScroll = needScroll;

    }
}
