/*
 * Shows a paged, pull-to-refresh list of video posts, optionally topped by a floating card for one
 * game whose details are also copied into the loaded items. The presenter is built in onCreate and
 * reports back through onLoadResult for the first page, onDataLoaded for later pages, and the
 * failure callbacks. Each callback goes through runWhenViewCreated, so list and view work waits
 * until onViewCreated has bound the views and built the adapter. A BehaviorSubject fed by
 * onVisibilityChanged reloads the data each time the page becomes visible. All Rx subscriptions
 * are kept in one set and disposed with the presenter in onDetach.
 */
package com.xiaomi.glgm.videostream.ui;

import com.bumptech.glide.Glide;

import unnamed.ImageLoader;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.xiaomi.glgm.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltarel.widget.recyclerView.BaseLinearLayoutManager;
import com.raltarel.widget.swipe.OffsetSwipyRefreshLayout;
import com.raltarel.widget.swipe.SwipyRefreshLayout;
import com.xiaomi.glgm.base.fragment.BaseFragment;
import com.xiaomi.glgm.base.view.BaseRecyclerView;
import com.xiaomi.glgm.base.view.InstallButton;
import com.xiaomi.glgm.forum.ui.PostDetailActivity;
import com.xiaomi.glgm.gamedetail.ui.GameDetailActivity;
import com.xiaomi.glgm.videostream.adapter.VideoStreamAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AdapterCallback;
import unnamed.AdapterRefresher;
import unnamed.AppStatusChecker;
import unnamed.ActivityUtils;
import unnamed.Analytics;
import unnamed.CollectionUtils;
import unnamed.ConnectivityEvent;
import unnamed.CountFormatter;
import unnamed.DensityUtil;
import unnamed.EventTracker;
import unnamed.ExposureHelper;
import unnamed.ForumCallback;
import unnamed.ForumListener;
import unnamed.GameCardScrollListener;
import unnamed.GameHistoryRecorder;
import unnamed.GameInfo;
import unnamed.ItemActionHandler;
import unnamed.LoadMoreView;
import unnamed.LoadResult;
import unnamed.LoadingListener;
import unnamed.NetworkUtils;
import unnamed.PageStatsListener;
import unnamed.RecyclerViewUtils;
import unnamed.RefEventTracker;
import unnamed.ScrollListener;
import unnamed.LoadMoreView;
import unnamed.VideoStreamItem;
import unnamed.VideoStreamPresenter;
import unnamed.VideoStreamPresenterImpl;
import unnamed.VideoStreamView;
import unnamed.ViewUtils;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import unnamed.ListDividerDecoration;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class VideoStreamFragment extends BaseFragment implements VideoStreamView,
        SwipyRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,
        ForumCallback, AdapterCallback, PageStatsListener, LoadingListener {

    /**
     * Request code for opening a post's detail; onActivityResult passes it on, with the result, to
     * PostDetailActivity.handleCommentResult.
     */
    private static final int START_POST_DETAIL = 93;

    @BindView(R.id.post_list_recycler_view)
    public BaseRecyclerView mPostRecyclerView;
    @BindView(R.id.post_list_swipe_refresh)
    public OffsetSwipyRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.game_title)
    public TextView mTitle;
    @BindView(R.id.divider)
    public View mTitleDivider;

    @BindView(R.id.game_card)
    public RelativeLayout mGameCard;
    @BindView(R.id.game_icon)
    public ImageView mGameIcon;
    @BindView(R.id.game_title_view)
    public TextView mGameTitle;
    @BindView(R.id.game_cate_view)
    public TextView mGameCate;
    @BindView(R.id.game_install_btn)
    public InstallButton mInstallBtn;

    public VideoStreamPresenterImpl presenter;
    public VideoStreamAdapter adapter;
    /**
     * Every subscription made here, including ones still waiting for the view, so onDetach can
     * cancel them together.
     */
    public Set<Disposable> subscriptions;
    public ForumListener listener;
    public Integer gameId;
    public GameInfo gameInfo;
    public AppStatusChecker gameInstallHelper;
    /**
     * Read by runWhenViewCreated to choose between running work at once and waiting for
     * viewCreatedSubject.
     */
    public boolean viewCreated = false;
    public BehaviorSubject<Boolean> viewCreatedSubject = BehaviorSubject.create();
    /**
     * Gets a value on each visible transition; the subscription made in initData reloads on every
     * value, not just the first.
     */
    public BehaviorSubject<Boolean> visibleSubject = BehaviorSubject.create();
    public String title = "";
    /**
     * Time of the previous tab tap, in milliseconds, for double-tap detection.
     */
    public long lastClickTime = 0L;

    public boolean shouldShowToolbar() {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return 2131427540;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    /**
     * Runs from onCreate, before any view exists, so only non-view state is built here; loads then
     * start from the visibility subscription, from onRetry or from pull-to-refresh.
     */
    public void initData() {
        presenter = new VideoStreamPresenterImpl(getComponents(), getActivity(), this);
        gameInstallHelper = (AppStatusChecker) getComponents().get(AppStatusChecker.class);
        subscriptions = new HashSet<>();
        // Reload whenever the page becomes visible.
        Disposable subscription = visibleSubject
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((o) -> reloadData());
        subscriptions.add(subscription);
    }

    @Override
    public boolean isLazyLoad() {
        return true;
    }

    /**
     * Runs from onViewCreated and is the only place the adapter is built, so earlier callbacks
     * must not touch adapter directly.
     */
    public void initView() {
        mPostRecyclerView.setExposedSiteStr("es_video_stream_page");

        // Only a title set through setTitleText before the view is created reaches mTitle; later
        // calls change the field only.
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
            mTitle.setVisibility(View.VISIBLE);
            mTitleDivider.setVisibility(View.VISIBLE);
        } else {
            mTitle.setVisibility(View.GONE);
            mTitleDivider.setVisibility(View.GONE);
        }

        mPostRecyclerView.setLayoutManager(new BaseLinearLayoutManager(getActivity()));

        // Opens a post's detail for a result, doing nothing when the host activity is no longer
        // valid; the item id is passed for both id arguments.
        ItemActionHandler<VideoStreamItem> handler = (item, refBase) -> {
            if (ActivityUtils.isInvalid(getActivity())) {
                return;
            }

            Intent intent = PostDetailActivity.createIntent(getActivity(), item.getId(), item.getId(), refBase);
            startActivityForResult(intent, START_POST_DETAIL);
        };

        adapter = new VideoStreamAdapter(Glide.with(this), getLifecycle(),
                new ArrayList<>(), presenter, handler,
                "es_video_stream_page", listener, getRefBase());
        // A click on the failed-load footer puts it back into the loading state so paging can
        // retry, and the next page is requested when 3 items remain below the visible end.
        LoadMoreView loadMoreView = new LoadMoreView();
        loadMoreView.setOnLoadFailClickListener((v) -> adapter.notifyLoadMoreToLoading());
        adapter.setLoadMoreView(loadMoreView);
        adapter.setPreLoadNumber(3);
        adapter.setOnLoadMoreListener(this, mPostRecyclerView);
        mPostRecyclerView.setExposedSiteStr("es_video_stream_page");
        mPostRecyclerView.setAdapter(adapter);
        mPostRecyclerView.setItemAnimator(null);

        // No divider above the first item.
        mPostRecyclerView.addItemDecoration(new ListDividerDecoration.Builder(getContext())
                .drawable(2131230923)
                .visibilityProvider((position, view) -> position == 0)
                .build());

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(2131099720);
        mPostRecyclerView.addOnScrollListener(new ScrollListener(adapter));
        AdapterRefresher.attach(mPostRecyclerView);
    }
    
    // Two clicks within 500 ms scroll the list back to the top.
    public void onDoubleTapTab() {
        long curClick = System.currentTimeMillis();
        if (curClick - lastClickTime < 500L) {
            // Scrolls only when the list is not already at the top.
            isScrolledToTop();
        }
        // Updated on every tap, so taps at 0, 300 and 700 ms trigger twice: 300 - 0 and 700 - 300
        // are both under 500.
        lastClickTime = curClick;
    }
    
    @Override
    public boolean isAtTop() {
        return RecyclerViewUtils.isAtTop(mPostRecyclerView);
    }

    @Override
    public boolean isScrolledToTop() {
        // True only when a scroll was started; false means the list was already at the top.
        if (!isAtTop()) {
            scrollToTop();
            return true;
        }

        return false;
    }

    @Override
    public void scrollToTop() {
        RecyclerViewUtils.scrollToTop(mPostRecyclerView, 3);
    }

    public void stopRefreshing() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    // 0 refreshes, 1 loads more, 2 only stops the refresh indicator.
    @Override
    public void onRefresh(int direction) {
        switch (direction) {
            case 2:
                stopRefreshing();
                break;

            case 1:
                presenter.loadMore();
                break;

            case 0:
                // When offline the spinner is stopped and no request is made.
                if (NetworkUtils.isConnected(context)) {
                    presenter.refresh();
                    Analytics.trackRefresh("video_stream");
                } else {
                    stopRefreshing();
                }

                break;
        }
    }

    public final void loadData() {
        presenter.refresh();
    }

    /**
     * Called by the visibility subscription and by onRetry.
     */
    public final void reloadData() {
        showState(0);
        loadData();
    }

    @Override
    public void onRefreshFailed() {
        runWhenViewCreated(() -> handleLoadFailure(0));
    }

    // what is 0 for the first load and 1 for loading more.
    public void handleLoadFailure(int what) {
        stopRefreshing();
        if (adapter == null || adapter.getItemCount() <= 0) {
            showState(3);
            mGameCard.setVisibility(View.GONE);
        } else {
            showState(1);
            if (NetworkUtils.isConnected(context)) {
                showToast(2131624129);
                if (what == 1) {
                    adapter.loadMoreFail();
                }
            }
        }
    }

    @Override
    public void onRetry() {
        super.onRetry();
        reloadData();
    }

    @Override
    public void onLoadMoreRequested() {
        presenter.loadMore();
    }

    @Override
    public void onLoadMoreFailed() {
        runWhenViewCreated(() -> handleLoadFailure(1));
    }

    /**
     * Work is dropped when the fragment is not attached. Before onViewCreated it waits for one
     * value from viewCreatedSubject, and the subscription is added to subscriptions so onDetach
     * cancels it if the view never arrives.
     */
    public final void runWhenViewCreated(Runnable runnable) {
        if (!isAdded()) {
            return;
        }

        if (viewCreated) {
            runnable.run();
        } else {
            Disposable subscription = viewCreatedSubject.take(1)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((o) -> runnable.run());
            subscriptions.add(subscription);
        }
    }

    // Returns true when the result has no items and was handled here.
    public boolean handleLoadResult(LoadResult result) {
        // Loading indicators are cleared before the result is checked, so they end for both empty
        // and filled results.
        showState(1);
        stopRefreshing();

        // A non-empty result is left for the caller to put into the list; a null result counts as
        // empty.
        if (result != null && (!CollectionUtils.isEmpty(result.getItems()))) {
            return false;
        }

        // An empty result on an empty list shows state 3 when offline, or the refresh layout with
        // no data when online; an empty result on a filled list ends paging.
        if (CollectionUtils.isEmpty(adapter.getData())) {
            if (!NetworkUtils.isConnected(context)) {
                showState(3);
            } else {
                ViewUtils.show(mSwipeRefreshLayout);
                adapter.setNewData(null);
            }
        } else {
            adapter.loadMoreEnd();
        }
        return true;
    }

    /**
     * Incoming items already in the list, compared by contains, are dropped before adding: old
     * [A,B] plus new [B,C] adds only C. If all are duplicates, nothing is added but the footer
     * still completes. An empty page ends paging.
     */
    public final void appendData(List<VideoStreamItem> data) {
        if (CollectionUtils.isNotEmpty(data)) {
            List<VideoStreamItem> oldData = adapter.getData();
            if (CollectionUtils.isNotEmpty(oldData)) {
                List<VideoStreamItem> newData = new ArrayList<>(data);
                for (VideoStreamItem item : data) {
                    if (oldData.contains(item)) {
                        newData.remove(item);
                    }
                }

                if (CollectionUtils.isNotEmpty(newData)) {
                    fillGameInfo(newData);
                    adapter.addData(newData);
                }
            } else {
                fillGameInfo(data);
                adapter.addData(data);
            }

            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }

    public final void setData(List<VideoStreamItem> data) {
        // The list is replaced only when data is non-null and CollectionUtils.isSame reports it
        // differs from the current data. Otherwise the list is kept and one of two toasts is
        // shown, chosen by whether data is empty.
        boolean hasData = (data != null && !CollectionUtils.isSame(adapter.getData(), data));
        if (hasData) {
            fillGameInfo(data);
            adapter.setNewData(data);
            mPostRecyclerView.markPendingExposure();
        } else {
            showToast(CollectionUtils.isEmpty(data) ? 2131624139 : 2131623975);
        }
    }

    @Override
    public void onDataLoaded(LoadResult result) {
        // Later pages are appended through appendData after empty results are handled.
        runWhenViewCreated(() -> {
            if (handleLoadResult(result)) {
                return;
            }
            appendData(result.getItems());
        });
    }

    /**
     * Each item is changed in place with the game's name, package, category and update time.
     * Nothing happens when there is no game or its package is blank, the same test showGameCard
     * uses. It runs before the items reach the adapter.
     */
    public final void fillGameInfo(List<VideoStreamItem> data) {
        if (gameInfo != null && !CountFormatter.isBlank(gameInfo.getPackageName())) {
            for (VideoStreamItem item : data) {
                item.setGameName(gameInfo.getDisplayName());
                item.setGamePackage(gameInfo.getPackageName());
                item.setGameCategory(gameInfo.getCategoryName());
                item.setGameUpdateTime(gameInfo.getUpdateTime());
            }
        }
    }

    @Override
    public void showNoMore() {
        getComponents().post(() -> runWhenViewCreated(() -> adapter.loadMoreEnd()));
    }

    @Override
    public void onLoadResult(LoadResult result) {
        // Handles first-page results. The game card is set up on the first result only, even an
        // empty one, so the spacer header and scroll listener are never added twice on later
        // refreshes.
        runWhenViewCreated(() -> {
            if (!gameCardShown) {
                showGameCard();
            }
            if (handleLoadResult(result)) {
                return;
            }
            setData(result.getItems());
        });
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        ActivityUtils.dispose(subscriptions);
        ActivityUtils.dispose(presenter);
    }

    public void setListener(ForumListener listener) {
        this.listener = listener;
    }

    /**
     * Set by showGameCard on its first run, whether or not the card ends up visible.
     */
    public boolean gameCardShown = false;

    /**
     * Without a game or package, the card is hidden and nothing else happens. Otherwise the card
     * is filled, the install button is bound through the status checker, the list is pushed down
     * by a spacer header and a matching refresh offset, and GameCardScrollListener gets the card
     * with a callback that reports its exposure.
     */
    public final void showGameCard() {
        gameCardShown = true;
        if (gameInfo == null || CountFormatter.isBlank(gameInfo.getPackageName())) {
            mGameCard.setVisibility(View.GONE);
            return;
        }

        mGameCard.setVisibility(View.VISIBLE);

        // Copied here because the card's click listener opens the game detail only when gameId is
        // set.
        gameId = gameInfo.getGameId();

        mInstallBtn.setTrackInfo(getRefBase(), "video_stream_game_card", gameInfo);
        gameInstallHelper.bind(mInstallBtn, gameInfo, getRefBase(),
                "video_stream_game_card", gameInfo);
        ImageLoader.loadRoundImage(context, gameInfo.getIcon(), mGameIcon, 2131230907,
                DensityUtil.dp2px(context, 10.0F));
        ViewUtils.setText(mGameTitle, gameInfo.getDisplayName());
        ViewUtils.setText(mGameCate, gameInfo.getCategoryName());

        // Empty header that keeps the first item below the floating game card.
        int topOffset = getDimensionPixelSize(R.dimen.dp_72);
        View header = new View(getContext());
        header.setMinimumHeight(topOffset);
        adapter.addHeaderView(header);
        mSwipeRefreshLayout.setTopOffset(topOffset);
        mPostRecyclerView.addOnScrollListener(new GameCardScrollListener(topOffset,
                mGameCard,
                () -> EventTracker.reportExposure(gameInfo, false)));

        ViewUtils.setOnClickListener((v) -> {
            if (gameId != null) {
                GameDetailActivity.start(activity, gameId, RefEventTracker.createRef(getRefBase(),
                        "video_stream_game_card",
                        "games_details"));
            }
        }, mGameCard);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // Set after initView so deferred work finds the adapter built; the value sent next runs
        // the work queued by runWhenViewCreated.
        viewCreated = true;
        viewCreatedSubject.onNext(true);
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    /**
     * A null argument is ignored, so an earlier game stays. The passed object's type is set to 7
     * and it is recorded in game history with type 7. It must be set before the first result,
     * since showGameCard runs only once.
     */
    public void setGameInfo(GameInfo gameInfo) {
        if (gameInfo == null) {
            return;
        }

        this.gameInfo = gameInfo;
        this.gameInfo.setType(7);
        GameHistoryRecorder.record(Collections.singletonList(gameInfo), 7);
    }

    @Override
    public void onConnectivityChanged(ConnectivityEvent.Event event) {
        // Only a reconnect acts: once the view exists, the adapter is handed to
        // AdapterRefresher.refresh with onRetry as its callback.
        if (!event.isConnected()) {
            return;
        }

        runWhenViewCreated(() -> AdapterRefresher.refresh(adapter, () -> onRetry()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The adapter is null until onViewCreated, so results arriving earlier are ignored.
        if (adapter != null) {
            PostDetailActivity.handleCommentResult(requestCode, resultCode,
                    data, adapter.getVolatileBinders());
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Hiding reports exposure for the adapter's items; showing sends a value to
        // visibleSubject, which reloads the data.
        if (!visible) {
            ExposureHelper.report(adapter);
        } else {
            visibleSubject.onNext(true);
        }
    }

    public void onPageHide() {
        ExposureHelper.report(adapter);
    }
}
