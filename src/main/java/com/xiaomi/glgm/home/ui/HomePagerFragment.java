package com.xiaomi.glgm.home.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.xiaomi.glgm.R;
import com.raltarel.widget.swipe.SwipeControlViewPager;
import com.xiaomi.glgm.MainActivity;
import com.xiaomi.glgm.base.fragment.BaseFragment;
import com.xiaomi.glgm.base.http.beans.RefBase;
import com.xiaomi.glgm.message.ui.MessagePagerActivity;
import com.xiaomi.glgm.search.ui.SearchActivity;
import com.xiaomi.glgm.videostream.ui.VideoStreamFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.lucode.hackware.magicindicator.MagicIndicator;

import unnamed.ActivityUtils;
import unnamed.AdapterCallback;
import unnamed.Analytics;
import io.reactivex.subjects.BehaviorSubject;
import unnamed.CategoryFragment;
import unnamed.CountFormatter;
import io.reactivex.disposables.Disposable;
import unnamed.RefEventTracker;
import unnamed.ExposureHelper;
import unnamed.GameInfo;
import unnamed.IndicatorHelper;
import unnamed.IndicatorNavigator;
import unnamed.LoadingListener;
import unnamed.MessageTabView;
import unnamed.PageInfo;
import unnamed.PageNameHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.ScrollUtils;
import unnamed.SearchTracker;
import unnamed.TabPagerAdapter;
import unnamed.TabTracker;
import unnamed.ViewUtils;

/**
 * Home screen pager. Page order is an optional video tab, then family, featured, rank and
 * category; the index fields stay 0 until updateTabIndices runs for the loaded content.
 */
public class HomePagerFragment extends BaseFragment implements AdapterCallback, LoadingListener {

    /**
     * This is never reassigned, so the video tab is always page 0 when present. Without video,
     * page 0 is family, which is why the page listener checks videoIndex only when videoAvailable
     * is true.
     */
    public int videoIndex = 0;
    public int familyIndex;
    public int categoryIndex;
    public int featuredIndex;
    public int rankIndex;
    public VideoStreamFragment videoFragment;
    public FeatureFragment familyFragment;
    public CategoryFragment categoryFragment;
    public FeatureFragment featuredFragment;
    public MultiRankFragment rankFragment;
    @BindView(R.id.viewpager) public SwipeControlViewPager mViewPager;
    @BindView(R.id.indicator) public MagicIndicator mIndicator;
    @BindView(R.id.unread_number) public TextView mNotificationText;
    @BindView(R.id.very_first_loading_scene) public View veryFirstLoadingScene;
    @BindView(R.id.search_not_ft_list_view) public View errorPageScene;

    /**
     * When the tabs are built, this value becomes the loading flag of both the family and featured
     * fragments. The next hidden-state change clears it.
     */
    public boolean featuredRefreshPending = false;
    public long lastTapTime = 0;

    public List<Fragment> fragments = new ArrayList<>();
    public boolean viewCreated = false;
    public BehaviorSubject<Boolean> viewCreatedSubject = BehaviorSubject.create();
    /**
     * Holds the first unread count that was shown. While it is nonzero, later counts are ignored.
     * A count of 0 leaves it at 0, so it blocks nothing.
     */
    public int pendingNotificationId = 0;
    public Set<Disposable> pendingSubscriptions;

    @Override
    public int getLayoutRes() {
        return 2131427433;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so that runWhenViewCreated can register subscriptions before the
        // view exists. All of them are disposed in onDestroy.
        pendingSubscriptions = new HashSet<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityUtils.dispose(pendingSubscriptions);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Either direction of the hidden change turns featured loading off, and it does so once
        // per pending request.
        if (featuredRefreshPending) {
            featuredRefreshPending = false;
            if (featuredFragment != null) {
                featuredFragment.setLoadingEnabled(false);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag is set before the subject is touched, so from here on runWhenViewCreated runs
        // work directly.
        viewCreated = true;
        viewCreatedSubject.onNext(true);
    }

    @Override
    public boolean isScrolledToTop() {
        int currentIndex = mViewPager.getCurrentItem();
        if (currentIndex == categoryIndex) {
            return ScrollUtils.scrollToTop(categoryFragment);
        } else if (currentIndex == familyIndex) {
            return ScrollUtils.scrollToTop(familyFragment);
        } else if (currentIndex == featuredIndex) {
            return ScrollUtils.scrollToTop(featuredFragment);
        } else if (currentIndex == rankIndex) {
            return ScrollUtils.scrollToTop(rankFragment);
        } else { // videoIndex
            return ScrollUtils.scrollToTop(videoFragment);
        }
    }

    /**
     * Two taps less than 500 ms apart scroll the current tab to the top. The first tap compares
     * against 0, so it never counts. lastTapTime moves on every tap, so a third quick tap fires
     * again.
     */
    public void onDoubleTapTab() {
        long currentTapTime = System.currentTimeMillis();
        long doubleTapInterval = currentTapTime - lastTapTime;
        lastTapTime = currentTapTime;
        if (doubleTapInterval < 500L) {
            isScrolledToTop();
        }
    }

    public void loadEmptyContent() {
        // Two null drawables mean no video tab: four pages, with featured at 1.
        loadContent(new Pair<>((Drawable)null, (Drawable)null));
    }

    public void loadContent(final Pair<Drawable, Drawable> drawables) {
        postApplyContent(drawables, null, null);
    }

    public void loadContentWithInfo(Pair<Drawable, Drawable> drawables, PageInfo info) {
        // info must not be null.
        postApplyContent(drawables, info.getGameInfo(), PageNameHelper.getPageName(context, info));
    }

    public void postApplyContent(final Pair<Drawable, Drawable> drawables, final GameInfo video,
                                 final String pageName) {
        // Waits until the view exists. If the fragment is not added, the work is dropped rather
        // than queued.
        runWhenViewCreated(() -> applyContent(drawables, video, pageName));
    }

    public final void applyContent(final Pair<Drawable, Drawable> drawables, final GameInfo video,
                                   final String pageName) {
        hideLoadingScenes();

        // The video tab needs both drawables. If either one is null, there is no video tab.
        boolean videoAvailable = drawables.first != null && drawables.second != null;
        // Indices must be set before setupTabs and setupIndicator, because both read them.
        updateTabIndices(videoAvailable);

        setupTabs(videoAvailable, video, pageName);
        setupIndicator(pageName, drawables.first, drawables.second);

        // with the video tab present, open the featured tab and keep its neighbours loaded
        if (videoAvailable) {
            mViewPager.setCurrentItem(featuredIndex);
            // With featured at 2 and a limit of 2, pages 0 to 4 all stay alive.
            mViewPager.setOffscreenPageLimit(2);
        }
    }

    /**
     * With video: video 0, family 1, featured 2, rank 3, category 4. Without video: family 0,
     * featured 1, rank 2, category 3. These must match the order in which setupTabs adds
     * fragments.
     */
    public final void updateTabIndices(boolean videoAvailable) {
        familyIndex = videoAvailable ? 1 : 0;
        categoryIndex = videoAvailable ? 4 : 3;
        featuredIndex = videoAvailable ? 2 : 1;
        rankIndex = videoAvailable ? 3 : 2;
    }

    public final void hideLoadingScenes() {
        ViewUtils.hide(veryFirstLoadingScene);
        ViewUtils.hide(errorPageScene);
    }

    public void showErrorScene() {
        ViewUtils.hide(veryFirstLoadingScene);
        ViewUtils.show(errorPageScene);
    }

    @OnClick({R.id.search_button, R.id.give_feedback, R.id.message})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_button:
            // give_feedback behaves exactly like the search button.
            case R.id.give_feedback: {
                RefEventTracker.trackClick(getRefBase(), "search_title");
                SearchActivity.Companion.start(context, "type_game",
                    new RefBase("games_search", null));
                SearchTracker.trackSearchEntry();
                break;
            }
            case R.id.message: {
                RefEventTracker.trackClick(getRefBase(), "message");
                MessagePagerActivity.start(getActivity());
                // hide message notification immediately
                if (activity != null) {
                    ((MainActivity)activity).clearBadgeCount();
                } else {
                    // With no activity, the badge is cleared here instead. See
                    // updateNotificationBadge for what that covers.
                    updateNotificationBadge();
                }
                // The initial value of -1 is reported as having no unread messages.
                if (unreadCount > 0) {
                    Analytics.trackMessageClick("1");
                } else {
                    Analytics.trackMessageClick("0");
                }
                break;
            }
        }
    }

    public int unreadCount = -1;

    public void showNotification(int unreadCount) {
        // only the first count is shown until the badge is cleared
        if (pendingNotificationId == 0) {
            // The unreadCount parameter shadows the field of the same name, so the field is not
            // changed here.
            pendingNotificationId = unreadCount;
            runWhenViewCreated(() -> {
                mNotificationText.setText(CountFormatter.format(context, unreadCount));
                ViewUtils.show(mNotificationText);
            });
        }
    }

    public void updateNotificationBadge() {
        // Once the view exists, this only hides the badge and leaves pendingNotificationId as it
        // was. Before that, it only resets the pending id.
        if (viewCreated) {
            ViewUtils.hide(mNotificationText);
        } else { // else reset pending status
            pendingNotificationId = 0;
        }
    }

    public int retryCount = 0;

    public void selectFamilyTab() {
        // retryCount is shared by all three schedule methods. Starting any one of them resets the
        // budget for a chain already in flight.
        retryCount = 0;
        scheduleTabRetry();
    }

    /**
     * Jumps to featured only if the adapter already has that page. Otherwise it does nothing.
     */
    public void clampCurrentItem() {
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            int tabCount = mViewPager.getAdapter().getCount();
            if (tabCount > featuredIndex) {
                mViewPager.setCurrentItem(featuredIndex);
            }
        }
    }

    public void selectCategoryReset(String categoryId, String tabName) {
        retryCount = 0;
        scheduleCategorySelect(categoryId, tabName);
    }

    @Override
    public void refreshFeatured() {
        ExposureHelper.refresh(featuredFragment);
    }

    public void setFeaturedRefreshPending(boolean featuredRefreshPending) {
        this.featuredRefreshPending = featuredRefreshPending;
        if (featuredFragment != null) {
            featuredFragment.setLoadingEnabled(featuredRefreshPending);
        }
    }

    public void selectRankTabReset(String rankName) {
        retryCount = 0;
        scheduleRankSelect(rankName);
    }

    // retries while the pager adapter is not ready yet, at most a few times
    public final void scheduleCategorySelect(final String categoryId, final String tabName) {
        // Starting from 0, this allows six posts 1000 ms apart, about 6 seconds, before giving up
        // without notice.
        if (retryCount > 5) {
            return;
        }
        retryCount++;
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mViewPager != null && mViewPager.getAdapter() != null &&
                    mViewPager.getAdapter().getCount() > categoryIndex) {
                    // The category is picked inside its fragment before the pager switches to that
                    // page.
                    categoryFragment.selectCategory(categoryId, tabName);
                    mViewPager.setCurrentItem(categoryIndex);
                } else {
                    scheduleCategorySelect(categoryId, tabName);
                }
            }
        }, 1000);
    }

    public final void scheduleRankSelect(final String rankName) {
        if (retryCount > 5) {
            return;
        }
        retryCount++;
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mViewPager != null && mViewPager.getAdapter() != null &&
                    mViewPager.getAdapter().getCount() > rankIndex) {
                    rankFragment.selectTabByName(rankName);
                    mViewPager.setCurrentItem(rankIndex);
                } else {
                    scheduleRankSelect(rankName);
                }
            }
        }, 1000);
    }

    public final void scheduleTabRetry() {
        if (retryCount > 5) {
            return;
        }
        retryCount++;
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This waits for the rank page to exist. The family page is always at a lower
                // index, so it exists by then too.
                if (mViewPager != null && mViewPager.getAdapter() != null &&
                    mViewPager.getAdapter().getCount() > rankIndex) {
                    mViewPager.setCurrentItem(familyIndex);
                } else {
                    scheduleTabRetry();
                }
            }
        }, 1000);
    }

    // runs now if the view exists, otherwise once onViewCreated has signalled
    public final void runWhenViewCreated(final Runnable runnable) {
        // If the fragment is not added, the runnable is discarded, not deferred.
        if (!isAdded()) {
            return;
        }
        if (viewCreated) {
            runnable.run();
        } else {
            Disposable disposable = viewCreatedSubject
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((v) -> runnable.run());
            // Kept so that onDestroy can dispose it if the view never gets created.
            pendingSubscriptions.add(disposable);
        }
    }

    public final void setupTabs(final boolean videoAvailable, final GameInfo video,
                                final String pageName) {
        // The add order fixes page positions and must agree with updateTabIndices.
        if (videoAvailable) {
            videoFragment = new VideoStreamFragment();
            videoFragment.setRefBase(new RefBase("games_video", null));
            videoFragment.setParentPager(mViewPager);
            videoFragment.setGameInfo(video);
            fragments.add(videoFragment);
        }

        // setup family tab
        familyFragment = new FeatureFragment();
        familyFragment.setRefBase(new RefBase("games_family", null));
        Bundle familyArgs = new Bundle();
        familyArgs.putString("featureType", "featureTypeFamily");
        familyFragment.setArguments(familyArgs);
        // Family and featured both start with the current pending-refresh flag.
        familyFragment.setLoadingEnabled(featuredRefreshPending);
        familyFragment.setParentPager(mViewPager);

        // setup other tabs
        categoryFragment = new CategoryFragment();
        categoryFragment.setRefBase(new RefBase("games_category", null));
        featuredFragment = new FeatureFragment();
        featuredFragment.setRefBase(new RefBase("games_featured", null));
        featuredFragment.setLoadingEnabled(featuredRefreshPending);
        featuredFragment.setParentPager(mViewPager);
        rankFragment = new MultiRankFragment();
        rankFragment.setRefBase(new RefBase("games_rankings_Russia", null));
        fragments.add(familyFragment);
        fragments.add(featuredFragment);
        fragments.add(rankFragment);
        fragments.add(categoryFragment);

        mViewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments));
        // For each position received, every tab is told whether it sits there. The video fragment
        // exists only with video, hence the guard. A page view is tracked only while this fragment
        // is not hidden.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (videoAvailable) {
                    if (position == videoIndex) {
                        TabTracker.trackClick(pageName, "tab_top");
                    }
                    videoFragment.onVisibilityChanged(position == videoIndex);
                }
                familyFragment.onVisibilityChanged(position == familyIndex);
                categoryFragment.onVisibilityChanged(position == categoryIndex);
                featuredFragment.onVisibilityChanged(position == featuredIndex);
                rankFragment.setPageSelected(position == rankIndex);
                // Assumes that every page fragment is a MessageTabView.
                setCurrentTab((MessageTabView)fragments.get(position));
                if (!isPageHidden()) {
                    RefEventTracker.trackPage(getRefBase());
                }
            }
        });
        // Jumps to featured without animation. After 300 ms featured is marked visible, unless the
        // activity has been destroyed by then.
        mViewPager.setCurrentItem(featuredIndex, false);
        ScheduledExecutorUtils.postDelayed(() -> {
            // skip if the activity is already gone
            if (!ActivityUtils.isInvalid(getActivity())) {
                featuredFragment.onVisibilityChanged(true);
            }
        }, 300L);
        setCurrentTab((MessageTabView) featuredFragment);
    }

    public final void setupIndicator(final String pageName, final Drawable video, final Drawable videoUrl) {
        if (isViewInvalid()) {
            return;
        }
        // Tab titles are read in page order and must line up with the page positions above.
        List titles = Arrays.asList(getStringArray(2130903046));
        int width = getDimensionPixelSize(2131165486);
        IndicatorNavigator navigator = IndicatorHelper.createNavigator(titles, mViewPager, width);
        navigator.attachFragment(this);
        // The icon goes on page 0. Both drawables are null when there is no video tab.
        navigator.setIconTab(videoIndex, video, videoUrl);
        IndicatorHelper.bind(getActivity(), mIndicator, navigator, mViewPager);
        // show featured tab by default
        mIndicator.onPageSelected(featuredIndex);

        // Exposure is tracked only when the video drawable exists and the page name is not empty.
        if (video != null && CountFormatter.isNotEmpty(pageName)) {
            TabTracker.trackExposure(pageName, "tab_top");
        }

        // Tracking uses the pager's current item when the click is handled. Page 0 with video has
        // no event here.
        navigator.setOnTabClickListener(v -> {
            if (mViewPager.getCurrentItem() == featuredIndex) {
                RefEventTracker.trackClick(getRefBase(), "tab_featured");
            } else if (mViewPager.getCurrentItem() == rankIndex) {
                RefEventTracker.trackClick(getRefBase(), "tab_rankings");
            } else if (mViewPager.getCurrentItem() == categoryIndex) {
                RefEventTracker.trackClick(getRefBase(), "tab_category");
            } else if (mViewPager.getCurrentItem() == familyIndex) {
                RefEventTracker.trackClick(getRefBase(), "tab_family");
            }
        });
    }
}
