/*
 * Sets and clears IndicatorPagerFragment's pager and indicator fields, the two views that
 * initIndicator depends on.
 */
package com.xiaomi.glgm.base.fragment;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.glgm.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class IndicatorPagerFragment_ViewBinding implements Unbinder {
    public IndicatorPagerFragment target;

    /**
     * Both lookups require the id and the expected type; a missing view throws
     * IllegalStateException naming the field.
     */
    public IndicatorPagerFragment_ViewBinding(IndicatorPagerFragment target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", MagicIndicator.class);
    }

    @Override
    public void unbind() {
        IndicatorPagerFragment target = this.target;
        // A second unbind throws, because the first call already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mIndicator = null;
    }
}
