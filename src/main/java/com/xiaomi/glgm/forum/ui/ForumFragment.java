/*
 * Hosts two post lists, a following page at position 0 and a forum page at position 1, in a
 * swipe-controlled pager with a tab indicator, search and message buttons, and a message badge.
 * onViewCreated runs setupViews, which builds the pages, tabs and click listeners and then shows
 * any badge count stored earlier, before marking viewCreated. Requests made before the view exists
 * (a forum-tab selection, a post listener, a badge count) are kept in fields and applied during
 * setup. A page-change listener keeps each child's visibility flag and the current tab in step
 * with the pager position.
 */
package com.xiaomi.glgm.forum.ui;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.xiaomi.glgm.R;
import com.raltarel.widget.swipe.SwipeControlViewPager;
import com.xiaomi.glgm.MainActivity;
import com.xiaomi.glgm.base.fragment.BaseFragment;
import com.xiaomi.glgm.base.http.beans.RefBase;
import com.xiaomi.glgm.message.ui.MessagePagerActivity;
import com.xiaomi.glgm.search.ui.SearchActivity;

import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import unnamed.ViewUtils;
import unnamed.IndicatorHelper;
import unnamed.AdapterCallback;
import unnamed.IndicatorNavigator;
import unnamed.Analytics;
import unnamed.ExposureHelper;
import unnamed.SearchTracker;
import unnamed.LoadingListener;
import unnamed.RefEventTracker;
import unnamed.FavoritePostListener;
import unnamed.PostListener;
import unnamed.TabPagerAdapter;
import unnamed.CountFormatter;

public class ForumFragment extends BaseFragment implements
        LoadingListener,
        FavoritePostListener,
        AdapterCallback {

    @BindView(R.id.search_button)
    public View mSearchButton;

    @BindView(R.id.search_input)
    public View searchInputView;

    @BindView(R.id.swipe_target)
    public SwipeControlViewPager mViewPager;

    @BindView(R.id.mi_indicator)
    public MagicIndicator mIndicator;

    @BindView(R.id.notification_text)
    public TextView mNotificationText;

    @BindView(R.id.notification_image)
    public ImageView mNotificationImg;

    /**
     * Created in setupPages and null until then, which is why handleBack and setPostListener check
     * it.
     */
    public FavoritePostFragment favoritePostFragment;
    public AllPostFragment allPostFragment;

    /**
     * Set by showForumTab when the pager has fewer than two pages; setupPages then opens on page 1
     * instead of page 0.
     */
    public boolean selectForumTabPending;
    /**
     * Time in ms of the previous onDoubleTapTab call; starting at 0 means the first call is always
     * far more than 500 ms after it and never triggers.
     */
    public long lastBackPressTime = 0;

    /**
     * Listener handed to setPostListener before the favorites page existed; setupPages passes it
     * on when it creates that page.
     */
    public PostListener pendingPostListener;

    @Override
    public int getLayoutRes() {
        return R.layout.forum_app_fragment;
    }

    // Two calls within 500 ms scroll the current list back to the top
    public void onDoubleTapTab() {
        // Updated on every call, so each tap is measured against the one before it: taps at 0, 300
        // and 600 ms trigger handleBack twice.
        long lastTime = lastBackPressTime;
        lastBackPressTime = System.currentTimeMillis();
        if (lastBackPressTime - lastTime < 500) {
            handleBack();
        }
    }


    /**
     * Becomes true only after setupViews finishes; the badge methods use it to decide whether the
     * badge view may be touched or the count only stored.
     */
    public boolean viewCreated = false;

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * Tab titles come from a string array and the navigator is attached to both the indicator and
     * the pager; a tab click records an event named after the page the pager currently has
     * selected, and positions other than 0 and 1 record nothing.
     */
    public final void initTabs() {
        List<String> tabs = Arrays.asList(getStringArray(R.array.forum_tab_title));
        int space = getDimensionPixelSize(R.dimen.forum_tab_space);
        IndicatorNavigator navigator = IndicatorHelper.createNavigator(tabs, mViewPager, space);
        navigator.attachFragment(this);
        IndicatorHelper.bind(getActivity(), mIndicator, navigator, mViewPager);

        navigator.setOnTabClickListener(v -> {
            switch (mViewPager.getCurrentItem()) {
                case 0:
                    RefEventTracker.trackClick(getRefBase(), "tab_forum_following");
                    break;
                case 1:
                    RefEventTracker.trackClick(getRefBase(), "tab_forum_forum");
                    break;
            }
        });
    }

    /**
     * The search button and the search input share one listener that opens forum search. The
     * message icon opens the message pager, clears the badge and reports "1" or "0" depending on
     * whether a badge count was recorded.
     */
    public final void initClickListeners() {
        ViewUtils.setOnClickListener(v -> {
            RefEventTracker.trackClick(getRefBase(), "search_title");
            SearchActivity.Companion.start(context, "type_forum", new RefBase("games_search", null));
            SearchTracker.trackSearchEntry();
        }, mSearchButton, searchInputView);
        ViewUtils.setOnClickListener(v -> {
            RefEventTracker.trackClick(getRefBase(), "message");
            MessagePagerActivity.start(getActivity());
            // When the inherited activity field is set, the host must be a MainActivity for this
            // cast to succeed; otherwise the badge is cleared locally.
            if (activity != null) {
                ((MainActivity) activity).clearBadgeCount();
            } else {
                clearNotification();
            }
            if (notificationCount > 0) {
                Analytics.trackMessageClick("1");
            } else {
                Analytics.trackMessageClick("0");
            }
        }, mNotificationImg);
    }

    /**
     * First nonzero count accepted by setNotificationCount; clearNotification resets it to 0 only
     * while the view does not exist yet.
     */
    public int notificationCount = 0;

    public final void setupViews() {
        setupPages();
        initTabs();
        initClickListeners();
        // Shows a count that setNotificationCount stored before the view existed.
        showNotificationCount(notificationCount);
    }

    /**
     * Builds the following page (0) and the forum page (1). The following page's plaza action
     * smooth-scrolls to the forum page.
     */
    public final void setupPages() {
        favoritePostFragment = new FavoritePostFragment();
        favoritePostFragment.setRefBase(new RefBase("forum_following", null));
        favoritePostFragment.setParentPager(mViewPager);
        favoritePostFragment.setPlazaAction(() ->
                mViewPager.setCurrentItem(1, true));

        if (pendingPostListener != null) {
            favoritePostFragment.setFavoriteBarPresenter(pendingPostListener);
        }

        favoritePostFragment.setFavoritePostPresenter(this);

        allPostFragment = new AllPostFragment();
        allPostFragment.setRefBase(new RefBase("forum_forum", null));
        allPostFragment.setParentPager(mViewPager);

        List<Fragment> fragments = Arrays.asList(favoritePostFragment, allPostFragment);

        mViewPager.setAdapter(new TabPagerAdapter(
                getChildFragmentManager(),
                fragments
        ));

        // The initial page is selected before the page-change listener below is added, so that
        // listener does not run for it; visibility and the current tab are set here by hand
        // instead.
        if (selectForumTabPending) {
            mViewPager.setCurrentItem(1);
            allPostFragment.onVisibilityChanged(true);
            setCurrentTab(allPostFragment);
        } else {
            mViewPager.setCurrentItem(0);
            favoritePostFragment.onVisibilityChanged(true);
            setCurrentTab(favoritePostFragment);
        }

        // On each selection exactly one child is marked visible and becomes the current tab, and a
        // page view is recorded.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                favoritePostFragment.onVisibilityChanged(position == 0);
                allPostFragment.onVisibilityChanged(position == 1);
                setCurrentTab(position == 0 ? favoritePostFragment : allPostFragment);

                RefEventTracker.trackPage(getRefBase());
            }
        });
    }

    /**
     * True when the pager is unbound, has no adapter, or the adapter reports zero pages.
     */
    public final boolean isPagerEmpty() {
        return mViewPager == null
                || mViewPager.getAdapter() == null
                || mViewPager.getAdapter().getCount() <= 0;
    }

    /**
     * Once the view exists, only the badge text is hidden and the count is kept. Before that, the
     * count is reset so setupViews shows nothing. notificationShown stays true, so
     * showNotificationCount will not show the badge again.
     */
    public void clearNotification() {
        if (viewCreated) {
            mNotificationText.setVisibility(View.GONE);
        } else {
            notificationCount = 0;
        }
    }

    /**
     * Selects page 0 only when the pager has pages. The loading cover is hidden 500 ms later in
     * every case.
     */
    public void showFollowingTab() {
        if (!isPagerEmpty()) mViewPager.setCurrentItem(0);
        getComponents().postDelayed(() -> ViewUtils.hide(mLoadingCover), 500);
    }

    /**
     * Needs at least two pages. Otherwise the request is remembered so that setupPages opens on
     * the forum page.
     */
    public void showForumTab() {
        if (mViewPager != null
                && mViewPager.getAdapter() != null
                && mViewPager.getAdapter().getCount() > 1) {
            mViewPager.setCurrentItem(1);
        } else {
            selectForumTabPending = true;
        }

        getComponents().postDelayed(() -> ViewUtils.hide(mLoadingCover), 500);
    }

    /**
     * Unlike showForumTab, this reads the adapter without null checks, so the pager must already
     * have its adapter.
     */
    @Override
    public void showForumPage() {
        if (mViewPager.getAdapter().getCount() > 1) {
            mViewPager.setCurrentItem(1);
        }

        getComponents().postDelayed(() -> ViewUtils.hide(mLoadingCover), 500);
    }

    @Override
    public void onPageReset() {
    }

    /**
     * Content counts as ready while the forum page is selected, or once the loading cover is no
     * longer visible.
     */
    @Override
    public boolean isContentReady() {
        return mViewPager.getCurrentItem() == 1
                || mLoadingCover.getVisibility() != View.VISIBLE;
    }

    @Override
    public void reportExposure() {
        ExposureHelper.report(favoritePostFragment);
        ExposureHelper.report(allPostFragment);
    }

    /**
     * 更新小红点数量，需要检查viewCreated后再显示红点
     */
    public void setNotificationCount(int count) {
        // Only the first nonzero count is kept. Calls with 3 and then 5 leave 3, while calls with
        // 0 and then 4 store 4.
        if (notificationCount == 0) {
            notificationCount = count;

            if (viewCreated) {
                showNotificationCount(count);
            }
        }
    }

    public boolean notificationShown = false;

    /**
     * The parameter shadows the field of the same name. notificationShown limits the badge to
     * being shown at most once for this fragment instance.
     */
    public final void showNotificationCount(int notificationCount) {
        if (!notificationShown && notificationCount > 0) {
            mNotificationText.setText(CountFormatter.format(context, notificationCount));
            mNotificationText.setVisibility(View.VISIBLE);

            notificationShown = true;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Child fragments do not receive onHiddenChanged when this fragment is shown or hidden, so
        // it is forwarded to each non-null child.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (null != fragments) {
            for (Fragment fragment : fragments) {
                if (null != fragment) {
                    fragment.onHiddenChanged(hidden);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        // Set after setupViews, so calls to setNotificationCount made before this point only store
        // the count, and setupViews shows it.
        viewCreated = true;
    }

    /**
     * Returns true when it scrolled the current page to its top. It returns false when that page
     * is already at the top or not created, leaving the back press to the caller. Position 0
     * checks the favorites page; any other position checks the all-posts page.
     */
    @Override
    public boolean handleBack() {
        if (mViewPager.getCurrentItem() == 0 && null != favoritePostFragment && !favoritePostFragment.isAtTop()) {
            favoritePostFragment.scrollToTop();
            return true;
        } else if (mViewPager.getCurrentItem() != 0 && null != allPostFragment && !allPostFragment.isAtTop()) {
            allPostFragment.scrollToTop();
            return true;
        } else {
            return false;
        }
    }

    @BindView(R.id.loading_cover)
    public View mLoadingCover;

    /**
     * Hides the cover only if it is currently visible.
     */
    @Override
    public void hideLoadingCover() {
        if (mLoadingCover.getVisibility() == View.VISIBLE) {
            ViewUtils.hide(mLoadingCover);
        }
    }

    /**
     * Applies the listener at once if the favorites page exists; otherwise it is stored for
     * setupPages to apply.
     */
    public void setPostListener(PostListener listener) {
        if (favoritePostFragment != null) {
            favoritePostFragment.setFavoriteBarPresenter(listener);
            pendingPostListener = null;
        } else {
            pendingPostListener = listener;
        }
    }
}
