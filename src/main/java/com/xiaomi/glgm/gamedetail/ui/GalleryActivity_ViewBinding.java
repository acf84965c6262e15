/*
 * Binds the gallery screen's root view, its pager and its tab indicator onto the activity's fields
 * from the inflated source view, and unbind() drops those references again. Because unbind() nulls
 * its stored target before clearing anything, a second call throws instead of clearing twice.
 */
package com.xiaomi.glgm.gamedetail.ui;

import com.google.android.material.tabs.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltarel.widget.photoview.HackyViewPager;
import com.xiaomi.glgm.R;

public class GalleryActivity_ViewBinding implements Unbinder {
  public GalleryActivity target;

  public GalleryActivity_ViewBinding(GalleryActivity target, View source) {
    this.target = target;

    target.mRootView = Utils.findRequiredView(source, R.id.root, "field 'mRootView'");
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", HackyViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", TabLayout.class);
  }

  @Override
  public void unbind() {
    GalleryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mViewPager = null;
    target.mIndicator = null;
  }
}
