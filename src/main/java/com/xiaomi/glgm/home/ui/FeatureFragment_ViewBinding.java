/*
 * Connects FeatureFragment's three annotated fields to their views: the constructor looks up each
 * id in the inflated view with a typed lookup that requires the view to exist. unbind clears them
 * again, and the target is cleared first, so a second unbind throws.
 */
package com.xiaomi.glgm.home.ui;

import android.view.View;
import android.view.ViewGroup;

import butterknife.internal.Utils;

import com.raltarel.widget.swipe.SwipyRefreshLayout;
import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.fragment.BaseFragment_ViewBinding;
import com.xiaomi.glgm.base.view.BaseRecyclerView;

public class FeatureFragment_ViewBinding extends BaseFragment_ViewBinding {
    public FeatureFragment target;

    public FeatureFragment_ViewBinding(FeatureFragment target, View source) {
        super(target, source);

        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", BaseRecyclerView.class);
        target.mSwipyRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipyRefreshLayout, "field 'mSwipyRefreshLayout'", SwipyRefreshLayout.class);
        target.frameContainer = Utils.findRequiredViewAsType(source, R.id.frame_container, "field 'frameContainer'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        FeatureFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecyclerView = null;
        target.mSwipyRefreshLayout = null;
        target.frameContainer = null;

        // The parent's bindings are cleared after this class's own fields.
        super.unbind();
    }
}
