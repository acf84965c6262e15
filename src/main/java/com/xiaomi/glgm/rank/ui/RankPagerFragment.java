/*
 * Holds the title, view pager and magic indicator views of a ranking pager page, filled in by
 * RankPagerFragment_ViewBinding.
 */
package com.xiaomi.glgm.rank.ui;

import androidx.viewpager.widget.ViewPager;
import android.widget.TextView;

import butterknife.BindView;

import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.fragment.BaseFragment;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class RankPagerFragment extends BaseFragment {

    @BindView(R.id.title)
    public TextView mTitleView;

    @BindView(R.id.game_center_pager)
    public ViewPager mViewPager;

    @BindView(R.id.game_center_indicator)
    public MagicIndicator mIndicator;


}
