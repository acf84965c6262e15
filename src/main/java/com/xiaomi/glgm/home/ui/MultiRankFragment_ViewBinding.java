/*
 * Wires the views of a MultiRankFragment layout into the fragment's fields, and clears them again
 * on unbind. The constructor lets the base binding do its own lookups first, then fills five
 * fields from the source view. unbind nulls the same five fields before handing off to the base
 * class, and a second unbind call throws.
 */
package com.xiaomi.glgm.home.ui;

import android.view.View;
import android.widget.Switch;

import butterknife.internal.Utils;

import com.raltarel.widget.swipe.SwipeControlViewPager;
import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.fragment.BaseFragment_ViewBinding;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MultiRankFragment_ViewBinding extends BaseFragment_ViewBinding {
    public MultiRankFragment target;

    public MultiRankFragment_ViewBinding(MultiRankFragment target, View source) {
        super(target, source);
        this.target = target;

        // Each required lookup fails with an exception naming the field if the id is missing from
        // the layout or the view has the wrong type.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.noswipedviewpager, "field 'mViewPager'", SwipeControlViewPager.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", MagicIndicator.class);
        target.veryFirstLoadingScene = Utils.findRequiredView(source, R.id.very_first_loading, "field 'veryFirstLoadingScene'");
        target.errorPageScene = Utils.findRequiredView(source, R.id.rl_error_page, "field 'errorPageScene'");
        target.mSwitchInstalled = Utils.findRequiredViewAsType(source, R.id.sw_installed, "field 'mSwitchInstalled'", Switch.class);
    }

    @Override
    public void unbind() {
        MultiRankFragment target = this.target;
        // A second call finds target already null and fails here rather than clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mIndicator = null;
        target.veryFirstLoadingScene = null;
        target.errorPageScene = null;
        target.mSwitchInstalled = null;

        // The base class unbinds last, after this class's own fields are cleared.
        super.unbind();
    }
}
