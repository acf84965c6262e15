/*
 * Shows the signed-in user's games as a paged, pull-to-refresh list with pinned games kept at the
 * top. The fragment is the view for a GamePresenter and the listener for an AccountManager. Login
 * state decides whether loadGames runs or the current list is shown unchanged. replaceGames and
 * appendGames build gameList from presenter pages, while onPinnedGamesLoaded and onGameAdded put
 * pinned games ahead of the rest. Callbacks that arrive before the view exists wait on
 * visibleSubject; those that arrive while the fragment is not added set pendingRefresh instead.
 */
package com.xiaomi.glgm.personal.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltarel.widget.recyclerView.BaseLinearLayoutManager;
import com.raltarel.widget.swipe.OffsetSwipyRefreshLayout;
import com.raltarel.widget.swipe.SwipyRefreshLayout;
import com.xiaomi.glgm.base.fragment.BaseFragment;
import com.xiaomi.glgm.base.http.ListDataWithFlag;
import com.xiaomi.glgm.base.view.BaseRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.AccountInfo;
import unnamed.AccountListener;
import unnamed.AccountManager;
import unnamed.ActivityUtils;
import unnamed.AdapterRefresher;
import unnamed.Analytics;
import io.reactivex.subjects.BehaviorSubject;
import unnamed.CollectionUtils;
import unnamed.ConnectivityEvent;
import io.reactivex.disposables.Disposable;
import unnamed.GameAdapter;
import unnamed.GameInfo;
import unnamed.GameLoadMoreView;
import unnamed.GamePresenter;
import unnamed.GamePresenterImpl;
import unnamed.GameView;
import unnamed.RetryListener;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class MyGameFragment extends BaseFragment implements GameView, AccountListener,
        SwipyRefreshLayout.OnRefreshListener, RetryListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(2131296756)
    public BaseRecyclerView mRecyclerView;

    @BindView(2131296663)
    public OffsetSwipyRefreshLayout mRefreshLayout;

    @BindView(2131296598)
    public TextView mNoLogin;
    @BindView(2131296561)
    public ImageView mLoginTextBtn;

    public GamePresenter presenter;
    public GameAdapter adapter;
    /**
     * The list that is shown, ordered with pinned games first and paged games after them.
     */
    public List<GameInfo> gameList;
    /**
     * Games kept at the head of gameList; filled by onPinnedGamesLoaded and insertGameAtTop and
     * copied first into gameList by replaceGames.
     */
    public List<GameInfo> pinnedGames;
    public AccountManager accountManager;

    /**
     * Set when runWhenReady drops an action because the fragment is not added. The next
     * onPinnedGamesLoaded clears it and hands the adapter gameList again instead of only notifying
     * it.
     */
    public boolean pendingRefresh;
    public boolean viewCreated = false;
    public BehaviorSubject<Boolean> visibleSubject = BehaviorSubject.create();
    public Disposable loadDisposable;

    @Override
    public int getLayoutRes() {
        return 2131427447;
    }

    @Override
    public boolean isLazyLoad() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views and presenters are prepared before refreshContentState, which queries the account
        // manager and may start a load.
        showContentViews();
        initPresenters();

        showState(0);
        refreshContentState();

        viewCreated = true;
        visibleSubject.onNext(true);
    }

    /**
     * The login prompt views stay hidden here; this list is shown whether or not a user is logged
     * in.
     */
    public final void showContentViews() {
        mRefreshLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);

        mRecyclerView.setCurPageSelected(false);

        mNoLogin.setVisibility(View.GONE);
        mLoginTextBtn.setVisibility(View.GONE);
    }

    /**
     * Creates the presenter, the lists, the account manager and the adapter, which is built on
     * gameList. loadAccountInfo runs only after list and adapter exist, because login callbacks
     * lead to loadGames and list updates.
     */
    public final void initPresenters() {
        presenter = new GamePresenterImpl(getComponents(), this);
        presenter.resetPage();
        pinnedGames = new ArrayList<>();
        gameList = new ArrayList<>();

        accountManager = new AccountManager(getComponents(), this);

        mRecyclerView.setLayoutManager(new BaseLinearLayoutManager(getContext()));

        adapter = new GameAdapter(getComponents(), gameList, getRefBase(), "");
        mRecyclerView.setAdapter(adapter);
        AdapterRefresher.attach(mRecyclerView);

        // Load-more is requested when the list scrolls within 3 items of its end.
        adapter.setPreLoadNumber(3);
        adapter.setLoadMoreView(new GameLoadMoreView());
        adapter.setOnLoadMoreListener(this, mRecyclerView);

        accountManager.loadAccountInfo();

        bindListeners();
    }

    public final void hideRefresh() {
        mRefreshLayout.setRefreshing(false);
    }

    public final void loadGames() {
        // Paging always restarts from the first page before loading.
        presenter.resetPage();
        presenter.load();
    }

    public final void refreshList() {
        updateList(false, 0, 0);
    }

    /**
     * Runs when logged out or on logout. It resets paging and shows whatever gameList holds, or
     * the empty state with an error when gameList is empty.
     */
    public final void showEmptyOrList() {
        presenter.resetPage();
        hideRefresh();
        if (gameList.isEmpty()) {
            showState(2);
            showError(2131231027, getString(2131624080));
        } else {
            showState(1);
            adapter.setNewData(gameList);
        }
    }

    public final void onRefreshFailed() {
        hideRefresh();

        // State 3 is shown only for an empty adapter, so items already listed stay after a
        // failure.
        if (adapter.getItemCount() == 0) {
            showState(3);
        }
    }

    public final void bindListeners() {
        mRefreshLayout.setOnRefreshListener(this);

    }

    public final void refreshContentState() {
        if (accountManager.isLoggedIn()) {
            loadGames();
        } else {
            showEmptyOrList();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Guards against a scroll-end request arriving before initPresenters has run.
        if(presenter != null){
            presenter.loadMore();
        }
    }

    @Override
    public void onGamesLoaded(ListDataWithFlag<GameInfo> data) {
        runWhenReady(() -> replaceGames(data));
    }

    @Override
    public void onPinnedGamesLoaded(List<GameInfo> data) {
        // Removes from the incoming list, which is changed in place, every game whose id is
        // already in gameList. i steps back after each removal so the element shifted into slot i
        // is checked too. Example: incoming ids 5 and 7, with 7 already listed, leaves only 5.
        int newGameCnt = data.size();
        for (int i = 0; i < newGameCnt; i++) {
            for (int j = 0; j < gameList.size(); j++) {
                if (Objects.equals(data.get(i).getGameId(), gameList.get(j).getGameId())) {
                    data.remove(i);
                    newGameCnt--;
                    i--;
                    break;
                }
            }
        }

        // A pinned game that arrives again moves to the end of pinnedGames instead of being
        // duplicated; removeAll compares by equals. Then every pinned game is taken out of
        // gameList, and the whole pinned list is reinserted at index 0.
        pinnedGames.removeAll(data);
        pinnedGames.addAll(data);

        gameList.removeAll(pinnedGames);
        gameList.addAll(0, pinnedGames);

        // After a dropped update, the adapter is given gameList again, but only when gameList is
        // not empty. Otherwise only a data-set change is signalled.
        if (pendingRefresh) {
            pendingRefresh = false;
            if (gameList.size() > 0) {
                showState(1);
                adapter.setNewData(gameList);
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMoreGamesLoaded(ListDataWithFlag<GameInfo> data) {
        runWhenReady(() -> appendGames(data));
    }

    @Override
    public void onLoadMoreFailed() {
        // Also marks the load-more footer as failed, on top of the general failure handling.
        runWhenReady(() -> {
            onRefreshFailed();
            adapter.loadMoreFail();
        });
    }

    @Override
    public void onLoadFailed() {
        runWhenReady(this::onRefreshFailed);
    }

    @Override
    public void onDeleteSuccess() {
        hideRefresh();
        showToast(2131624139);
    }

    @Override
    public void onGameAdded(GameInfo game) {
        // Ignored before initPresenters has created the adapter and the lists.
        if (adapter == null || gameList == null) {
            return;
        }

        game.setType(2);
        // If the adapter already holds a game with this id, that entry is removed from both lists,
        // the new game goes to the top, and the list scrolls to it. With an empty adapter, the
        // list state is shown and handed gameList first. In the remaining case, the game is
        // inserted at the top without scrolling.
        if (CollectionUtils.isNotEmpty(adapter.getData())) {
            for (GameInfo g : adapter.getData()) {
                if (Objects.equals(g.getGameId(), game.getGameId())) {
                    gameList.remove(g);
                    pinnedGames.remove(g);
                    insertGameAtTop(game);
                    mRecyclerView.smoothScrollToPosition(0);
                    return;
                }
            }
        } else {
            showState(1);
            adapter.setNewData(gameList);
        }
        insertGameAtTop(game);
    }

    // Runs the action now if the view is ready, otherwise once it has been created
    public final void runWhenReady(Runnable runnable) {
        // When the fragment is not added, the action is dropped and pendingRefresh is recorded.
        // Before the view exists, the action waits for the first value of visibleSubject and runs
        // on the main thread; loadDisposable keeps only the latest such subscription.
        if (!isAdded()) {
            pendingRefresh = true;
            return;
        }
        if (viewCreated) {
            runnable.run();
        } else {
            loadDisposable = visibleSubject.take(1).subscribeOn(AndroidSchedulers.mainThread())
                                           .observeOn(AndroidSchedulers.mainThread()).subscribe(ignore -> runnable.run());
        }
    }

    /**
     * Keeps page games that are neither pinned (by id from the presenter) nor already in gameList
     * (by equals). Example: page ids 1, 2 and 3 with pinned id 2 returns games 1 and 3.
     */
    public final List<GameInfo> filterNewGames(ListDataWithFlag<GameInfo> data) {
        List<GameInfo> l = data.getList();
        List<GameInfo> geached = new ArrayList<>();
        List<Integer> pinnedIds = presenter.getPinnedGameIds();
        for (GameInfo gameInfo : l) {
            if (!pinnedIds.contains(gameInfo.getGameId()) && !gameList.contains(gameInfo)) {
                geached.add(gameInfo); // 排除pins和重复，避免在刷新的时候添加重复的gameinfo
            }
        }
        return geached;
    }

    /**
     * Adds the game to the head of both lists, so replaceGames keeps it first when it rebuilds
     * gameList.
     */
    public final void insertGameAtTop(GameInfo game) {
        gameList.add(0, game);
        pinnedGames.add(0, game);
        adapter.notifyDataSetChanged();
        mRecyclerView.markPendingExposure();
    }

    @Override
    public void onStartLoading() {
        showState(0);
    }

    @Override
    public void onLogout() {
        showEmptyOrList();
    }

    @Override
    public void onLoginSuccess(AccountInfo accountInfo) {
        loadGames();
    }

    @Override
    public void onRefresh(int direction) {
        // Every swipe direction runs refreshContentState, which reloads from page one when logged
        // in.
        refreshContentState();
        Analytics.trackRefresh("my_games");
    }

    @Override
    public void onResume() {
        super.onResume();
        accountManager.onResume();
    }

    @Override
    public void dispose() {
        // Releases the account manager, the deferred subscription and the presenter in one place.
        super.dispose();
        ActivityUtils.dispose(accountManager);
        ActivityUtils.dispose(loadDisposable);
        if (presenter != null) {
            presenter.dispose();
        }
    }

    @Override
    public void onRetry() {
        super.onRetry();
        showState(0);
        refreshContentState();
    }

    @Override
    public void onConnectivityChanged(ConnectivityEvent.Event event) {
        if (!event.isConnected()) {
            return;
        }
        // Disconnects are ignored. On reconnect, the adapter and onRetry are handed to
        // AdapterRefresher once the view is ready.
        runWhenReady(() -> AdapterRefresher.refresh(adapter, this::onRetry));
    }

    public final void appendGames(ListDataWithFlag<GameInfo> data) {
        // Appends filtered games and notifies only the inserted range: with 20 listed and 5 new,
        // position 20 and count 5 are passed. Whether paging ends is judged from the raw page, not
        // from the filtered result.
        List<GameInfo> geached = filterNewGames(data);
        int size = gameList.size();
        gameList.addAll(geached);
        updateList(true, size, geached.size());
        if (data.getList().isEmpty() || !data.getHasMore()) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    public final void replaceGames(ListDataWithFlag<GameInfo> data) {
        // Rebuilds gameList as pinned games followed by the filtered page. gameList is cleared
        // before filtering, so only the pinned-id check removes anything here.
        gameList.clear();
        List<GameInfo> geached = filterNewGames(data);
        gameList.addAll(pinnedGames);
        gameList.addAll(geached);
        refreshList();
        if (!data.getHasMore()) {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (mRecyclerView != null) {
            mRecyclerView.setCurPageSelected(visible);
            mRecyclerView.dispatchPendingExposure();
        }
    }

    /**
     * When scrollLast is true, an inserted range of count items at position is notified; when it
     * is false, the adapter is handed gameList again. An empty gameList shows the empty state
     * instead, and neither notification runs.
     */
    public final void updateList(boolean scrollLast, int position, int count) {
        hideRefresh();

        if (gameList.isEmpty()) {
            showError(2131231027, getString(2131624080));
            showState(2);
        } else {

            showState(1);
            if (scrollLast) {
                adapter.notifyItemRangeInserted(position, count);
            } else {
                adapter.setNewData(gameList);
            }
            mRecyclerView.markPendingExposure();
        }

    }
}
