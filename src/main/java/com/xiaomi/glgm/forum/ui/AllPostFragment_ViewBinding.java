/*
 * Binds AllPostFragment's frame_container view into frameContainer after the base class binds its
 * own views, and unbind clears that field before running the base cleanup.
 */
package com.xiaomi.glgm.forum.ui;

import android.view.View;
import android.view.ViewGroup;

import butterknife.internal.Utils;

import com.xiaomi.glgm.R;

public class AllPostFragment_ViewBinding extends PostStreamFragment_ViewBinding {
    public AllPostFragment target;

    public AllPostFragment_ViewBinding(AllPostFragment target, View source) {
        super(target, source);

        this.target = target;

        target.frameContainer = Utils.findRequiredViewAsType(source, R.id.frame_container, "field 'frameContainer'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        AllPostFragment target = this.target;
        // A second unbind throws, because the first call clears the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.frameContainer = null;

        super.unbind();
    }
}
