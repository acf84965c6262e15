/*
 * An endlessly looping image carousel built on a ViewPager. setImages and setImageLoader store the
 * data, then start builds one view per page with a padding copy at each end, attaches the adapter
 * and schedules auto play on the handler. Each page change updates position, and when the pager is
 * dragged or settles on a padding page it jumps without animation to the matching real page.
 * Listener callbacks receive indexes mapped back to the image list by toRealPosition.
 */
package com.xiaomi.glgm.base.view.banner;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.xiaomi.glgm.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import unnamed.BannerImageLoader;
import com.fenririx.Logger;
import android.os.Handler;
import unnamed.ViewPagerScroller;

public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {

    public Context context;
    public BannerImageLoader imageLoader;
    public Handler handler;
    public List images;
    public List<View> views;
    public BannerViewPager pager;
    public BannerAdapter adapter;
    /**
     * Delay between auto-play steps in milliseconds, as passed to Handler.postDelayed.
     */
    public int interval = 3500;
    public int duration = 800;
    public boolean autoPlay = true;
    /**
     * Image count cached by setImages; pages number size + 2 when size is above zero.
     */
    public int size = 0;
    /**
     * Pager index in the padded page list, from 0 to size + 1, where 1 is the first real image.
     */
    public int position = 1;
    /**
     * Last index reported to the listener; -1 makes sure the first selection is always reported.
     */
    public int realPosition = -1;
    public ViewPager.OnPageChangeListener pageChangeListener;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.handler = new Handler();
        this.context = context;
        this.images = new ArrayList();
        this.views = new ArrayList();
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        views.clear();
        // Attributes are read before initViewPagerScroll so an XML duration reaches the scroller;
        // changing duration afterwards does not reach it.
        initAttrs(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_banner, this, true);
        pager = (BannerViewPager) findViewById(R.id.vp_banner);
        initViewPagerScroll();
    }

    public final void initAttrs(Context context, AttributeSet attrs) {
        if (attrs == null) return;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Banner);
        // Attributes are read by styleable index, each keeping the field's default when unset.
        interval = typedArray.getInt(0, interval);
        duration = typedArray.getInt(2, duration);
        autoPlay = typedArray.getBoolean(1, autoPlay);
        typedArray.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger down pauses auto play, and lifting or cancelling restarts the full interval;
        // the event is passed on in every case.
        if (autoPlay) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
                startAutoPlay();
            } else if (action == MotionEvent.ACTION_DOWN) {
                stopAutoPlay();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void release() {
        // A null token removes every pending callback and message, which stops auto play.
        handler.removeCallbacksAndMessages(null);
    }

    public RelativeLayout.LayoutParams getViewPagerLayoutParams() {
        return (RelativeLayout.LayoutParams) this.pager.getLayoutParams();
    }

    public Banner setPagerLayoutParams(RelativeLayout.LayoutParams params) {
        this.pager.setLayoutParams(params);
        return this;
    }

    // Replaces the ViewPager's private scroller to control the page switch duration
    public final void initViewPagerScroll() {
        try {
            // If the field lookup or assignment fails, the error is logged and the pager keeps its
            // default scroller.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller ms = new ViewPagerScroller(pager.getContext());
            ms.setDuration(duration);
            mScroller.set(pager, ms);
        } catch (Exception e) {
            Logger.error("ViewPager.class.getDeclaredField(mScroller) error, " + e.getMessage());
        }

    }

    public Banner start() {
        // loadImages needs size from setImages and the image loader set first, and setupViewPager
        // needs the views it builds.
        loadImages(this.images);
        setupViewPager();
        if (autoPlay)
            startAutoPlay();
        return this;
    }

    public class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-instantiate every page on
            // notifyDataSetChanged, which is needed because loadImages replaces the views list.
            return POSITION_NONE;
        }
    }

    public Banner setImages(List images) {
        this.images = images;
        size = images.size();
        return this;
    }

    public Banner setImageLoader(BannerImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public final void setupViewPager() {
        // The listener and adapter are attached only on the first call; later calls only refresh
        // the existing adapter.
        if (adapter == null) {
            adapter = new BannerAdapter();
            pager.addOnPageChangeListener(this);
            pager.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        pager.setFocusable(true);
        // Shows the page at position, which is 1, the first real image, until another page is
        // selected.
        pager.setCurrentItem(position);
        // With one image or none, the pager takes no swipes.
        if (size > 1) {
            pager.setScrollable(true);
        } else {
            pager.setScrollable(false);
        }
    }

    // Builds size + 2 pages: a copy of the last item in front and of the first item at the end for endless scrolling
    public final void loadImages(List<?> images) {
        views = new ArrayList<>();
        if (size == 0)
            return;
        for (int i = 0; i <= size + 1; i++) {
            View view = null;
            if (imageLoader != null)//自定义imageloader时容许view为空
                view = imageLoader.createImageView(context);
            if (view == null)
                view = new View(context);

            Object url = null;
            // With size 3, pages 0 to 4 get images 2, 0, 1, 2, 0.
            if (i == 0)
                url = images.get(size - 1);
            else if (i == size + 1)
                url = images.get(0);
            else
                url = images.get(i - 1);
            views.add(view);
            // The loader gets the padded page index i, not the image index.
            if (imageLoader != null)
                imageLoader.displayImage(context, url, view, i);
            else
                Logger.error("Please set images loader.");
        }
    }

    public final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // Returns without reposting, so auto play ends for zero or one image.
            if (size <= 1) return;
            if (autoPlay) {
                // With size 3, position steps 2, 3, 4, then wraps to 1; page 4 shows the same
                // image as page 1.
                position = position % (size + 1) + 1;
                // On the wrap it jumps to page 1 without animation and runs again at once, so the
                // next visible step is an animated move to page 2.
                if (position == 1) {
                    pager.setCurrentItem(position, false);
                    handler.post(autoPlayTask);
                } else {
                    pager.setCurrentItem(position);
                    handler.postDelayed(autoPlayTask, interval);
                }
            }
        }
    };

    public void startAutoPlay() {
        // Removing first keeps a single pending task and restarts the delay.
        handler.removeCallbacks(autoPlayTask);
        handler.postDelayed(autoPlayTask, interval);
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(autoPlayTask);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(state);
        // State 1 is ViewPager's dragging state and 0 its idle state; in both, a padding page is
        // swapped for its real twin, page 0 for size and size + 1 for 1.
        switch (state) {
            case 1:
                if (position == size + 1) {
                    pager.setCurrentItem(1, false);
                } else if (position == 0) {
                    pager.setCurrentItem(size, false);
                }
                break;
            case 0:
                if (position == 0) {
                    pager.setCurrentItem(size, false);
                } else if (position == size + 1) {
                    pager.setCurrentItem(1, false);
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // position is updated even with no listener, because auto play and the padding jumps read
        // it.
        this.position = position;
        if (pageChangeListener != null) {
            int realPosition = toRealPosition(position);
            // A jump from a padding page to its twin maps to the same index, so the listener is
            // told only once.
            if (realPosition != this.realPosition) {
                this.realPosition = realPosition;
                pageChangeListener.onPageSelected(realPosition);
            }
        }
    }

    public int toRealPosition(int position) {
        // With size 3, page 0 gives -1, which is corrected to 2, and page 4 gives 0; a size of 0
        // gives 0.
        int realPosition = size != 0 ? (position - 1) % size : 0;
        if (realPosition < 0) {
            realPosition += size;
        }
        return realPosition;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.pageChangeListener = onPageChangeListener;
    }
}
