/*
 * Sets BaseFragment's five bound view fields from a source view by id and clears them again;
 * ButterKnife.bind locates this class by its name.
 */
package com.xiaomi.glgm.base.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.view.EmptyView;
import com.xiaomi.glgm.base.view.ErrorView;

public class BaseFragment_ViewBinding implements Unbinder {
    public BaseFragment target;

    /**
     * Every lookup is required, so a missing id throws IllegalStateException naming the field; the
     * AsType variants also cast to the expected class.
     */
    public BaseFragment_ViewBinding(BaseFragment target, View source) {
        this.target = target;

        target.mProgressContainer = Utils.findRequiredView(source, R.id.progress_container, "field 'mProgressContainer'");
        target.mDefaultError = Utils.findRequiredViewAsType(source, R.id.default_error, "field 'mDefaultError'", ErrorView.class);
        target.mDefaultEmpty = Utils.findRequiredViewAsType(source, R.id.default_empty, "field 'mDefaultEmpty'", EmptyView.class);
        target.mFragmentRoot = Utils.findRequiredView(source, R.id.fragment_root, "field 'mFragmentRoot'");
        target.mExtraContainer = Utils.findRequiredView(source, R.id.extra_container, "field 'mExtraContainer'");
    }

    @Override
    public void unbind() {
        BaseFragment target = this.target;
        // Unbinding works once: target is nulled before the fields, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgressContainer = null;
        target.mDefaultError = null;
        target.mDefaultEmpty = null;
        target.mFragmentRoot = null;
        target.mExtraContainer = null;
    }
}
