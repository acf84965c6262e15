/*
 * Full-screen image pager opened from a tapped view. start packs the start position, URL prefix,
 * URL list and the screen bounds of the tapped view into the Intent and launches without
 * animation. initViewPager reads them back into GalleryPagerAdapter. A back press first asks the
 * adapter to exit the current page, and a network reconnect refreshes the pages.
 */
package com.xiaomi.glgm.gamedetail.ui;

import unnamed.ToastHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import android.view.View;

import butterknife.BindView;

import com.raltarel.utils.StatusBarUtil;
import com.raltarel.widget.photoview.HackyViewPager;
import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.activity.AppActivity;
import com.xiaomi.glgm.gamedetail.adapter.GalleryPagerAdapter;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.ConnectivityEvent;
import unnamed.ViewUtils;

public class GalleryActivity extends AppActivity {
    @BindView(R.id.indicator)
    public TabLayout mIndicator;
    @BindView(R.id.view_pager)
    public HackyViewPager mViewPager;
    @BindView(R.id.root)
    public View mRootView;

    public GalleryPagerAdapter pagerAdapter;

    @Override
    public boolean shouldMonitorNetwork() {
        return true;
    }

    public static void start(
            Activity activity,
            View v,
            int position,
            String urlPrefix,
            ArrayList<String> imageUrlList) {
        // In restricted mode only a toast is shown and the gallery is not opened.
        if (AppConfig.restrictedMode) {
            ToastHelper.show(activity, 2131624151);
            return;
        }

        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("urlPrefix", urlPrefix);
        // The tapped view's screen position and size are passed on; when missing they are read
        // back as -1.
        int[] loc = ViewUtils.getLocationOnScreen(v);
        intent.putExtra("EXTRA_TRIGGER_VIEW_X", loc[0]);
        intent.putExtra("EXTRA_TRIGGER_VIEW_Y", loc[1]);
        intent.putExtra("EXTRA_TRIGGER_VIEW_WIDTH", v.getWidth());
        intent.putExtra("EXTRA_TRIGGER_VIEW_HEIGHT", v.getHeight());
        intent.putStringArrayListExtra("urlList", imageUrlList);

        // The flag and the zero transition together suppress the open animation, and onPause
        // repeats the zero transition for leaving.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        boolean canGoBack = false;
        if (pagerAdapter != null && mViewPager != null) {
            // The current page's view is found by its position tag; if tryExit returns true the
            // back press is consumed there.
            Object tag = GalleryPagerAdapter.tagForPosition(mViewPager.getCurrentItem());
            View view = mViewPager.findViewWithTag(tag);
            canGoBack = pagerAdapter.tryExit(view);
        }
        if (canGoBack) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427359);
        // Pads the root view for the status bar.
        StatusBarUtil.setTopBarPadding(this, mRootView);
        initViewPager();
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    public final void initViewPager() {
        Intent intent = getIntent();
        String urlPrefix = intent.getStringExtra("urlPrefix");
        ArrayList<String> imageUrlList = intent.getStringArrayListExtra("urlList");
        // With no URLs pagerAdapter stays null, so onBackPressed and onNetworkEvent skip it.
        if (imageUrlList == null || imageUrlList.isEmpty()) {
            return;
        }

        int x = intent.getIntExtra("EXTRA_TRIGGER_VIEW_X", -1);
        int y = intent.getIntExtra("EXTRA_TRIGGER_VIEW_Y", -1);
        int w = intent.getIntExtra("EXTRA_TRIGGER_VIEW_WIDTH", -1);
        int h = intent.getIntExtra("EXTRA_TRIGGER_VIEW_HEIGHT", -1);
        pagerAdapter = new GalleryPagerAdapter(this, getLifecycle(), urlPrefix,
                imageUrlList, mRootView, x, y, w, h);
        mViewPager.setAdapter(pagerAdapter);

        int position = intent.getIntExtra("position", 0);

        mViewPager.setCurrentItem(position);
        // The indicator is hidden for one image or more than 20: 21 images show no tabs, while 2
        // to 20 get tabs linked to the pager.
        if (imageUrlList.size() == 1 || imageUrlList.size() > 20) {
            ViewUtils.hide(new View[]{mIndicator});
        } else {
            mIndicator.setupWithViewPager(mViewPager, true);
        }
    }

    @Override
    public void onNetworkEvent(ConnectivityEvent.Event event) {
        // Only a reconnect triggers a refresh; disconnect events are ignored.
        if (!event.isConnected()) return;
        if (pagerAdapter != null) pagerAdapter.notifyDataSetChanged();
    }
}
