/*
 * Shows the signed-in user's favorited games as a paged, pull-to-refresh list, or a login prompt
 * when nobody is signed in. The fragment is the view for a FavoritePresenter and the listener for
 * an AccountManager. Login state picks between the two layouts, the presenter delivers pages
 * through onFavoritesLoaded, and scroll-end requests from the adapter call back into loadNextPage.
 * Results that arrive before the view exists are held back through visibleSubject until
 * onViewCreated finishes. The presenter is released in onDestroy, and the account manager and
 * deferred subscription in onDetach.
 */
package com.xiaomi.glgm.personal.ui;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltarel.widget.swipe.OffsetSwipyRefreshLayout;
import com.raltarel.widget.swipe.SwipyRefreshLayout;
import com.xiaomi.glgm.base.fragment.BaseFragment;
import com.xiaomi.glgm.base.http.ListDataWithFlag;
import com.xiaomi.glgm.base.view.BaseRecyclerView;

import java.util.ArrayList;
import java.util.List;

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
import unnamed.LoadMoreView;
import unnamed.FavoriteView;
import unnamed.FavoritePresenter;
import unnamed.FavoritePresenterImpl;
import unnamed.GameInfo;
import unnamed.RetryListener;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.ViewUtils;

public class MyFavoriteFragment extends BaseFragment implements FavoriteView, SwipyRefreshLayout.OnRefreshListener, AccountListener,
        RetryListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(2131296663)
    public OffsetSwipyRefreshLayout mRefreshLayout;
    @BindView(2131296756)
    public BaseRecyclerView mRecyclerView;
    @BindView(2131296598)
    public TextView mNoLogin;
    @BindView(2131296561)
    public ImageView mLoginTextBtn;

    public GameAdapter adapter;
    public FavoritePresenter presenter;
    public AccountManager accountManager;

    /**
     * Set true only at the end of onViewCreated; runWhenReady reads it to decide whether to run an
     * action at once or defer it.
     */
    public boolean viewCreated = false;
    /**
     * Receives true once the view is built. Because it is a BehaviorSubject, it replays that value
     * to later subscribers, so a deferred action still runs even if it subscribes after the
     * emission.
     */
    public BehaviorSubject<Boolean> visibleSubject = BehaviorSubject.create();
    /**
     * Holds only the latest deferred subscription made by runWhenReady; onDetach disposes it.
     */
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

        // Presenter and account manager must exist before refreshContentState, which queries login
        // state and may ask the presenter for a page.
        initPresenters();

        showState(0);
        initRecyclerView();

        // A page delivered during these calls is deferred by runWhenReady, because viewCreated
        // stays false until the lines below run.
        refreshContentState();
        refreshLoginState();

        viewCreated = true;
        visibleSubject.onNext(true);
    }

    public final void hideRefresh() {
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Forwards page visibility to the list and flushes the exposure tracking queued by
        // markPendingExposure; skipped before the view is bound.
        if (mRecyclerView != null) {
            mRecyclerView.setCurPageSelected(visible);
            mRecyclerView.dispatchPendingExposure();
        }
    }

    public final void initPresenters() {
        presenter = new FavoritePresenterImpl(getComponents(), this);
        presenter.init();
        accountManager = new AccountManager(getComponents(), this);
    }

    public final void initRecyclerView() {
        adapter = new GameAdapter(getComponents(), new ArrayList<>(), getRefBase(), "");
        adapter.setLoadMoreView(new LoadMoreView());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setCurPageSelected(false);
        bindListeners();
    }

    /**
     * Picks the layout from the current login state; when logged in, this also starts loading the
     * next page.
     */
    public final void refreshContentState() {
        if (accountManager.isLoggedIn()) {
            showLoggedInContent();
        } else {
            showLoggedOutContent();
        }
    }

    public final void refreshLoginState() {
        accountManager.loadAccountInfo();
    }

    public final void showLoggedInContent() {
        mRefreshLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);

        mNoLogin.setVisibility(View.GONE);
        mLoginTextBtn.setVisibility(View.GONE);

        presenter.loadNextPage();
    }

    public final void showLoggedOutContent() {
        // Stops any refresh spinner and swaps the list for the login prompt; the adapter contents
        // are left as they are.
        hideRefresh();
        showState(1);

        mRefreshLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);

        mNoLogin.setVisibility(View.VISIBLE);
        mLoginTextBtn.setVisibility(View.VISIBLE);
    }

    /**
     * State 3 is shown only when the adapter is empty, so a failure on a later page keeps the
     * items already listed.
     */
    public final void onRefreshFailed() {
        hideRefresh();

        if (adapter.getItemCount() == 0) {
            showState(3);
        }
    }

    public final void bindListeners() {
        mRefreshLayout.setOnRefreshListener(this);
        // Both the login image and the text start login, but only for a live activity and only
        // while logged out; a tap while logged in does nothing.
        ViewUtils.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            if (ActivityUtils.isInvalid(activity)) {
                return;
            }

            if (!accountManager.isLoggedIn()) {
                accountManager.login(activity);
            }
        }, new View[]{mLoginTextBtn, mNoLogin});
    }

    @Override
    public void onRefresh(int direction) {
        // Only direction 0 restarts from the first page; other swipe directions are ignored. The
        // presenter is reset first and is given clearData so it can empty the adapter as part of
        // the refresh.
        if (direction == 0) {
            presenter.reset();
            presenter.refresh(this::clearData);
            Analytics.trackRefresh("my_following");
        }
    }

    // FavoriteView
    @Override
    public void clearData() {
        adapter.setNewData(null);
    }

    @Override
    public void onFavoritesLoaded(ListDataWithFlag<GameInfo> data) {
        // Routed through runWhenReady, so a page is dropped when the fragment is not added and
        // waits when the view does not exist yet.
        runWhenReady(() -> showFavoriteData(data));
    }

    public final void showFavoriteData(ListDataWithFlag<GameInfo> data) {
        hideRefresh();

        // An empty page shows the empty state only if the list is also empty; otherwise the items
        // already shown stay visible. In both cases paging ends.
        if (CollectionUtils.isEmpty(data.getList())) {
            if (CollectionUtils.isEmpty(adapter.getData())) {
                showError(2131231026, getString(2131624080));
                showState(2);
            } else {
                showState(1);
            }
            adapter.loadMoreEnd(false);

        } else {
            showState(1);
            mRecyclerView.markPendingExposure();

            // A page with fewer than 10 items is taken as the last: 7 items end paging, while 10
            // items leave load-more open for another request.
            if (data.getList().size() < 10) {
                adapter.loadMoreEnd(false);
            } else {
                adapter.loadMoreComplete();
            }
        }

        // Deduplicates by game id. With ids 1, 2 and 3 shown and a page of 3 and 4, only 4 is
        // added. When the adapter is empty, the page is added whole.
        List<GameInfo> oldAdapterData = adapter.getData();
        List<GameInfo> needAddList = new ArrayList<>();
        if (CollectionUtils.isEmpty(oldAdapterData)) {
            needAddList = data.getList();
        } else {
            List<Integer> idHasExistList = new ArrayList<>();
            for (GameInfo gameInfo : oldAdapterData) {
                idHasExistList.add(gameInfo.getGameId());
            }
            for (GameInfo gameInfo : data.getList()) {
                if (!idHasExistList.contains(gameInfo.getGameId())) {
                    needAddList.add(gameInfo);
                }
            }
        }
        adapter.addData(needAddList);
    }

    @Override
    public void onLoadFailed() {
        runWhenReady(this::onRefreshFailed);
    }

    @Override
    public void onStartLoading() {
        showState(0);
    }

    @Override
    public void onNoMoreData() {
        adapter.loadMoreEnd(false);
    }

    // RequestLoadMoreListener
    @Override
    public void onLoadMoreRequested() {
        presenter.loadNextPage();
    }

    // Runs the action now if the view is ready, otherwise once it has been created
    public final void runWhenReady(Runnable runnable) {
        // Actions are dropped when the fragment is not attached. Before the view exists, the
        // action waits for the first value of visibleSubject and then runs on the main thread.
        if (!isAdded()) {
            return;
        }
        if (viewCreated) {
            runnable.run();
        } else {
            loadDisposable = visibleSubject.take(1).subscribeOn(AndroidSchedulers.mainThread())
                                           .observeOn(AndroidSchedulers.mainThread()).subscribe(ignore -> runnable.run());
        }
    }

    @Override
    public void onLoginSuccess(AccountInfo accountInfo) {
        // Login state is rechecked before switching the layout and loading a page.
        if (accountManager.isLoggedIn()) {
            showLoggedInContent();
        }
    }

    @Override
    public void onLogout() {
        // Clears the list and the presenter's paging before showing the prompt, so a later login
        // starts from an empty list.
        adapter.setNewData(null);
        presenter.reset();
        showLoggedOutContent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        accountManager.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.dispose();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The account manager and the deferred subscription are released here, while the presenter
        // is released in onDestroy.
        ActivityUtils.dispose(accountManager);
        ActivityUtils.dispose(loadDisposable);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Retry goes back through refreshContentState, so it shows the prompt or reloads according
        // to the current login state.
        showState(0);
        refreshContentState();
    }

    @Override
    public void onConnectivityChanged(ConnectivityEvent.Event event) {
        // Disconnects are ignored. On reconnect, the adapter and onRetry are handed to
        // AdapterRefresher once the view is ready.
        if (!event.isConnected()) {
            return;
        }
        runWhenReady(() -> AdapterRefresher.refresh(adapter, this::onRetry));
    }

}
