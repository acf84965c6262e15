/*
 * Hosts two ranking pages, a local and a global RankFragment, in a swipe-controlled pager with a
 * tab indicator and an installed-only switch. onViewCreated reads the optional categoryId and
 * initTab arguments and hides the loading and error scenes. It then builds the pager, the
 * indicator and the switch in that order, and the later two rely on the fragment list the pager
 * step fills. currentIndex is updated on page selection and shared by the methods that forward
 * scroll, refresh and selection calls to the visible child. The switch state is saved under a
 * preference key and pushed to every RankFragment child.
 */
package com.xiaomi.glgm.home.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;

import butterknife.BindView;

import com.xiaomi.glgm.R;
import com.raltarel.widget.swipe.SwipeControlViewPager;
import com.xiaomi.glgm.base.fragment.BaseFragment;
import com.xiaomi.glgm.base.http.beans.RefBase;
import com.xiaomi.glgm.rank.ui.RankFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import unnamed.ActivityUtils;
import unnamed.RefEventTracker;
import unnamed.ForumCallback;
import unnamed.IndicatorHelper;
import unnamed.IndicatorNavigator;
import unnamed.LoadingListener;
import unnamed.MessageTabView;
import unnamed.PageStatsListener;
import unnamed.PrefUtils;
import unnamed.ScrollUtils;
import unnamed.TabPagerAdapter;

public class MultiRankFragment extends BaseFragment implements LoadingListener, PageStatsListener, ForumCallback {

    @BindView(R.id.sw_installed)
    public Switch mSwitchInstalled;

    @BindView(R.id.indicator)
    public MagicIndicator mIndicator;

    @BindView(R.id.noswipedviewpager)
    public SwipeControlViewPager mViewPager;

    @BindView(R.id.very_first_loading)
    public View veryFirstLoadingScene;

    @BindView(R.id.rl_error_page)
    public View errorPageScene;

    /**
     * Index of the visible page; it starts at 0 and is changed only by the page-change listener.
     */
    public int currentIndex;
    public String categoryId;
    public String initTab;

    /**
     * Time in milliseconds of the previous tab tap; it starts at 0, so the first tap never counts
     * as a double tap.
     */
    public long lastTapTime = 0;

    public List<Fragment> fragments = new ArrayList<>();
    @Override
    public int getLayoutRes() {
        return 2131427481;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are optional; without them categoryId and initTab stay null, which setupPager
        // treats as no category suffix.
        if(getArguments() != null) {
            categoryId = getArguments().getString("categoryId");
            initTab = getArguments().getString("initTab");
        }
        hideLoadingScenes();
        setupPager();
        setupIndicator();
        setupSwitch();
    }

    public final void hideLoadingScenes() {
        veryFirstLoadingScene.setVisibility(View.GONE);
        errorPageScene.setVisibility(View.GONE);
    }

    @Override
    public boolean isScrolledToTop() {
        // The size check covers a currentIndex beyond the list, and a child that is not a
        // PageStatsListener gives false.
        if(fragments.size() > currentIndex && fragments.get(currentIndex) instanceof PageStatsListener) {
            return ScrollUtils.scrollToTop((PageStatsListener) fragments.get(currentIndex));
        }
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        if(fragments.size() > currentIndex && fragments.get(currentIndex) instanceof PageStatsListener) {
            return ((PageStatsListener) fragments.get(currentIndex)).canScrollHorizontally();
        }
        return false;
    }

    @Override
    public void refreshCurrentRank() {
        if(fragments.size() > currentIndex && fragments.get(currentIndex) instanceof PageStatsListener) {
            ((PageStatsListener) fragments.get(currentIndex)).refreshCurrentRank();
        }
    }

    /**
     * A tap within 500 ms of the one before triggers isScrolledToTop on the current page. For
     * example, taps at 1000 and 1400 ms give an interval of 400, which qualifies, while a next tap
     * at 2000 ms gives 600, which does not.
     */
    public void onDoubleTapTab() {
        long currentTapTime = System.currentTimeMillis();
        long doubleTapInterval = currentTapTime - lastTapTime;
        lastTapTime = currentTapTime;
        if (doubleTapInterval < 500L) {
            isScrolledToTop();
        }
    }

    public final void setupPager(){
        // Clearing first keeps the list at exactly two pages if setup runs again.
        fragments.clear();
        String categoryTab = "";
        // With categoryId "12" both ref names end in "_12"; a null or empty id adds nothing.
        if(!TextUtils.isEmpty(categoryId)) categoryTab =   "_" + categoryId;
        MessageTabView rankLocalFragment = RankFragment.newInstance("local", categoryId);
        // Each page gets its own RefBase built from this fragment's refs and position chain, so
        // the child's tracking carries the parent's context.
        RefBase refLocal = new RefBase("games_rankings_Russia" + categoryTab, getRefBase().getRefs());
        refLocal.setPosChain(getRefBase().getPosChain());
        rankLocalFragment.setRefBase(refLocal);
        fragments.add(rankLocalFragment);

        MessageTabView rankGlobalFragment = RankFragment.newInstance("global", categoryId);
        RefBase refGlobal = new RefBase("games_rankings_Global" + categoryTab, getRefBase().getRefs());
        refGlobal.setPosChain(getRefBase().getPosChain());
        rankGlobalFragment.setRefBase(refGlobal);
        fragments.add(rankGlobalFragment);
        // The page order here, local at 0 and global at 1, is what the tab-click tracking and
        // selectTabByName assume.
        mViewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments));

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int i) {
                currentIndex = i;
                // Every ForumCallback child is told whether it is the selected one, so only the
                // new page is marked selected.
                for(int j = 0; j < fragments.size(); j++) {
                    if (fragments.get(j) instanceof ForumCallback) ((ForumCallback) fragments.get(j)).setPageSelected(j == i);
                }
                setCurrentTab((MessageTabView) fragments.get(i));
                RefEventTracker.trackPage(getRefBase());
            }
        });
        // ViewPager does not report the initial page through onPageSelected. So after 300 ms the
        // first page is marked selected directly, unless the activity has become invalid by then.
        ScheduledExecutorUtils.postDelayed(() -> {
            if (!ActivityUtils.isInvalid(getActivity())) {
                if (fragments.size() > 0 && fragments.get(0) instanceof ForumCallback) {
                    ((ForumCallback) fragments.get(0)).setPageSelected(true);
                }
            }
        }, 300L);
    }

    public final void setupIndicator() {
        if (isViewInvalid()) {
            return;
        }
        // The titles must line up with the fragments list, because initTab is looked up by its
        // position in titles and that position is used as an index into fragments.
        List titles = Arrays.asList(getStringArray(2130903045));
        int width = getDimensionPixelSize(2131165485);
        int textSize = getResources().getColor(2131099687);
        int textColor = getResources().getColor(2131099798);
        IndicatorNavigator navigator = IndicatorHelper.createNavigator(titles, mViewPager, width);
        navigator.attachFragment(this);
        navigator.setTextColors(textSize, textColor);
        navigator.setIndicatorMode(IndicatorNavigator.IndicatorMode.INDICATOR_BOTTOM_HALF);
        IndicatorHelper.bind(activity, mIndicator, navigator, mViewPager);
        // initTab must equal a title exactly; if it matches the second title, index 1 switches
        // both the current tab and the pager to the global page.
        if(!TextUtils.isEmpty(initTab) && titles.contains(initTab)) {
            setCurrentTab((MessageTabView) fragments.get(titles.indexOf(initTab)));
            mViewPager.setCurrentItem(titles.indexOf(initTab));
        }

        // The click is tracked by the pager's current item when the listener runs, and only
        // indices 0 and 1 are reported.
        navigator.setOnTabClickListener(v -> {
            if (mViewPager.getCurrentItem() == 0) {
                RefEventTracker.trackClick(getRefBase(), "tab_rank_local");
            } else if (mViewPager.getCurrentItem() == 1) {
                RefEventTracker.trackClick(getRefBase(), "tab_rank_global");
            }
        });
    }

    public final void setupSwitch() {
        // A saved true restores the checked state and filters the children before the change
        // listener is attached, so this setChecked does not go through it.
        if(PrefUtils.getBoolean("haveOpenInstalled", false)) {
            mSwitchInstalled.setChecked(true);
            mSwitchInstalled.setSelected(true);
            for (Fragment fragment : fragments) {
                if (fragment instanceof RankFragment) {
                    ((RankFragment) fragment).filterInstalled(true);
                }
            }
        }

        // On a click the Switch has already toggled, so isChecked is the new state, which is saved
        // and mirrored into selected.
        mSwitchInstalled.setOnClickListener(view -> {
            mSwitchInstalled.setSelected(mSwitchInstalled.isChecked());
            PrefUtils.putBoolean("haveOpenInstalled", mSwitchInstalled.isChecked());
        });

        // Any checked change refilters every RankFragment child, whether it comes from a click or
        // from code.
        mSwitchInstalled.setOnCheckedChangeListener((compoundButton, b) -> {
            for(Fragment fragment : fragments) {
                if (fragment instanceof RankFragment) {
                    ((RankFragment) fragment).filterInstalled(b);
                }
            }
        });
    }

    /**
     * Unknown names fall back to tab 0, and the adapter check skips the change when there is no
     * adapter or too few pages.
     */
    public void selectTabByName(String rankName) {
        int tabIndex = 0;
        if ("RankLocal".equals(rankName)) {
            tabIndex = 0;
        } else if ("RankGlobal".equals(rankName)) {
            tabIndex = 1;
        }
        if (mViewPager != null && mViewPager.getAdapter() != null &&
            mViewPager.getAdapter().getCount() > tabIndex) {
            mViewPager.setCurrentItem(tabIndex);
        }
    }

    @Override
    public void setPageSelected(boolean selected) {
        if(fragments.size() > currentIndex && fragments.get(currentIndex) instanceof ForumCallback) {
            ((ForumCallback) fragments.get(currentIndex)).setPageSelected(selected);
        }
    }

}
