/*
 * Looks up RankPagerFragment's title, pager and indicator by resource id through ButterKnife's
 * Utils and assigns them to its fields, after BaseFragment_ViewBinding binds the inherited views.
 * Each lookup throws if the view is missing or of another type. unbind nulls these fields and then
 * calls the parent's unbind.
 */
package com.xiaomi.glgm.rank.ui;

import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.fragment.BaseFragment_ViewBinding;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class RankPagerFragment_ViewBinding extends BaseFragment_ViewBinding {
    public RankPagerFragment target;

    public RankPagerFragment_ViewBinding(RankPagerFragment target, View source) {
        super(target, source);
        this.target = target;

        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.game_center_pager, "field 'mViewPager'", ViewPager.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.game_center_indicator, "field 'mIndicator'", MagicIndicator.class);
    }

    @Override
    public void unbind() {
        RankPagerFragment target = this.target;
        // target is nulled on the first call, so a repeated unbind throws rather than clearing
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleView = null;
        target.mViewPager = null;
        target.mIndicator = null;

        super.unbind();
    }
}
