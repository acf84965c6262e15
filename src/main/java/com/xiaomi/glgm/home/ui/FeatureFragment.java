/*
 * Shows a pull-to-refresh, paged list of recommendation items, optionally narrowed by the
 * category, zone, game and feature-type arguments. Loading is lazy: onCreate subscribes to
 * dataReadySubject, and each visible signal from onVisibilityChanged runs reload once the view
 * exists, gated by viewCreatedSubject. reload builds a new presenter in loadData and then rebuilds
 * the adapter and list wiring in initView. The presenter answers through onRecommendLoaded or
 * onLoadError with mode 0 for the first page and 1 for the next page, and results are pruned by
 * filterInstalledGames, removeExcludedTypes and splitRemovable before being set or appended.
 * Registered banners follow pause, resume and destroy, and every subscription lives in one
 * CompositeDisposable that is disposed on detach.
 */
package com.xiaomi.glgm.home.ui;

import unnamed.ImageLoader;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltarel.widget.recyclerView.BaseLinearLayoutManager;
import com.raltarel.widget.swipe.SwipyRefreshLayout;
import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.fragment.BaseFragment;
import com.xiaomi.glgm.base.http.ListDataWithFlag;
import com.xiaomi.glgm.base.http.beans.FilterInstalledInfo;
import com.xiaomi.glgm.base.http.beans.NewUserTaskInfo;
import com.xiaomi.glgm.base.view.BaseRecyclerView;
import com.xiaomi.glgm.base.view.banner.Banner;
import com.xiaomi.glgm.forum.ui.PostDetailActivity;
import com.xiaomi.glgm.home.adapter.FeatureAdapter;
import com.xiaomi.glgm.home.model.Recommend;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityUtils;
import unnamed.AdapterCallback;
import unnamed.AdapterRefresher;
import unnamed.Analytics;
import unnamed.LoadMoreView;
import unnamed.CollectionUtils;
import unnamed.ConnectivityEvent;
import unnamed.LoadMoreView;
import io.reactivex.disposables.CompositeDisposable;
import unnamed.EventTracker;
import unnamed.RefEventTracker;
import unnamed.ExposureHelper;
import unnamed.FeatureHeaderSource;
import unnamed.FeaturePresenter;
import unnamed.FeaturePresenterImpl;
import unnamed.FeatureView;
import unnamed.ForumCallback;
import unnamed.ForumListener;
import unnamed.GameLoadMoreView;
import kotlin.Pair;
import io.reactivex.subjects.BehaviorSubject;
import unnamed.NetworkUtils;
import unnamed.PackageFilter;
import unnamed.PageStatsListener;
import unnamed.RecyclerViewUtils;
import unnamed.ScrollListener;
import io.reactivex.disposables.Disposable;
import unnamed.TaskStore;
import unnamed.ToastHelper;
import kotlin.Triple;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.ViewUtils;

public class FeatureFragment extends BaseFragment implements FeatureView,
        SwipyRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,
        ForumCallback, AdapterCallback, PageStatsListener {

    /**
     * These four filters are read from the arguments in onCreate; when all of them are null or
     * empty, hasNoFilters is true and the unfiltered feed gets its extra footer, toasts and
     * tracking.
     */
    public String categoryId;

    public String zoneId;

    public String gameId;

    public String featureType;

    @BindView(R.id.recycler_view)
    public BaseRecyclerView mRecyclerView;
    @BindView(R.id.swipyRefreshLayout)
    public SwipyRefreshLayout mSwipyRefreshLayout;

    @BindView(R.id.frame_container)
    public ViewGroup frameContainer;

    public FeaturePresenter presenter;
    public FeatureAdapter adapter;
    public ForumListener callback;

    public CompositeDisposable disposables;

    /**
     * Becomes true only after a first-page result that equals the data already shown; from then
     * on, another unchanged refresh of the unfiltered feed shows a toast.
     */
    public boolean firstLoadDone = false;
    /**
     * Passed into each new FeatureAdapter by initView; it is updated by setLoadingEnabled and
     * cleared on every onStop after the first.
     */
    public boolean visibleToUser = false;

    /**
     * The flag covers callers that run after onViewCreated; the BehaviorSubject replays its latest
     * value, so a deferred action subscribed after the emission still runs.
     */
    public boolean viewCreated = false;
    public BehaviorSubject<Boolean> viewCreatedSubject = BehaviorSubject.create();
    public BehaviorSubject<Boolean> dataReadySubject = BehaviorSubject.create();
    public List<Banner> banners;
    /**
     * The first onStop only sets this flag; later stops disable the adapter.
     */
    public boolean wasStopped = false;

    public boolean refreshEnabled = true;

    /**
     * The decoration and both scroll listeners are kept so that initView can remove the previous
     * ones before adding new ones, since reload calls initView again and offsets and listeners
     * would otherwise pile up.
     */
    private RecyclerView.ItemDecoration itemDecoration;
    private RecyclerView.OnScrollListener scrollListener;
    private RecyclerView.OnScrollListener stateListener;

    public final void stopRefreshing() {
        mSwipyRefreshLayout.setRefreshing(false);
    }

    /**
     * Builds a fresh adapter on each call, so presenter must already be set and disposables must
     * already exist from onCreate.
     */
    public final void initView() {
        BaseLinearLayoutManager layoutManager =
            new BaseLinearLayoutManager(getActivity());
        mRecyclerView.setExposedSiteStr("es_home");
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no data; rows arrive through onRecommendLoaded.
        adapter = new FeatureAdapter(this, null, presenter, callback, visibleToUser);

        adapter.setOnLoadMoreListener(this, mRecyclerView);
        LoadMoreView loadMoreView;
        if (hasNoFilters()) {
            loadMoreView = new GameLoadMoreView();
        } else {
            loadMoreView = new LoadMoreView();
        }
        // Tapping the failed footer puts it back into loading, which requests the next page again.
        loadMoreView.setOnLoadFailClickListener(v -> adapter.notifyLoadMoreToLoading());
        if (hasNoFilters()) {
            loadMoreView.setOnLoadEndClickListener(v -> {
                RefEventTracker.trackClick(getRefBase(), "bottom_more_game");
                RefEventTracker.trackEvent("recommend");
                ToastHelper.show(v.getContext(),
                        v.getContext().getResources().getString(2131624118));
            });
        }
        adapter.setLoadMoreView(loadMoreView);
        // Following BaseQuickAdapter, load more fires when the list comes within five items of its
        // end, before the user reaches the footer.
        adapter.setPreLoadNumber(5);
        // A failed header request is shown as a hidden header
        disposables.add(FeatureHeaderSource.observe(context).subscribe(this::showHeader,
                error -> showHeader(new Pair<>(false, new Triple<>("", "", "")))));
        mRecyclerView.setAdapter(adapter);

        TypedValue typedValue = new TypedValue();
        // The top offset comes from the theme attribute, so it can differ between themes.
        getContext().getTheme().resolveAttribute(R.attr.feed_top_offset, typedValue, true);
        int topOffset = getResources().getDimensionPixelSize(typedValue.resourceId);
        int itemOffset = getResources().getDimensionPixelSize(2131165389);
        if (itemDecoration != null) {
            mRecyclerView.removeItemDecoration(itemDecoration);
        }
        itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // With five items, position 0 gets the themed top offset, positions 1 to 3 get
                // itemOffset, and position 4, the last, gets no top offset.
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = topOffset;
                } else if (parent.getChildLayoutPosition(view) != parent.getAdapter().getItemCount() - 1) {
                    outRect.top = itemOffset;
                }
            }
        };
        mRecyclerView.addItemDecoration(itemDecoration);
        // Applies a value that setRefreshEnabled may have stored before the layout was bound.
        mSwipyRefreshLayout.setEnabled(refreshEnabled);
        mSwipyRefreshLayout.setOnRefreshListener(this);
        mSwipyRefreshLayout.setColorSchemeResources(2131099720);
        // The two listeners are always created together, so checking one is enough to remove both.
        if (scrollListener != null) {
            mRecyclerView.removeOnScrollListener(scrollListener);
            mRecyclerView.removeOnScrollListener(stateListener);
        }
        scrollListener = new ScrollListener(adapter);
        mRecyclerView.addOnScrollListener(scrollListener);
        stateListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Idle resumes the adapter and dragging pauses it; settling calls onViewReady and
                // then falls into the empty default.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        getAdapter(FeatureFragment.this).resume();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        getAdapter(FeatureFragment.this).pause();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        getAdapter(FeatureFragment.this).onViewReady();
                    default:
                }
            }
        };
        mRecyclerView.addOnScrollListener(stateListener);
        AdapterRefresher.attach(mRecyclerView);
    }

    /**
     * Static accessor used by the anonymous scroll listener to reach the current adapter.
     */
    public static FeatureAdapter getAdapter(FeatureFragment fragment) {
        return fragment.adapter;
    }

    public final boolean hasNoFilters() {
        return TextUtils.isEmpty(categoryId) && TextUtils.isEmpty(zoneId)
                && TextUtils.isEmpty(gameId) && TextUtils.isEmpty(featureType);
    }

    /**
     * Null entries are skipped; the list itself stays in place.
     */
    public final void releaseBanners() {
        if (banners != null && banners.size() > 0) {
            for (Banner banner : banners) {
                if (banner != null) {
                    banner.release();
                }
            }
        }
    }

    /**
     * The order matters: loadData sets the presenter that initView hands to the new adapter.
     */
    public final void reload() {
        loadData();
        initView();
    }

    /**
     * Creates a new presenter on every call and sets state 0; onRecommendLoaded later sets state
     * 1, and onLoadError sets 1 or 3.
     */
    public final void loadData() {
        presenter = new FeaturePresenterImpl(getComponents(), this,
                categoryId, zoneId, gameId, featureType);
        presenter.start();
        showState(0);
    }

    public final void resumeBanners() {
        if (banners != null && banners.size() > 0) {
            for (Banner banner : banners) {
                if (banner != null) {
                    banner.startAutoPlay();
                }
            }
        }
    }

    public final void pauseBanners() {
        if (banners != null && banners.size() > 0) {
            for (Banner banner : banners) {
                if (banner != null) {
                    banner.stopAutoPlay();
                }
            }
        }
    }

    @Override
    public boolean isLazyLoad() {
        return true;
    }

    @Override
    public boolean isCacheEnabled() {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return 2131427415;
    }

    @Override
    public void onLoadMoreEnd() {
        if (hasNoFilters()) {
            showToast(2131624139);
        }
        getComponents().post(() -> adapter.loadMoreEnd());
    }

    @Override
    public void dispose() {
        if (presenter instanceof FeaturePresenterImpl) {
            ((FeaturePresenterImpl) presenter).dispose();
        }
    }

    /**
     * The flag is stored even when there is no adapter yet, so the next initView passes it on.
     */
    public void setLoadingEnabled(boolean enabled) {
        this.visibleToUser = enabled;
        if (adapter != null) {
            adapter.setEnabled(enabled);
        }
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onRetry() {
        super.onRetry();
        loadData();
    }

    @Override
    public void scrollToTop() {
        RecyclerViewUtils.scrollToTop(mRecyclerView, 4);
    }

    @Override
    public boolean isLoadingShown() {
        return RecyclerViewUtils.isLoadingFooterShown(mRecyclerView);
    }

    @Override
    public void onConnectivityChanged(ConnectivityEvent.Event event) {
        // The adapter hears every change; a refresh is only scheduled on reconnect, and it waits
        // until the view exists.
        if (adapter != null) {
            adapter.onReload(event);
        }
        if (!event.isConnected()) {
            return;
        }
        runWhenViewReady(() -> AdapterRefresher.refresh(adapter, this::onRetry));
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Becoming visible pushes true into dataReadySubject, whose subscription in onCreate
        // reloads the page; becoming hidden reports exposure for what the adapter showed.
        if (visible) {
            dataReadySubject.onNext(true);
        } else {
            ExposureHelper.reportExposure(adapter);
        }
    }

    public final void runWhenViewReady(Runnable runnable) {
        // Nothing runs while the fragment is not added. Otherwise the action runs at once, or once
        // after the first viewCreatedSubject emission, and keeping the subscription in disposables
        // lets a detach cancel a pending run.
        if (!isAdded()) {
            return;
        }

        if (viewCreated) {
            runnable.run();
        } else {
            // Defer until onViewCreated has emitted
            Disposable disposable = viewCreatedSubject.take(1)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(it -> runnable.run());
            disposables.add(disposable);
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
        // The layout is null before binding; initView applies the stored value later.
        if (mSwipyRefreshLayout != null) {
            mSwipyRefreshLayout.setEnabled(enabled);
        }
    }

    @Override
    public void onRefresh(int direction) {
        // 0 reloads the first page, 1 requests the next one
        switch (direction) {
            case 0:
                // Without a network connection a pull-down only stops the spinner instead of
                // requesting data; any other direction also just stops it.
                if (NetworkUtils.isConnected(context)) {
                    presenter.loadPage(0);
                    Analytics.trackPage("recommend");
                } else {
                    stopRefreshing();
                }
                break;
            case 1:
                presenter.loadPage(1);
                break;
            default:
                stopRefreshing();
        }
    }

    @Override
    public void onLoadError(int loadingMode) {
        stopRefreshing();
        // With no data at all, state 3 is shown here and in the parent fragment; with data, the
        // list stays (state 1), the toast appears only while connected, and a failed next-page
        // load (mode 1) switches the footer to its retry state.
        if (adapter == null || !CollectionUtils.isNotEmpty(adapter.getData())) {
            showState(3);
            if (findParentFragment() != null) {
                findParentFragment().setState(3);
            }
        } else {
            showState(1);
            if (NetworkUtils.isConnected(context)) {
                showToast(2131624129);
            }
            if (loadingMode == 1) {
                adapter.loadMoreFail();
            }
        }
    }

    @Override
    public void notifyAdapterChanged() {
        ExposureHelper.reportExposure(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (adapter != null) {
            // Comment results from the post detail screen are passed to the adapter's post
            // callbacks; before initView there is no adapter and nothing is handled.
            PostDetailActivity.handleCommentResult(requestCode, resultCode, data, adapter.getPostVolatileCallbacks());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, all four filters stay null and the feed is unfiltered.
        if (getArguments() != null) {
            categoryId = getArguments().getString("categoryId");
            zoneId = getArguments().getString("zoneId");
            gameId = getArguments().getString("gameId");
            featureType = getArguments().getString("featureType");
        }
        // Created here, before initView and runWhenViewReady add subscriptions to it.
        disposables = new CompositeDisposable();
        // Every true emission reloads, so each time the page becomes visible the presenter and the
        // adapter are rebuilt.
        disposables.add(dataReadySubject
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> runWhenViewReady(() -> reload())));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseBanners();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Subscriptions are disposed on detach, not when the view is destroyed.
        ActivityUtils.dispose(disposables);
    }

    @Override
    public void onLoadMoreRequested() {
        presenter.loadPage(1);
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseBanners();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeBanners();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The first stop only sets wasStopped; from the second stop on, the page counts as not
        // visible and the adapter is disabled.
        if (wasStopped) {
            visibleToUser = false;
            if (adapter != null) {
                adapter.setEnabled(false);
            }
        } else {
            wasStopped = true;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag is set before the emission, so actions released by it and later direct calls
        // agree; the shown code never resets it.
        viewCreated = true;
        viewCreatedSubject.onNext(true);
    }

    public List<Recommend> filterInstalledGames(List<Recommend> recommends) {
        // The list is changed in place and returned; a null or empty input comes back unchanged.
        if (CollectionUtils.isEmpty(recommends)) {
            return recommends;
        }
        for (Recommend recommend : recommends) {
            if (recommend == null) {
                continue;
            }
            FilterInstalledInfo filterInfo =  recommend.getFilterInstalledInfo();
            // Games and forums are filtered only for entries whose filter info asks for it.
            if (filterInfo != null && filterInfo.getNeedFilterInstalled()) {
                recommend.setGames(PackageFilter.getInstance().filter(recommend.getGames(), filterInfo));
                recommend.setForums(PackageFilter.getInstance().filter(recommend.getForums(), filterInfo));
            }
        }
        return recommends;
    }

    public void addBanner(Banner banner) {
        if (banners == null) {
            banners = new ArrayList<>();
        }
        banners.add(banner);
    }

    // Types 1, 6, 9 and 10 are not kept at the top level of the list
    public final void removeExcludedTypes(List<Recommend> recommends) {
        // After a removal, the index steps back so that the element shifted into place is checked
        // too; for types [1, 6, 3], index 0 removes 1, then 6, and the count drops to 1, so 3
        // stays.
        int count = recommends.size();
        for (int i = 0; i < count; i++) {
            int recommendType = recommends.get(i).getRecommendType();
            if (recommendType == 1
                    || recommendType == 6
                    || recommendType == 9
                    || recommendType == 10) {
                recommends.remove(i);
                count--;
                i--;
            }
        }
    }

    public final void showHeader(Pair<Boolean, Triple<String, String, String>> headerData) {
        // A false flag adds nothing, which is also how the error path in initView hides the
        // header.
        if (!headerData.getFirst()) {
            return;
        }

        // The triple carries the image URL, the title and the jump URL, in that order.
        String imageUrl = headerData.getSecond().getFirst();
        String title = headerData.getSecond().getSecond();
        String jumpUrl = headerData.getSecond().getThird();

        View headerView = View.inflate(getContext(), 2131427497, null);
        View coverView = headerView.findViewById(R.id.cover);

        ViewUtils.runAfterLayout(coverView, () -> {
            // The cover height follows its laid-out width: a width of 1080 pixels gives 418 after
            // truncation.
            int targetHeight = (int) (coverView.getWidth() * 0.3877f);
            ViewGroup.LayoutParams params = coverView.getLayoutParams();
            params.height = targetHeight;
            coverView.setLayoutParams(params);
        });

        ImageLoader.loadImage(getContext(),
                imageUrl,
                (ImageView) headerView.findViewById(R.id.cover_img),
                2131231020);

        ViewUtils.setOnClickListener((view -> {
            // Clicks are ignored when the host activity is no longer valid.
            if (ActivityUtils.isInvalid(getActivity())) {
                return;
            }
            BannerActivity.Companion.start(getActivity(), jumpUrl, title);
            Analytics.trackClick();
        }),
                headerView.findViewById(R.id.cover_img));
        adapter.addHeaderView(headerView);
    }

    public void setCallback(ForumListener callback) {
        this.callback = callback;
    }

    @Override
    public void onRecommendLoaded(int loadingType, ListDataWithFlag<Recommend> listData) {
        showState(1);
        stopRefreshing();

        List<Recommend> recommends = listData.getList();
        recommends = filterInstalledGames(recommends);
        // Removable items are collected first and removed in one step afterwards, because
        // splitRemovable iterates over the same list.
        ArrayList<Recommend> removableItems = new ArrayList<>();
        removeExcludedTypes(recommends);
        splitRemovable(recommends, removableItems);
        if (CollectionUtils.isNotEmpty(removableItems)) {
            recommends.removeAll(removableItems);
        }
        if (loadingType == 0) {
            // A first page that equals the current data does not reset the adapter, which keeps
            // scroll position and exposure state.
            boolean isDataChanged = recommends != null
                    && !CollectionUtils.isSame(adapter.getData(), recommends);
            if (isDataChanged) {
                adapter.setNewData(recommends);
                mRecyclerView.markPendingExposure();
            } else {
                // The first unchanged first page only sets firstLoadDone; later unchanged
                // refreshes of the unfiltered feed show one toast for an empty list and another
                // otherwise.
                if (firstLoadDone && hasNoFilters()) {
                    boolean isEmpty = CollectionUtils.isEmpty(recommends);
                    showToast(isEmpty ? 2131624139 : 2131623975);
                }
                firstLoadDone = true;
            }
        } else {
            // Following pages are appended only when they are not empty, but the footer is always
            // marked complete.
            if (CollectionUtils.isNotEmpty(recommends)) {
                adapter.addData(recommends);
            }
            adapter.loadMoreComplete();
        }
    }

    // Collects items that cannot be shown: types above 18, forum lists left without
    // entries of type 1 or 6, and new-user tasks that are closed or used up
    public final void splitRemovable(List<Recommend> recommends, List<Recommend> removableItems) {
        if (CollectionUtils.isNotEmpty(recommends)) {
            for (Recommend recommend : recommends) {
                if (recommend.getRecommendType() > Recommend.TYPE_MAX_VALUE) {
                    removableItems.add(recommend);
                    continue;
                }
                // The forum list of a type-10 item is pruned in place to entries of type 1 or 6;
                // if none remain or the list is null, the whole item is removed.
                if (recommend.getRecommendType() == 10) {
                    List<Recommend> recommendForums= recommend.getForums();
                    List<Recommend> removeForumsOrTags = new ArrayList<>();
                    if (recommendForums != null) {
                        if (recommendForums.size() > 0) {
                            for (Recommend recommendForum : recommendForums) {
                                boolean isFourhotfourmItem = recommendForum.getRecommendType() == 6
                                        ? true : false;
                                boolean isTag = recommendForum.getRecommendType() == 1
                                        ? true : false;
                                if (!isTag && !isFourhotfourmItem) {
                                    removeForumsOrTags.add(recommendForum);
                                }
                            }
                            if (CollectionUtils.isNotEmpty(removeForumsOrTags)) {
                                recommendForums.removeAll(removeForumsOrTags);
                            }
                        }
                    }
                    if (CollectionUtils.isEmpty(recommendForums)) {
                        removableItems.add(recommend);
                    }
                } else if (recommend.getRecommendType() == 18) {
                    // Once the task store reports completion, task items are kept whatever their
                    // own info says.
                    if (TaskStore.getInstance().isCompleted()) {
                        continue;
                    }
                    NewUserTaskInfo task = recommend.getNewUserTaskInfo();
                    // For example, an open activity with 0 lottery draws left is removed, as is an
                    // item with no task info.
                    if (task == null || !task.getActivityIsOpen() || task.getActivityLotteryRemainCnt() <= 0) {
                        removableItems.add(recommend);
                    }
                }
            }
        }
    }
}
