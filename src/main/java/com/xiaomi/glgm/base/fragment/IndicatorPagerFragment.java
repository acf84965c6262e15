/*
 * Base for a fragment that shows a pager with a strip of tab titles. onCreateView inflates the
 * shared layout, optionally adds a subclass header view, and binds the indicator and pager.
 * onViewCreated then builds the strip from createTitles, colours each title, sends taps to the
 * pager and to an optional listener, and links the strip to the pager so that swipes and taps stay
 * in step. Subclasses can wrap any title in a badge by overriding getBadgeTitleView.
 */
package com.xiaomi.glgm.base.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xiaomi.glgm.R;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import unnamed.MessageTabView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public abstract class IndicatorPagerFragment extends MessageTabView {
    /**
     * The adapter reads this field on every call, so it always reflects the list that createTitles
     * last returned.
     */
    public List<String> titles;

    @BindView(R.id.indicator)
    public MagicIndicator mIndicator;
    @BindView(R.id.view_pager)
    public ViewPager mViewPager;

    public View rootView;

    /**
     * Optional; it is called after the pager has already moved to the tapped page.
     */
    public View.OnClickListener onTitleClickListener;

    public abstract List<String> createTitles();

    /**
     * -1 means no extra view; any other value is inflated as a layout resource in onCreateView.
     */
    public int getExtraLayoutRes() {
        return -1;
    }

    /**
     * Returning null keeps the plain title; a non-null view becomes the wrapper for title i.
     */
    public BadgePagerTitleView getBadgeTitleView(int index) {
        return null;
    }

    /**
     * Builds a badge wrapper whose badge text view is anchored at the content's right edge and
     * top, offset 2dp down, with auto-cancel switched on. The inner title is attached later in
     * getTitleView.
     */
    public BadgePagerTitleView createBadgeTitleView() {
        BadgePagerTitleView badgeTitleView = new BadgePagerTitleView(getContext());
        // 作为BadgeView
        TextView badgeView = (TextView) View.inflate(getContext(), R.layout.layout_badge, null);
        badgeTitleView.setBadgeView(badgeView);
        // 定义BadgeView的X轴的位移规则
        badgeTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, 0));
        // 定义BadgeView的Y轴的位移规则
        badgeTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, UIUtil.dip2px(getContext(), 2.0)));
        badgeTitleView.setAutoCancelBadge(true);

        return badgeTitleView;
    }

    /**
     * Must run after binding, since it uses mIndicator and mViewPager; onViewCreated calls it.
     * Each call asks createTitles for a fresh list.
     */
    public final void initIndicator() {
        titles = createTitles();
        final int selectedColor = getResources().getColor(R.color.text_151_151_151);
        final int normalColor = getResources().getColor(R.color.text_444_444_444);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode makes the titles share the available width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(titles.get(i));
                colorTransitionPagerTitleView.setNormalColor(normalColor);
                colorTransitionPagerTitleView.setSelectedColor(selectedColor);
                colorTransitionPagerTitleView.setTextSize(15);
                colorTransitionPagerTitleView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mViewPager.setCurrentItem(i);
                        if (onTitleClickListener != null) {
                            onTitleClickListener.onClick(view);
                        }
                    }
                });

                // 得到Badge
                BadgePagerTitleView badgeTitleView = getBadgeTitleView(i);
                // The badge view takes the coloured title as its inner view and is returned in its
                // place.
                if (badgeTitleView != null) {
                    badgeTitleView.setInnerPagerTitleView(colorTransitionPagerTitleView);
                    return badgeTitleView;
                } else {
                    return colorTransitionPagerTitleView;
                }
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setColors(selectedColor);
                linePagerIndicator.setMode(1);
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 1.5));
                return linePagerIndicator;
            }
        });
        mIndicator.setNavigator(commonNavigator);
        // Links the pager's scroll and selection callbacks to the indicator, so the line and title
        // colours follow the current page.
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_indicator_pager, container,
                false);
        // The header is inflated without a parent, then added at index 0 with match-parent width
        // and wrap-content height.
        if (getExtraLayoutRes() != -1) {
            // 新建一个
            View contentView = View.inflate(container.getContext(), getExtraLayoutRes(), null);
            FrameLayout mainView = rootView.findViewById(2131296816);
            mainView.addView(contentView, 0,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // 查找
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the bound fields from onCreateView are already available.
        initIndicator();
    }
}
