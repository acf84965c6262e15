/*
 * Pages through a fixed list of item views on a BaseViewPager, with optional auto-advance driven
 * by a main-looper Handler. setData stores the items, builds a LoopAdapter, applies side margins
 * from the style config and picks a start page. In infinite mode the adapter reports 5000 pages
 * per item and maps each page back to an item by modulo, so paging can go on far in both
 * directions. Auto-advance is a self-reposting message: startAnim posts it, stopAnim cancels it,
 * and touches, window visibility and view detaching pause or resume it. Measuring sizes the pager
 * to its tallest child, plus room for an indicator when one is set.
 */
package com.xiaomi.miglobaladsdk.nativead.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.xiaomi.miglobaladsdk.R;
import com.xiaomi.miglobaladsdk.internal.config.StyleConfigResponse;
import com.xiaomi.miglobaladsdk.internal.util.AutoScroller;
import com.xiaomi.miglobaladsdk.internal.util.BannerItemListener;
import com.xiaomi.miglobaladsdk.internal.viewpager.BasePagerAdapter;
import com.xiaomi.miglobaladsdk.internal.viewpager.BaseViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.ads.DisplayUtils;
import com.fenririx.Logger;

public class BannerViewPager extends BaseViewPager {
    private View indicator;
    /**
     * The item views shown by the pages; the same list is handed to the listener in setData, and
     * LoopAdapter indexes into it.
     */
    private List items = new ArrayList();
    private long loopTime;
    /**
     * Item count from the last successful setData; the wrap bound for finite auto-advance.
     */
    private int realCount;
    private int switchTime;
    private boolean autoLoop;
    private int currentPosition = 0;
    private boolean infinite;
    /**
     * Starts true and is set false on detach; onAttachedToWindow writes it into a BaseViewPager
     * field.
     */
    private boolean isAttached = true;
    /**
     * Scratch value for onMeasure, reset to 0 after each pass so the height can shrink when
     * children do.
     */
    private int maxChildHeight = 0;
    private LoopAdapter adapter;
    private long lastTouchTime;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 4097 is the only message this handler acts on; startAnim posts it and stopAnim
            // removes it. Both branches repost it, so the loop runs until it is removed.
            if (msg.what == 4097) {
                // Finite mode steps the stored position and wraps by realCount; with 3 items,
                // position 2 goes to 0.
                if (BannerViewPager.this.autoLoop && !BannerViewPager.this.infinite) {
                    if (BannerViewPager.this.realCount > 0) {
                        BannerViewPager.this.currentPosition = ++BannerViewPager.this.currentPosition % BannerViewPager.this.realCount;
                        BannerViewPager.this.setCurrentItem(BannerViewPager.this.currentPosition);
                    }
                    BannerViewPager.this.handler.sendEmptyMessageDelayed(4097, BannerViewPager.this.loopTime);
                } else if (BannerViewPager.this.autoLoop) {
                    BannerViewPager.this.currentPosition = BannerViewPager.this.getCurrentItem();
                    ++BannerViewPager.this.currentPosition;
                    if (BannerViewPager.this.currentPosition == BannerViewPager.this.realCount * 5000 - 1) {
                        BannerViewPager.this.currentPosition = 0;
                        BannerViewPager.this.setCurrentItem(BannerViewPager.this.currentPosition, false);
                    } else {
                        BannerViewPager.this.setCurrentItem(BannerViewPager.this.currentPosition);
                    }

                    BannerViewPager.this.handler.sendEmptyMessageDelayed(4097, BannerViewPager.this.loopTime);
                }
            }

        }
    };

    @Override
    protected void detachAllViewsFromParent() {
        super.detachAllViewsFromParent();
        // Cancels every pending auto-advance message when the children are detached.
        this.handler.removeCallbacksAndMessages(null);
    }

    public BannerViewPager(Context context) {
        this(context, (AttributeSet) null);
    }

    public void setLoopTime(long TIME) {
        this.loopTime = TIME;
    }


    public void stopAnim() {
        if (this.autoLoop) {
            Logger.log("BannerViewPager", "stopAnim: 4097");
            this.handler.removeMessages(4097);
        }

    }

    public void startAnim() {
        if (this.autoLoop) {
            Logger.log("BannerViewPager", "startAnim: 4097");
            // Removing the message first means repeated starts leave only one pending advance,
            // each a full loopTime away.
            this.handler.removeMessages(4097);
            this.handler.sendEmptyMessageDelayed(4097, this.loopTime);
        }

    }

    public BannerViewPager setIndicator(View indicator) {
        this.indicator = indicator;
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // ACTION_DOWN (0) pauses auto-advance; ACTION_UP (1) and ACTION_CANCEL (3) restart it.
            case 0:
                this.stopAnim();
                break;
            case 1:
            case 3:
                this.startAnim();
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.getAdapter() != null) {
            try {
                // Writes isAttached into a private BaseViewPager field by reflection, then
                // re-selects the current page; any failure is only printed.
                Field field = BaseViewPager.class.getDeclaredField("Msddme");
                field.setAccessible(true);
                field.set(this, this.isAttached);
                setCurrentItem(getCurrentItem());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.isAttached = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < this.getChildCount(); ++i) {
            View childAt = this.getChildAt(i);
            this.measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            int h = childAt.getMeasuredHeight();
            if (h > this.maxChildHeight) {
                this.maxChildHeight = h;
            }
        }

        // -2147483648 is MeasureSpec.AT_MOST, so the height is capped at the tallest child, plus
        // the view_dimen_22 dimension when an indicator is set; the incoming height spec is not
        // used.
        heightMeasureSpec = this.indicator != null ? MeasureSpec.makeMeasureSpec((int) ((float) this.maxChildHeight + this.getContext().getResources().getDimension(R.dimen.view_dimen_22)), -2147483648) : MeasureSpec.makeMeasureSpec(this.maxChildHeight, -2147483648);
        this.maxChildHeight = 0;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (this.autoLoop) {
            // 0 is View.VISIBLE; any other visibility pauses auto-advance.
            if (visibility == 0) {
                this.startAnim();
            } else {
                this.stopAnim();
            }
        }

    }


    public BannerViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.BannerViewPager);
        this.autoLoop = a.getBoolean(R.styleable.BannerViewPager_banner_isAutoLoop, false);
        // Defaults when the attributes are absent: no auto-loop, 2000 ms between pages, and a
        // switch time of 600 passed to AutoScroller.
        this.loopTime = (long) a.getInteger(R.styleable.BannerViewPager_banner_loop_time, 2000);
        this.switchTime = a.getInteger(R.styleable.BannerViewPager_banner_switch_time, 600);
        // Auto-loop forces infinite mode; setInfinite can change it afterwards.
        if (this.autoLoop) {
            this.infinite = true;
        }

        a.recycle();
        AutoScroller.setScrollDuration(this.getContext(), this, this.switchTime);
        WindowManager wm = (WindowManager) context.getSystemService("window");
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
    }

    public void setInfinite(boolean use) {
        this.infinite = use;
    }

    /**
     * Auto-advance is stopped first and this method never restarts it. Null or empty data leaves
     * the old items and adapter in place.
     */
    public void setData(List data, BannerItemListener listener, int indicatorMode, String mixPoid) {
        this.stopAnim();
        if (data != null && !data.isEmpty()) {
            this.realCount = data.size();
            this.items.clear();
            this.items.addAll(data);
            listener.setItems(this.items);
            this.adapter = new LoopAdapter(listener);
            this.setAdapter(this.adapter);
            this.applyLayoutMargins(mixPoid, indicatorMode);
            // The offscreen limit is half the item count rounded down; 5 items and 4 items both
            // give 2.
            this.setOffscreenPageLimit(this.getMiddlePosition(this.items));
            this.setCurrentItem(this.getStartPosition());
            if (this.indicator != null) {
                this.bindIndicator(data.size(), this.indicator);
            }

        }
    }

    /**
     * A tap counts as a click only when ACTION_UP arrives less than 200 ms after ACTION_DOWN. Any
     * touch pauses auto-advance, and up or cancel restarts it. position is the real item index
     * captured when the page was built. Returning false leaves the event unconsumed here.
     */
    private void bindClick(View inFlateView, BannerItemListener listener, int position) {
        if (inFlateView != null) {
            inFlateView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    BannerViewPager.this.stopAnim();
                    switch (event.getAction()) {
                        case 0:
                            BannerViewPager.this.lastTouchTime = System.currentTimeMillis();
                            break;
                        case 1:
                        case 3:
                            long clickSpan = System.currentTimeMillis() - BannerViewPager.this.lastTouchTime;
                            if (event.getAction() == 1 && clickSpan < 200L && listener != null && BannerViewPager.this.items.size() > 0) {
                                listener.onItemClick(v, BannerViewPager.this.items.get(position), position);
                            }
                            BannerViewPager.this.startAnim();
                    }

                    return false;
                }
            });
        }

    }

    /**
     * Only indicatorMode 1 changes layout: children may draw outside bounds, pages get 10 dp gaps,
     * and equal side margins depend on the style id. The current layout params must be
     * FrameLayout.LayoutParams. Example: if dpToPx(320) is 960 px on a 1080 px screen, style 6.1
     * gives (1080 - 960) / 2 = 60 px per side.
     */
    private void applyLayoutMargins(String poid, int indicatorMode) {
        StyleConfigResponse.StyleInfo AdStyle = StyleConfigResponse.getInstance().getStyle(poid, false);
        if (indicatorMode == 1) {
            this.setClipChildren(false);
            this.setPageMargin(DisplayUtils.dpToPx(10.0f, this.getContext()));
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();
            int screenWidth = DisplayUtils.getScreenWidth(this.getContext());
            int margin;
            if ("6.1".equals(AdStyle.getStyleId())) {
                margin = (screenWidth - DisplayUtils.dpToPx(320.0f, this.getContext())) / 2;
            } else if ("7.1".equals(AdStyle.getStyleId())) {
                margin = (screenWidth - DisplayUtils.dpToPx(300.0f, this.getContext())) / 2;
            } else {
                margin = DisplayUtils.dpToPx(40.0f, this.getContext());
            }

            layoutParams.setMargins(margin, 0, margin, 0);
        }

    }


    private int getMiddlePosition(List data) {
        return data.size() % 2 == 0 ? data.size() / 2 : (data.size() - 1) / 2;
    }

    private void bindIndicator(int size, View indicator) {
        if (indicator instanceof CircleIndicator) {
            ((CircleIndicator) indicator).bindPager(size, this);
        }

    }

    /**
     * In infinite mode the start page sits mid-range at a multiple of the item count, so the first
     * page shows item 0. Example: 3 items give 15000 / 2 = 7500, which is divisible by 3.
     */
    private int getStartPosition() {
        if (this.infinite) {
            if (this.items.size() == 0) {
                return 0;
            } else {
                int startPosition = this.items.size() * 5000 / 2;
                if (startPosition % this.items.size() == 0) {
                    return startPosition;
                } else {
                    while (startPosition % this.items.size() != 0) {
                        ++startPosition;
                    }

                    return startPosition;
                }
            }
        } else {
            return 0;
        }
    }

    /**
     * Maps pager pages onto the items list. destroyItem does nothing, so views stay in the
     * container until instantiateItem moves them.
     */
    class LoopAdapter extends BasePagerAdapter {
        private LinkedList views = null;
        BannerItemListener listener;
        /**
         * Overwritten on every instantiateItem call; it holds the item index of the most recent
         * page built.
         */
        private int realPosition;

        public LoopAdapter(BannerItemListener listener) {
            this.listener = listener;
            this.views = new LinkedList();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (BannerViewPager.this.infinite) {
                this.realPosition = position % BannerViewPager.this.items.size();
            } else {
                this.realPosition = position;
            }

            View inFlateView = (View) BannerViewPager.this.items.get(this.realPosition);

            // In infinite mode many pages share one item view, and a view can have only one
            // parent, so it is removed from its old parent before being added.
            if (inFlateView.getParent() != null) {
                ((ViewGroup) inFlateView.getParent()).removeView(inFlateView);
            }
            container.addView(inFlateView);
            BannerViewPager.this.bindClick(inFlateView, this.listener, this.realPosition);
            return inFlateView;
        }

        @Override
        public int getCount() {
            // With 3 items, this reports 15000 pages in infinite mode and 3 otherwise.
            return BannerViewPager.this.infinite ? BannerViewPager.this.items.size() * 5000 : BannerViewPager.this.items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
}
