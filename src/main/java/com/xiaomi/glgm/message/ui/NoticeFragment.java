/*
 * Shows notices in a pull-to-refresh list fed by a NoticePresenter. onCreate creates and starts
 * the presenter. onViewCreated marks the view ready, builds the adapter from the presenter's
 * notice list and loads. Every load passes the timestamp stored in AppSettings. When showNotices
 * receives new items, it prepends them and saves the response time, so the next load resumes from
 * there. Failure falls back to an error state only when the list is still empty.
 */
package com.xiaomi.glgm.message.ui;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.raltarel.widget.recyclerView.BaseLinearLayoutManager;
import com.raltarel.widget.swipe.SwipyRefreshLayout;
import com.xiaomi.glgm.base.fragment.BaseFragment;
import com.xiaomi.glgm.message.model.Notice;
import com.xiaomi.glgm.message.model.NoticeItem;

import java.util.List;

import unnamed.AppSettings;
import unnamed.AdapterRefresher;
import unnamed.ConnectivityEvent;
import unnamed.NoticeAdapter;
import unnamed.NoticePresenter;
import unnamed.NoticePresenterImpl;
import unnamed.NoticeView;

public class NoticeFragment extends BaseFragment implements NoticeView, SwipyRefreshLayout.OnRefreshListener {

    public NoticePresenter presenter;
    public NoticeAdapter adapter;
    /**
     * Guards lazyLoad so that no load or adapter access happens before onViewCreated.
     */
    public boolean viewReady = false;
    @BindView(2131296664)
    public SwipyRefreshLayout mSwipyRefreshLayout;
    @BindView(2131296662)
    public RecyclerView mRecyclerView;

    public final void refreshNotices() {
        // State 0 is shown at the start of each load; showNotices moves to 1 or 2 and onLoadFailed
        // to 3.
        showState(0);
        long timestamp = AppSettings.getNoticeTime();
        presenter.loadNotices(timestamp);
    }

    public final void initRecyclerView() {
        mSwipyRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new BaseLinearLayoutManager(getContext()));
        List<NoticeItem> items = presenter.getNotices();
        adapter = new NoticeAdapter(items, getRefBase(), "");
        adapter.disableLoadMoreIfNotFullPage(mRecyclerView);
        mRecyclerView.setAdapter(adapter);

    }

    public void lazyLoad() {
        // Calls that arrive before the view exists do nothing, and onViewCreated loads anyway.
        if (viewReady) refreshNotices();
    }

    @Override public void showNotices(Notice notice) {
        List<NoticeItem> items = notice.getNotices();
        // The empty state appears only when both the response and the list are empty. An empty
        // response on a filled list keeps the shown items.
        if (items.isEmpty() && adapter.getItemCount() == 0) {
            setActionButton(2131624140);
            showState(2);
            return;
        }
        showState(1);
        if (!items.isEmpty()) {
            // New items go in at position 0, above existing ones. The stored time advances only
            // when something arrived, so an empty response reuses the same timestamp next time.
            adapter.addData(0, items);
            adapter.loadMoreComplete();
            AppSettings.setNoticeTime(notice.getTime());
        }
        mSwipyRefreshLayout.setRefreshing(false);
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

    @Override public void onRefresh(int direction) {
        // Both pull directions load from the stored time. Unlike refreshNotices, this does not
        // switch to state 0.
        presenter.loadNotices(AppSettings.getNoticeTime());
    }

    @Override public void onLoadFailed() {
        // An error with items on screen keeps the list and only stops the spinner.
        if (adapter.getItemCount() == 0) showState(3);
        mSwipyRefreshLayout.setRefreshing(false);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new NoticePresenterImpl(this);
        presenter.start();
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before loading so later lazyLoad calls are allowed.
        viewReady = true;
        initRecyclerView();
        refreshNotices();
    }

    @Override public void onRetry() {
        refreshNotices();
    }

    @Override
    public void onLoginStateChanged(ConnectivityEvent.Event ev) {
        // Logout events are ignored. On login, AdapterRefresher is handed the adapter and onRetry.
        if (!ev.isLoggedIn()) return;
        AdapterRefresher.refresh(adapter, this::onRetry);
    }
}
