package com.xiaomi.glgm.base.swipeback;

import android.os.Bundle;
import android.view.View;

import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.activity.AppActivity;

import unnamed.SwipeBackHelper;
import unnamed.SwipeBackInterface;

/**
 * Base activity that adds swipe-back through a helper created in onCreate before subclasses build
 * their views in initViews.
 */
public abstract class BaseSwipeBackActivity extends AppActivity implements SwipeBackInterface {
    public SwipeBackHelper swipeBackHelper;
    @Override
    public <T extends View> T findViewById(int id) {
        // Falls back to the helper's view lookup when the activity's own tree has no match.
        T target = super.findViewById(id);
        if (target == null && swipeBackHelper != null) {
            target = swipeBackHelper.findViewById(id);
        }
        return target;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created and initialised before initViews so lookups made there can use the helper.
        swipeBackHelper = new SwipeBackHelper(this);
        swipeBackHelper.init();
        initViews();
        // Sizes a status_bar view, if the layout has one, to the system status bar height.
        View statusBar = findViewById(R.id.status_bar);
        if (statusBar != null)
            statusBar.getLayoutParams().height = com.raltarel.utils.StatusBarUtil.getStatusBarHeight((android.content.Context) this);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Relies on onCreate having already created the helper.
        swipeBackHelper.onPostCreate();
    }

    public abstract void initViews();
}
