/*
 * Shows one game ranking list, chosen by type and categoryId, with pull-to-refresh and paged
 * load-more. Setup is lazy: onCreate subscribes to visibleSubject, and each true emission reaches
 * whenViewCreated, which runs loadData and initViews unless this adapter is already attached.
 * Presenter results arrive through showData, showLoadError and showLoadMoreEnd, which also wait
 * for the view. appendData keeps every accepted game in apps while the adapter holds what is
 * shown, so filterInstalled can insert or remove installed games by index. onDetach passes the
 * subscriptions to ActivityUtils.dispose and disposes the presenter.
 */
package com.xiaomi.glgm.rank.ui;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltarel.widget.swipe.SwipyRefreshLayout;
import com.xiaomi.glgm.base.fragment.BaseFragment;
import com.xiaomi.glgm.base.http.ListDataWithFlag;
import com.xiaomi.glgm.base.view.BaseRecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ActivityUtils;
import unnamed.AdapterRefresher;
import unnamed.Analytics;
import unnamed.CollectionUtils;
import unnamed.ConnectivityEvent;
import unnamed.LoadMoreView;
import unnamed.EventTracker;
import unnamed.RefEventTracker;
import unnamed.ForumCallback;
import unnamed.GameInfo;
import unnamed.ListDividerDecoration;
import unnamed.LoadMoreView;
import com.fenririx.Logger;
import unnamed.NetworkUtils;
import unnamed.PackageFilter;
import unnamed.PageStatsListener;
import unnamed.RankAdapter;
import unnamed.RankPresenter;
import unnamed.RankPresenterImpl;
import unnamed.RankView;
import unnamed.RecyclerViewUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.disposables.Disposable;
import unnamed.ToastHelper;

public class RankFragment extends BaseFragment implements View.OnClickListener, RankView,
        SwipyRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, ForumCallback, PageStatsListener {
    @BindView(2131296664)
    public SwipyRefreshLayout mSwipyRefreshLayout;

    @BindView(2131296662)
    public BaseRecyclerView mRecyclerView;
    public RankAdapter adapter;
    /**
     * whenViewCreated reads the flag to run at once. The BehaviorSubject replays its last value to
     * late subscribers, so a wait that starts just after onViewCreated still fires.
     */
    public AtomicBoolean viewCreated = new AtomicBoolean(false);
    public BehaviorSubject<Boolean> viewCreatedSubject = BehaviorSubject.create();
    /**
     * Only visible=true is emitted; onCreate's subscription turns each emission into the setup
     * check.
     */
    public BehaviorSubject<Boolean> visibleSubject = BehaviorSubject.create();
    public Set<Disposable> subscriptions;
    public RankPresenter presenter;
    public String type = "local";
    /**
     * apps holds every accepted game in rank order, including games the adapter does not show;
     * packageNames mirrors it to reject duplicates across pages.
     */
    public List<GameInfo> apps = new ArrayList<>();
    public Set<String> packageNames = new HashSet<>();
    /**
     * When true, installed games stay listed: appendData adds batches without PackageFilter, and
     * filterInstalled(true) puts them back.
     */
    public boolean filterInstalled = false;
    public LinearLayoutManager layoutManager;
    /**
     * Read by filterInstalled(true) to decide whether to jump back to the top.
     */
    public int firstVisiblePosition;
    public String categoryId;

    public static RankFragment newInstance(String type, String categoryId) {
        RankFragment rankFragment = new RankFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_type", type);
        bundle.putString("categoryId", categoryId);
        rankFragment.setArguments(bundle);
        return rankFragment;
    }

    @Override
    public void adjustBottomPadding() {
        RecyclerViewUtils.setBottomPadding(mRecyclerView, 20);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            visibleSubject.onNext(true);
        }
    }

    public final void stopRefreshing() {
        mSwipyRefreshLayout.setRefreshing(false);
    }

    /**
     * The presenter is built once and reused; later calls such as onRetry only start it again.
     */
    public final void loadData() {
        // 0: loading state
        showState(0);
        if (presenter == null) {
            presenter = new RankPresenterImpl(getComponents(), this, type, categoryId);
        }
        presenter.start();
    }

    public final void initViews() {
        // 初始化视图
        mSwipyRefreshLayout.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        ListDividerDecoration decoration =
                new ListDividerDecoration.Builder(getContext()).drawable(2131231041)
                        .sizeProvider(new ListDividerDecoration.SizeProvider() {
                            @Override
                            public int startSize(int position, RecyclerView parent) {
                                // no inset for the item right before the load-more footer
                                if (position == parent.getAdapter().getItemCount() - 2) {
                                    return 0;
                                }
                                // Every other item gets an inset from a dimension resource, and
                                // endSize is always 0.
                                return (int) getResources().getDimension(2131165405);
                            }

                            @Override
                            public int endSize(int position, RecyclerView parent) {
                                return 0;
                            }
                        }).build();
        mRecyclerView.addItemDecoration(decoration);

        String screenFrom = type + "_";
        adapter = new RankAdapter(getComponents(), new ArrayList<>(), getRefBase(), screenFrom);

        // Asks BaseQuickAdapter to request the next page while five items remain, before the
        // footer is reached.
        adapter.setPreLoadNumber(5);
        LoadMoreView loadMoreView = new LoadMoreView();
        // Tapping a failed footer puts it back into its loading state.
        loadMoreView.setOnLoadFailClickListener(v -> {
            adapter.notifyLoadMoreToLoading();
        });

        // The end footer only records the click and shows a toast; it loads nothing.
        loadMoreView.setOnLoadEndClickListener(v -> {
            RefEventTracker.trackClick(getRefBase(), "bottom_more_game");
            RefEventTracker.trackEvent("ranking_" + type);
            ToastHelper.show(context, context.getResources().getString(2131624118));
        });
        adapter.setLoadMoreView(loadMoreView);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Updated on scroll-state changes rather than on every onScrolled call.
                if (layoutManager != null)
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void showLoadMoreEnd() {
        stopRefreshing();
        // Posted, and skipped if ActivityUtils.isInvalid reports the activity by the time it runs.
        getComponents().post(() -> {
            if (ActivityUtils.isInvalid(getActivity())) {
                return;
            }
            adapter.loadMoreEnd();
        });
    }

    @Override
    public void showLoadError(final int loadType) {
        whenViewCreated(() -> onLoadFailed(loadType));
    }

    @Override
    public void onRefresh(int loadType) {
        // Only loadType 0 restarts the presenter and logs a page view; other values do nothing.
        if (loadType == 0) {
            presenter.start();
            Analytics.trackPageView("ranking_" + type);
        }
    }

    public final void onLoadFailed(int loadType) {
        stopRefreshing();

        // With nothing shown, the whole page switches to the error state. With items shown, the
        // list stays, and the toast and footer failure appear only while connected.
        if (adapter == null || adapter.getItemCount() <= 0) {
            // 3: error state
            showState(3);
        } else {
            // 1: normal state
            showState(1);
            if (NetworkUtils.isConnected(appContext)) {
                showToast(2131624129);
                // 1: load-more request
                if (loadType == 1) {
                    adapter.loadMoreFail();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If the arguments lack a key, getString returns null, which overwrites the default
            // type.
            type = getArguments().getString("key_type");
            categoryId = getArguments().getString("categoryId");
        }

        subscriptions = new HashSet<>();

        Disposable subscription = visibleSubject
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((hasInit) -> whenViewCreated(() -> {
                    // Once per view: a page shown again keeps its list; a view made again is set up.
                    if (adapter != null && mRecyclerView.getAdapter() == adapter) return;
                    loadData();
                    initViews();
                }));
        subscriptions.add(subscription);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        ActivityUtils.dispose(subscriptions);
        if (presenter != null) {
            presenter.dispose();
        }
    }

    @Override
    public boolean isLazyLoad() {
        return true;
    }

    @Override
    public int getLayoutRes() {
        return 2131427479;
    }

    @Override
    public void onLoadMoreRequested() {
        // 1 is the load-more type that onLoadFailed checks before calling loadMoreFail.
        presenter.loadPage(1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag is set before the subject emits, so new callers run directly and waiting ones
        // are released.
        viewCreated.set(true);
        viewCreatedSubject.onNext(true);
    }

    @Override
    public void onRetry() {
        loadData();
    }

    @Override
    public boolean canScrollUp() {
        return RecyclerViewUtils.canScrollUp(mRecyclerView);
    }

    /**
     * Assumes adapter positions match apps indices. With true, installed games are inserted at
     * their apps index in ascending order. For apps [A, B, C] with B installed and adapter [A, C],
     * B goes in at 1, giving [A, B, C]. With false, installed games are removed.
     */
    public synchronized void filterInstalled(boolean enable) {
        filterInstalled = enable;
        if (adapter != null && !CollectionUtils.isEmpty(apps)) {
            if (enable) {
                for (int i = 0; i < apps.size(); i++) {
                    GameInfo gameInfo = apps.get(i);
                    if (PackageFilter.getInstance().isInstalled(gameInfo.getPackageName())) {
                        // Skipped when the adapter already has this game at the same index, so a
                        // second call with true inserts nothing.
                        if (adapter.getData().size() > i && gameInfo.getPackageName().equals(adapter.getData().get(i).getPackageName())) {
                            continue;
                        }
                        Logger.debug("rank add by FilterInstalled : " + i + " , name : " + gameInfo.getPackageName());
                        adapter.addData(i, gameInfo);
                    }
                }
                // 滚动到顶部
                if (PackageFilter.getInstance().isInstalled(apps.get(0).getPackageName())) {
                    for (int pos = firstVisiblePosition; pos >= 0; pos--)
                        if (PackageFilter.getInstance().isInstalled(apps.get(pos).getPackageName())) {
                            if (pos == 0) {
                                mRecyclerView.scrollToPosition(0);
                                return;
                            }
                        } else {
                            break;
                        }
                }
            } else {
                // Removing from the end keeps lower indices valid. For [A, B*, C, D*], D goes at
                // 3, then B at 1, leaving [A, C].
                for (int i = apps.size() - 1; i >= 0; i--) {
                    GameInfo gameInfo = apps.get(i);
                    if (PackageFilter.getInstance().isInstalled(gameInfo.getPackageName())) {
                        Logger.debug("rank rm by FilterInstalled : " + i + " , name : " + gameInfo.getPackageName());
                        adapter.remove(i);
                    }
                }
            }
        }
    }

    @Override
    public void showData(final int loadType, final ListDataWithFlag<GameInfo> data) {
        whenViewCreated(() -> appendData(loadType, data));
    }

    @Override
    public void onConnectivityChanged(ConnectivityEvent.Event connectivityState) {
        if (!connectivityState.isConnected()) {
            return;
        }
        // Disconnects are ignored; only a reconnect hands the adapter to AdapterRefresher with
        // onRetry.
        whenViewCreated(() -> AdapterRefresher.refresh(adapter, this::onRetry));
    }

    /**
     * A refresh (loadType 0) resets apps and packageNames first. Games with a null entry or empty
     * package name are dropped, and so are games already listed.
     */
    public final void appendData(int loadType, ListDataWithFlag<GameInfo> data) {
        showState(1);

        // 0: refresh request
        if (loadType == 0) {
            apps.clear();
            packageNames.clear();
        }

        List<GameInfo> filtered = new ArrayList<>();
        List<GameInfo> appList = data.getList();
        int start = apps.size();
        GameInfo info;
        for (int i = 0; i < appList.size(); i++) {
            info = appList.get(i);
            if (info == null || TextUtils.isEmpty(info.getPackageName())) {
                continue;
            }

            if (packageNames.contains(info.getPackageName())) {
                continue;
            }

            // The rank uses the raw index i, so skipped entries leave gaps. With 20 apps, a batch
            // of 10 whose entry 3 is null gets ranks 20 to 22 and 24 to 29.
            info.setRankIndex(start + i);
            info.setType(1);
            packageNames.add(info.getPackageName());
            apps.add(info);
            filtered.add(info);
        }
        stopRefreshing();
        adapter.loadMoreComplete();
        if (loadType == 0) {
            // On refresh the shown list is emptied only after parsing. An empty refresh batch
            // therefore leaves the list empty, since the return below follows.
            adapter.setNewData(null);
        }

        if (CollectionUtils.isEmpty(filtered)) return;
        if (filterInstalled) {
            adapter.addData(filtered);
        } else {
            // When filterInstalled is false, the batch passes through PackageFilter.filter before
            // being shown, while apps keeps it whole.
            adapter.addData(PackageFilter.getInstance().filter(filtered));
        }
    }

    /**
     * If the fragment is not added, the runnable is dropped, not queued. Otherwise it waits for
     * one emission from viewCreatedSubject, on the main thread.
     */
    public final void whenViewCreated(final Runnable runnable) {
        if (!isAdded()) {
            return;
        }
        if (viewCreated.get()) {
            runnable.run();
        } else {
            Disposable subscription = viewCreatedSubject.take(1)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((visible) -> runnable.run());
            subscriptions.add(subscription);
        }
    }
}
