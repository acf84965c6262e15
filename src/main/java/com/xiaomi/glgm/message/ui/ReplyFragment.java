/*
 * Shows a paged list of reply items for the logged-in user, with pull-to-refresh in both
 * directions and adapter load-more. onCreate builds the presenter with the current type and
 * fetches the account component. onViewCreated builds the adapter and click routing, then calls
 * loadData. The presenter answers through showReplies for a first page, which replaces the data,
 * or onReplyLoaded for a later page, which appends it. Both store the endMark cursor and hasMore
 * flag that the next page request uses. setType must run before onCreate, because type is read
 * there and again in initViews.
 */
package com.xiaomi.glgm.message.ui;

import android.app.Activity;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.raltarel.widget.recyclerView.BaseLinearLayoutManager;
import com.raltarel.widget.swipe.SwipyRefreshLayout;
import com.xiaomi.glgm.base.fragment.BaseFragment;
import com.xiaomi.glgm.comment.ui.CommentDetailActivity;
import com.xiaomi.glgm.forum.ui.PostDetailActivity;
import com.xiaomi.glgm.message.model.ReplyData;
import com.xiaomi.glgm.message.model.ReplyItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountSyncComponent;
import unnamed.AppConfig;
import unnamed.AppSettings;
import unnamed.AdapterRefresher;
import unnamed.LoadMoreView;
import unnamed.ConnectivityEvent;
import unnamed.RefEventTracker;
import unnamed.NetworkUtils;
import unnamed.ReplyAdapter;
import unnamed.ActivityUtils;
import unnamed.ReplyPresenter;
import unnamed.LoadMoreView;
import unnamed.ReplyView;
import unnamed.ReplyPresenterImpl;

public class ReplyFragment extends BaseFragment
    implements ReplyView, SwipyRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Account component whose login state decides, in loadData, between the empty view and a
     * request.
     */
    public AccountSyncComponent viewModel;
    public ReplyPresenter presenter;
    public ReplyAdapter adapter;
    /**
     * Cursor from the last loaded page, sent back with loadMoreReplies.
     */
    public String endMark;
    public boolean hasMore;
    /**
     * Passed to the presenter and adapter. A value of 1 also selects a different empty-view text.
     */
    public int type;
    public boolean viewReady = false;

    @BindView(2131296664)
    public SwipyRefreshLayout mSwipyRefreshLayout;
    @BindView(2131296662)
    public RecyclerView mRecyclerView;

    /**
     * Static accessor used by the anonymous item listener to reach the adapter.
     */
    public static ReplyAdapter getAdapter(ReplyFragment fragment) {
        return fragment.adapter;
    }

    public final void stopRefreshing() {
        mSwipyRefreshLayout.setRefreshing(false);
    }

    public final void initViews() {
        mSwipyRefreshLayout.setOnRefreshListener(this);
        mSwipyRefreshLayout.setColorSchemeResources(2131099720);
        mRecyclerView.setLayoutManager(new BaseLinearLayoutManager(getContext()));
        adapter = new ReplyAdapter(new ArrayList<>(), type, getRefBase(), "");
        LoadMoreView loadMoreView = new LoadMoreView();
        // Tapping the failed footer puts it back into the loading state so the adapter can request
        // the page again.
        loadMoreView.setOnLoadFailClickListener(view -> adapter.notifyLoadMoreToLoading());
        adapter.setLoadMoreView(loadMoreView);
        // The adapter calls onLoadMoreRequested on this fragment when the list nears its end.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        initListeners();
    }

    public void lazyLoad() {
        if (viewReady) loadData();
    }

    public final void initListeners() {
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // BaseQuickAdapter returns null for positions outside the data, such as the
                // load-more footer, so those taps are ignored.
                ReplyItem item = ReplyFragment.getAdapter(ReplyFragment.this).getItem(position);
                if (item == null) return;
                if (AppConfig.checkDetailStack) {
                    // The check is per kind: a comment item looks at an open comment detail and a
                    // post item at an open post detail. The task-root test keeps the only activity
                    // in a task from closing.
                    boolean commentOpened = item.isComment() && AppSettings.isCommentDetailOpened();
                    boolean postOpened = !item.isComment() && AppSettings.isPostDetailOpened();
                    Activity activity = ReplyFragment.this.getActivity();
                    // Close this screen instead of opening another detail page
                    if ((commentOpened || postOpened) && !ActivityUtils.isTaskRoot(activity)) {
                        activity.finish();
                        return;
                    }
                }
                if (item.isComment()) {
                    // Comment items open comment detail with doc id, replied id and game id. Post
                    // items get a ref built from the position, for example "item_3".
                    CommentDetailActivity.start(ReplyFragment.this.getActivity(), item.getDocId(),
                        item.getRepliedOrSupportedPId(), null, item.getGameId());
                } else {
                    PostDetailActivity.start(ReplyFragment.this.getActivity(), item.getRepliedOrSupportedPId(),
                        item.getDocId(), RefEventTracker.createRef(ReplyFragment.this.getRefBase(), "item_" + position, "games_topic"));
                }
            }
        });
    }

    public final void showEmptyView() {
        // Type 1 gets its own empty text; every other type shares one.
        setActionButton(type
            == 1 ? 2131624141 : 2131624138);
        showState(2);
    }

    @Override public void onReplyLoaded(ReplyData override) {
        List<ReplyItem> items = override.getList();
        // Appends the later page, where showReplies replaces the data with setNewData.
        adapter.addData(items);
        updateLoadState(override);
        adapter.loadMoreComplete();
    }

    public final void updateLoadState(ReplyData replyData) {
        endMark = replyData.getEndMark();
        hasMore = replyData.isHasMore();
        // Both success paths end the refresh spinner here.
        stopRefreshing();
    }

    @Override public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override public void dispose() {
        super.dispose();
        presenter.dispose();
    }

    @Override public int getLayoutRes() {
        return 2131427391;
    }

    public final void loadData() {
        // A logged-out user sees the empty view without any request being made.
        if (!viewModel.isLoggedIn()) {
            showEmptyView();
        } else {
            showState(0);
            presenter.loadReplies();
        }
    }

    // 0 reloads the list, 1 loads the next page
    @Override public void onRefresh(int direction) {
        switch (direction) {
            // Direction 0 restarts from the first page. Any value other than 0 or 1 does nothing.
            case 0:
                presenter.loadReplies();
                break;
            case 1:
                // After the last page, a pull to load more only shows a toast and stops the
                // spinner.
                if (hasMore) {
                    presenter.loadMoreReplies(endMark);
                } else {
                    showToast(2131624139);
                    stopRefreshing();
                }
                break;
        }
    }

    @Override public void onLoadMoreFailed() {
        stopRefreshing();
        // When connected, a toast appears and the footer shows failure for tap-to-retry. When
        // offline, the whole fragment switches to error state 3.
        if (NetworkUtils.isConnected(context)) {
            showToast(2131624129);
            adapter.loadMoreFail();
        } else {
            showState(3);
        }
    }

    @Override public void onLoadFailed() {
        showState(3);
        stopRefreshing();
    }

    /**
     * Must be called before onCreate, because the presenter captures type when it is built.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter keeps the type from this moment, so a later setType does not reach it.
        presenter = new ReplyPresenterImpl(getComponents(), this, type);
        viewModel = (AccountSyncComponent) getComponents().get(AccountSyncComponent.class);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewReady = true;
        initViews();
        loadData();
    }

    @Override public void onRetry() {
        loadData();
    }

    @Override public void showReplies(ReplyData override) {
        List<ReplyItem> items = override.getList();
        // An empty first page shows the empty view and leaves endMark and hasMore as they were.
        if (items.isEmpty()) {
            showEmptyView();
            return;
        }
        showState(1);
        adapter.setNewData(items);
        updateLoadState(override);
    }

    @Override public void onLoadMoreRequested() {
        if (hasMore) {
            presenter.loadMoreReplies(endMark);
        } else {
            // The end-of-list footer is set through getComponents().post instead of directly
            // inside the adapter's load-more callback.
            getComponents().post(() -> adapter.loadMoreEnd());
        }
    }

    @Override
    public void onLoginStateChanged(ConnectivityEvent.Event ev) {
        // Logout events are ignored. On login, AdapterRefresher is handed the adapter and onRetry.
        if (!ev.isLoggedIn()) return;
        AdapterRefresher.refresh(adapter, this::onRetry);
    }
}
