/*
 * Shows a game's forum posts in a paged list with pull-to-refresh. onCreate reads gameId and
 * builds the presenter, and onViewCreated sets up the adapter and asks for the first page. The
 * presenter answers through onPostsLoaded, onLoadFailed and onLoadMoreEnd; each of these, and a
 * refresh with no valid gameId, first passes the externally set pendingCallback to
 * ActivityUtils.runSafely. An empty or failed load adds a header whose button opens the plaza in
 * MainActivity and finishes the current activity. Support taps update the post and its row locally
 * and then submit through resourceHolder.
 */
package com.xiaomi.glgm.gamedetail.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltarel.widget.swipe.SwipyRefreshLayout;
import com.xiaomi.glgm.MainActivity;
import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.fragment.BaseFragment;
import com.xiaomi.glgm.base.view.BaseRecyclerView;
import com.xiaomi.glgm.forum.module.post.Post;
import com.xiaomi.glgm.forum.ui.PostDetailActivity;
import com.xiaomi.glgm.gamedetail.adapter.ForumListAdapter;
import com.xiaomi.glgm.gamedetail.model.ForumListData;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityUtils;
import unnamed.AccountSyncComponent;
import unnamed.AdapterRefresher;
import unnamed.CancellableTask;
import unnamed.CollectionUtils;
import unnamed.DefaultResourceHolder;
import unnamed.RefEventTracker;
import unnamed.ExposureHelper;
import unnamed.ForumCallback;
import unnamed.ForumListener;
import unnamed.ForumPresenter;
import unnamed.ForumPresenterImpl;
import unnamed.ForumView;
import unnamed.LoadMoreView;
import unnamed.NetworkUtils;
import unnamed.ResourceHolder;
import unnamed.ScrollListener;
import unnamed.ViewUtils;

public class ForumFragment extends BaseFragment implements ForumView,
        BaseQuickAdapter.RequestLoadMoreListener, ForumCallback, SwipyRefreshLayout.OnRefreshListener {

    public int gameId;

    @BindView(2131296453)
    public BaseRecyclerView mRecyclerView;

    public ForumListAdapter adapter;
    public ForumPresenter presenter;
    public ResourceHolder resourceHolder;
    public AccountSyncComponent loginManager;
    /**
     * Set from outside through setPendingCallback and handed to runSafely each time a load
     * settles.
     */
    public Runnable pendingCallback;
    public View headerView;
    public ForumListener listener;

    public static final ForumFragment newInstance(int gameId) {
        ForumFragment fragment = new ForumFragment();
        Bundle args = new Bundle();
        args.putInt("gameId", gameId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return 2131427418;
    }

    public final void cancelPendingCallback() {
        ActivityUtils.runSafely(pendingCallback);
    }

    public final void loadFirstPage() {
        // State 0 stays in place until a presenter callback calls showState(1).
        showState(0);
        presenter.refresh(gameId);
    }

    public final void setChildClickListener() {
        // A single listener serves every row; the row position is read from the clicked view's
        // tag, and the click is ignored when the activity is invalid or the tag is not an Integer.
        adapter.setClickListener(
                (v) -> {
                    FragmentActivity activity = getActivity();
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }

                    if (ActivityUtils.isNotInstance(v.getTag(), Integer.class)) {
                        return;
                    }

                    int position = (int) v.getTag();
                    Post post = adapter.getItem(position);
                    switch (v.getId()) {
                        case R.id.supportIcon:
                        case R.id.supportNum:
                            // Login is checked before the network here; the comment list uses the
                            // opposite order.
                            if (!loginManager.isLoggedIn()) {
                                loginManager.login(activity);
                            } else if (!NetworkUtils.isConnected(appContext)) {
                                showToast(2131624030);
                            } else {
                                // The row is flipped locally before the change is submitted.
                                toggleSupport(position, v);
                                resourceHolder.submitSupport(post);
                            }
                            break;
                    }
                });
    }

    public final void addEmptyHeader() {
        // The header is inflated once; later calls add it back only when it has no parent, so a
        // view is never added while it still has one.
        if (headerView == null) {
            headerView = View.inflate(getContext(), 2131427416, null);
            ViewUtils.setOnClickListener((v) -> {
                RefEventTracker.trackClick(getRefBase(), "detail_take_a_look");
                if (ActivityUtils.isInvalid(getActivity())) return;
                MainActivity.openPlaza(getActivity());
                getActivity().finish();
                }, new View[]{headerView.findViewById(R.id.gotoDevelop)});
        } else if (headerView.getParent() != null) {
            return;
        }
        adapter.addHeaderView(headerView);
    }

    public void setListener(ForumListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLoadMoreEnd() {
        cancelPendingCallback();
        // Posted through the components queue, so loadMoreEnd runs later rather than inside this
        // callback.
        getComponents().post(() -> adapter.loadMoreEnd());
    }

    @Override
    public void dispose() {
        super.dispose();
        // The presenter and resource holder are disposed together as CancellableTask objects.
        ActivityUtils.dispose(new CancellableTask[]{presenter, resourceHolder});
    }

    @Override
    public void onLoadFailed(int type) {
        cancelPendingCallback();
        showState(1);
        addEmptyHeader();
    }

    @Override
    public void onRefresh(int direction) {
        // With no valid gameId nothing is loaded, and the pending callback is handed on instead.
        if (gameId <= 0) {
            cancelPendingCallback();
            return;
        }
        // Only direction 0 triggers a reload; other directions do nothing.
        if (direction == 0) {
            presenter.refresh(gameId);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Type 1 makes onPostsLoaded append the page.
        presenter.loadPosts(1, gameId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameId = getArguments().getInt("gameId");
        loginManager = (AccountSyncComponent) getComponents().get(AccountSyncComponent.class);
        presenter = new ForumPresenterImpl(loginManager, this);
        resourceHolder = new DefaultResourceHolder();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAdapter(getActivity());
        loadFirstPage();
    }

    public void setPendingCallback(Runnable pendingCallback) {
        this.pendingCallback = pendingCallback;
    }

    public final void initAdapter(FragmentActivity activity) {
        String prefix = "forum_";
        String fakeEntrance = "es_game_detail_community_tab";
        mRecyclerView.setExposedSiteStr(fakeEntrance);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter =
                new ForumListAdapter(
                        activity, activity.getLifecycle(), new ArrayList<>(), listener, getRefBase(), prefix);
        LoadMoreView customLoadMoreView = new LoadMoreView();
        adapter.setLoadMoreView(customLoadMoreView);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        // The scroll listener gets the adapter, and AdapterRefresher is attached to the same
        // RecyclerView.
        mRecyclerView.addOnScrollListener(new ScrollListener(adapter));
        AdapterRefresher.attach(mRecyclerView);
        setChildClickListener();
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        // Exposure is reported when the tab becomes hidden.
        if (!visibility) ExposureHelper.reportExposure(adapter);
    }

    /**
     * v is the support icon or the count, so both views are looked up through their shared parent
     * before the row is rebound.
     */
    public final void toggleSupport(int adapterPosition, View v) {
        Post post = adapter.getItem(adapterPosition);
        int supportNum = post.getSupportNum();
        if (post.getSupport()) {
            post.setSupport(false);
            post.setSupportNum(supportNum - 1);
        } else {
            post.setSupport(true);
            post.setSupportNum(supportNum + 1);
        }
        ImageView iconView = ((ViewGroup) v.getParent()).findViewById(R.id.supportIcon);
        TextView countView = ((ViewGroup) v.getParent()).findViewById(R.id.supportNum);
        ForumListAdapter.bindSupportState(post, countView, iconView);
    }

    @Override
    public void onPostsLoaded(int refreshType, ForumListData data) {
        cancelPendingCallback();
        showState(1);
        // An empty result on refresh or load-more alike adds the empty header and returns.
        if (data == null || CollectionUtils.isEmpty(data.getRecent())) {
            addEmptyHeader();
            return;
        }
        List<Post> result = data.getRecent();
        if (refreshType == 0) {
            adapter.setNewData(result);
        } else {
            adapter.addData(result);
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (adapter != null) {
            // Results are forwarded only once the adapter exists, together with its post binders.
            PostDetailActivity.handleCommentResult(
                    requestCode, resultCode, data, adapter.getPostBinders());
        }
    }
}
