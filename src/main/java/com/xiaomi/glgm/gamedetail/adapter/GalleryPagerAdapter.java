/*
 * Pages through a list of images full screen. Each page is a FrameLayout holding a zoomable
 * PhotoView that Glide loads at two thirds of the screen size. Each wrapper is tagged by position
 * so the host can find the page on screen. Tapping a photo, its exit action, or tryExit fades the
 * anchor view while the photo shrinks onto a target rectangle, then the activity finishes. On the
 * lifecycle's destroy event, every PhotoView created so far has its bitmap, finish action and
 * anchor cleared.
 */
package com.xiaomi.glgm.gamedetail.adapter;

import com.bumptech.glide.Glide;

import unnamed.ImageLoader;

import android.app.Activity;
import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.raltarel.widget.photoview.PhotoView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityUtils;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.ScreenUtils;
import unnamed.ViewUtils;

public class GalleryPagerAdapter extends PagerAdapter implements LifecycleObserver {
    public Context context;
    /**
     * Views are built on the application context; the activity is reached only through this weak
     * reference, for Glide and for finishing.
     */
    public WeakReference<Activity> activityRef;
    public List<String> imageUrls;
    public View anchorView;
    public String keyPrefix;
    /**
     * Requested load size is two thirds of the screen, so a 1080 x 2340 screen asks for 720 x
     * 1560.
     */
    public int imageWidth;
    public int imageHeight;
    public List<PhotoView> photoViews;

    /**
     * Screen rectangle the photo shrinks onto when exiting; these four fields stay -1 until the
     * constructor sets them.
     */
    public int targetX = -1;
    public int targetY = -1;
    public int targetWidth = -1;
    public int targetHeight = -1;
    /**
     * Set when the exit animation starts, so any later exit request is ignored.
     */
    public boolean animating = false;

    public GalleryPagerAdapter(Activity activity, Lifecycle lifecycle, String key, ArrayList<String> urls, View anchorView,
                               int targetX, int targetY, int targetWidth, int targetHeight) {
        this.activityRef = new WeakReference<>(activity);
        this.context = activity.getApplicationContext();
        this.keyPrefix = key;
        this.imageUrls = urls;
        this.anchorView = anchorView;
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        imageWidth = ScreenUtils.getScreenWidth(context) * 2 / 3;
        imageHeight = ScreenUtils.getScreenHeight(context) * 2 / 3;
        photoViews = new ArrayList<>(urls.size());
        lifecycle.addObserver(this);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(context);
        // The photo's exit action and a plain click both run this same exit animation.
        Runnable exitRunnable = () -> {
            animateExit(photoView);
        };
        photoView.setOnExitAction(exitRunnable);
        photoView.setOnFinishAction(this::finishActivity);
        photoView.setAnchorView(anchorView);
        photoView.setOnClickListener((v) -> exitRunnable.run());
        FrameLayout wrapper = new FrameLayout(context);
        wrapper.setTag(tagForPosition(position));
        Activity activity = activityRef.get();
        // With no live activity the image is not loaded and the page stays empty, because Glide is
        // bound to the activity.
        if (null != activity && !ActivityUtils.isInvalid(activity)) {
            // Each URL is prefixed with the key passed to the constructor.
            ImageLoader.load(Glide.with(activity), keyPrefix + imageUrls.get(position), photoView,
                    imageWidth, imageHeight);
        }
        wrapper.addView(photoView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(wrapper, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Every created view is kept for onDestroy; destroyItem does not remove entries.
        photoViews.add(photoView);
        return wrapper;
    }

    /**
     * Position 2 gives "GalleryPagerAdapter:2", which matches the wrapper tags set in
     * instantiateItem.
     */
    public static String tagForPosition(int position) {
        return GalleryPagerAdapter.class.getSimpleName() + ":" + position;
    }

    public final void finishActivity() {
        if (ActivityUtils.isInvalid(activityRef)) {
            return;
        }
        activityRef.get().finish();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        for (PhotoView photoView : photoViews) {
            photoView.setImageBitmap(null);
            photoView.setOnFinishAction((Runnable) null);
            photoView.setAnchorView((View) null);
        }
        photoViews.clear();
    }

    /**
     * With no showing view it returns false and animates nothing; otherwise it starts the exit and
     * returns true.
     */
    public boolean tryExit(View showingView) {
        if (showingView == null) {
            return false;
        }
        this.animateExit(showingView);
        return true;
    }

    public final void animateExit(View view) {
        if (animating) {
            return;
        }
        if (ActivityUtils.isInvalid(activityRef)) {
            return;
        }
        // The anchor fades to 0.1 alpha over 233 ms; the photo animation starts in the start
        // action, and the end action finishes the activity once the fade ends.
        anchorView.animate().alpha(0.1f).setDuration(233L)
                .withStartAction(
                        () -> {
                            animating = true;
                            // Scaling happens about the view's centre, so the translation
                            // subtracts half of the lost size. For example, a 1080 px view at x 0
                            // with a target width of 270 scales by 0.25 and loses 810 px, so
                            // translationX is targetX - 0 - 405, which puts its left edge on
                            // targetX.
                            float scaleX = (float) targetWidth / (float) view.getWidth();
                            float scaleY = (float) targetHeight / (float) view.getHeight();
                            int[] loc = ViewUtils.getLocationOnScreen(view);
                            view.animate().scaleX(scaleX).scaleY(scaleY)
                                    .setDuration(300L)
                                    .translationX(targetX - loc[0] - (view.getWidth() * (1f - scaleX)) / 2f)
                                    .translationY(targetY - loc[1] - (view.getHeight() * (1f - scaleY)) / 2f)
                                    .start();
                        }).withEndAction(() -> {
            view.clearAnimation();
            finishActivity();
        }).start();
    }
}
