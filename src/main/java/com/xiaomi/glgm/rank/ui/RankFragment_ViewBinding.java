/*
 * Binds RankFragment's refresh layout and list to its fields by resource id through ButterKnife's
 * Utils, after BaseFragment_ViewBinding binds the inherited views. unbind nulls both fields and
 * then defers to the parent.
 */
package com.xiaomi.glgm.rank.ui;

import android.view.View;

import butterknife.internal.Utils;

import com.raltarel.widget.swipe.SwipyRefreshLayout;
import com.xiaomi.glgm.base.fragment.BaseFragment_ViewBinding;
import com.xiaomi.glgm.base.view.BaseRecyclerView;

public class RankFragment_ViewBinding extends BaseFragment_ViewBinding {
    public RankFragment target;

    public RankFragment_ViewBinding(RankFragment target, View source) {
        super(target, source);
        this.target = target;

        target.mSwipyRefreshLayout = Utils.findRequiredViewAsType(source, 2131296664, "field 'mSwipyRefreshLayout'", SwipyRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, 2131296662, "field 'mRecyclerView'", BaseRecyclerView.class);
    }

    @Override
    public void unbind() {
        RankFragment target = this.target;
        // target is nulled on the first call, so calling unbind twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipyRefreshLayout = null;
        target.mRecyclerView = null;

        super.unbind();
    }
}
