/*
 * Binds ReplyFragment's refresh layout and recycler view by id after the base binding has run, and
 * on unbind nulls them before handing off to the base unbind.
 */
package com.xiaomi.glgm.message.ui;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.raltarel.widget.swipe.SwipyRefreshLayout;
import com.xiaomi.glgm.base.fragment.BaseFragment_ViewBinding;

public class ReplyFragment_ViewBinding extends BaseFragment_ViewBinding {
    @Override
    public void unbind() {
        ReplyFragment target = this.target;
        // A repeated unbind throws because target is nulled the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mSwipyRefreshLayout = null;
        target.mRecyclerView = null;

        // The base fields are cleared only after this class's own fields.
        super.unbind();
    }
    public ReplyFragment target;

    public ReplyFragment_ViewBinding(ReplyFragment target, View source) {
        // The base binding runs first, so its fields are set before these two.
        super(target, source);
        this.target = target;

        target.mSwipyRefreshLayout = Utils.findRequiredViewAsType(source, 2131296664, "field 'mSwipyRefreshLayout'", SwipyRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, 2131296662, "field 'mRecyclerView'", RecyclerView.class);
    }
}
