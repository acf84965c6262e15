/*
 * Abstract fragment showing a paged, pull-to-refresh list of forum posts. Subclasses decide how
 * data loads, what counts as an empty result, which divider is drawn and which exposure site is
 * reported. A PostStreamPresenter created in onCreate fetches pages and reports back through the
 * view callbacks, most of which go through runWhenReady so they touch views only after
 * onViewCreated. Two BehaviorSubjects carry shared state: readySubject tracks whether the view
 * exists, and resumeSubject, pushed whenever the fragment becomes visible, triggers startLoading.
 * Subscriptions from both subjects are collected in one set and disposed together with the
 * presenter in onDetach.
 */
package com.xiaomi.glgm.forum.ui;

import com.bumptech.glide.Glide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltarel.widget.recyclerView.BaseLinearLayoutManager;
import com.raltarel.widget.swipe.OffsetSwipyRefreshLayout;
import com.raltarel.widget.swipe.SwipyRefreshLayout;
import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.activity.AppActivity;
import com.xiaomi.glgm.base.fragment.BaseFragment;
import com.xiaomi.glgm.base.view.BaseRecyclerView;
import com.xiaomi.glgm.forum.adapter.ForumPostAdapter;
import com.xiaomi.glgm.forum.module.post.Post;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AdapterCallback;
import unnamed.AdapterRefresher;
import unnamed.Analytics;
import unnamed.ActivityUtils;
import io.reactivex.subjects.BehaviorSubject;
import unnamed.CollectionUtils;
import unnamed.ConnectivityEvent;
import unnamed.ListDividerDecoration;
import io.reactivex.disposables.Disposable;
import unnamed.RefEventTracker;
import unnamed.ExposureHelper;
import unnamed.ForumCallback;
import unnamed.ForumListener;
import unnamed.LoadMoreView;
import unnamed.LoadMoreView;
import unnamed.NetworkUtils;
import unnamed.PageStatsListener;
import unnamed.PostResponse;
import unnamed.PostStreamPresenter;
import unnamed.PostStreamView;
import unnamed.RecyclerViewUtils;
import unnamed.ScrollListener;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.VolatileBinder;
import unnamed.ViewUtils;

public abstract class PostStreamFragment extends BaseFragment implements PostStreamView, SwipyRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, ForumCallback, AdapterCallback, PageStatsListener {

    @BindView(R.id.recycler_view)
    public BaseRecyclerView mPostRecyclerView;

    @BindView(R.id.game_forum_swipe_layout)
    public OffsetSwipyRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.game_forum_footer_go_to_plaza_layer)
    public View mGoToPlazaLayer;

    @BindView(R.id.game_forum_footer_go_to_plaza_hint)
    public TextView mGoToPlazaHint;

    @BindView(R.id.game_forum_footer_go_to_plaza_btn_container)
    public View mGoToPlazaBtnContainer;

    @BindView(R.id.game_forum_footer_go_to_plaza_btn)
    public TextView mGoToPlazaBtn;

    /**
     * Mirrors the last value pushed to readySubject. runWhenReady reads it to decide whether to
     * run a task at once.
     */
    public boolean viewCreated = false;
    public PostStreamPresenter presenter;
    public ForumPostAdapter adapter;
    public ForumListener callback;
    /**
     * Created in initPresenter from onCreate. runWhenReady adds to this set, so it relies on
     * onCreate having run.
     */
    public Set<Disposable> disposables;

    /**
     * Replays its latest value to each new subscriber. After onDestroyView that value is false, so
     * waiting tasks are filtered out until the next onViewCreated pushes true.
     */
    public BehaviorSubject<Boolean> readySubject = BehaviorSubject.create();
    /**
     * Has no initial value, so nothing loads until onVisibilityChanged first pushes true.
     */
    public BehaviorSubject<Boolean> resumeSubject = BehaviorSubject.create();

    public abstract void updateEmptyView();

    public abstract String getExposedSite();

    public abstract ListDividerDecoration createItemDecoration();

    public abstract boolean isFavoriteTab();

    public void onFavoriteTabSelected(){}

    public abstract void loadData();

    public abstract boolean isEmptyResult(PostResponse response);

    @Override
    public void scrollToTop() {
        RecyclerViewUtils.scrollToTop(mPostRecyclerView, 3);
    }

    public void stopRefreshing() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onStatEvent(String event, String data) {

    }

    public void initPresenter() {
        // The presenter gets this fragment as its view, so its results come back through the
        // callbacks below.
        presenter = new PostStreamPresenter(getComponents(), getActivity(), this, isFavoriteTab());
        disposables = new HashSet<>();
        // Each true from resumeSubject calls startLoading on the main thread, so the list reloads
        // every time the fragment becomes visible.
        Disposable disposable = resumeSubject.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> startLoading());
        disposables.add(disposable);
    }

    public void initViews() {
        mPostRecyclerView.setExposedSiteStr(getExposedSite());
        BaseLinearLayoutManager manager = new BaseLinearLayoutManager(getActivity());
        mPostRecyclerView.setLayoutManager(manager);

        VolatileBinder<Post> itemClickListener = post -> {
            AppActivity homeActivity = (AppActivity) getActivity();
            // A click is ignored while the fragment has no host activity, or while the host is
            // finishing or destroyed. The host must be an AppActivity for the cast to succeed.
            if ((homeActivity == null) || homeActivity.isFinishingOrDestroyed()) {
                return;
            }
            String currentPosition = isFavoriteTab() ? "forum_in_plaza_favorite" : "forum_in_plaza_all";
            Intent intent = PostDetailActivity.createIntent(getActivity(), post.getReviewId(),
                    post.getDocId(), RefEventTracker.createRef(getRefBase(), currentPosition, "games_topic"));
            // The result comes back through onActivityResult, which passes it to
            // PostDetailActivity.handleCommentResult.
            startActivityForResult(intent, 93);
        };

        // The adapter starts with an empty list, which setPosts and appendPosts fill later.
        adapter = new ForumPostAdapter(Glide.with(this), getLifecycle(),
                new ArrayList<>(), presenter, itemClickListener,
                getExposedSite(), callback, getRefBase(), "");
        LoadMoreView loadMoreView = new LoadMoreView();
        // Tapping the failed load-more footer puts it back into its loading state so that loading
        // can be tried again.
        loadMoreView.setOnLoadFailClickListener(view -> adapter.notifyLoadMoreToLoading());
        adapter.setLoadMoreView(loadMoreView);
        // Load-more fires when the list comes within 3 items of its end.
        adapter.setPreLoadNumber(3);
        // This fragment is the load-more listener, so onLoadMoreRequested asks the presenter for
        // the next page.
        adapter.setOnLoadMoreListener(this, mPostRecyclerView);

        mPostRecyclerView.setAdapter(adapter);
        mPostRecyclerView.setItemAnimator(null);
        mPostRecyclerView.addItemDecoration(createItemDecoration());

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.gm_nav_color);

        mPostRecyclerView.addOnScrollListener(new ScrollListener(adapter));
        AdapterRefresher.attach(mPostRecyclerView);

        // Tapping the hint runs onRetry, which reloads through startLoading.
        ViewUtils.setOnClickListener(view -> onRetry(), new View[]{mGoToPlazaHint});
    }

    /**
     * Ends a load by stopping the spinner, replacing the state 0 shown by startLoading with state
     * 1, and letting the subclass update its empty view.
     */
    public void finishLoading() {
        stopRefreshing();
        showState(1);
        updateEmptyView();
    }

    public void handleLoadMoreError() {
        // With no adapter or no network connection, the failure is handled like a normal finish:
        // no toast is shown and the footer is not marked as failed.
        if ((adapter == null) || !NetworkUtils.isConnected(context)) {
            finishLoading();
            return;
        }
        stopRefreshing();
        showState(1);
        showToast(R.string.network_data_request_fail);
        // Marks the footer as failed, and its click listener set in initViews retries.
        adapter.loadMoreFail();
    }

    public final void startLoading() {
        showState(0);
        // loadData is deferred through runWhenReady, so it runs only while the fragment is added
        // and never before the view exists.
        runWhenReady(this::loadData);
    }

    public void setCallback(ForumListener listener) {
        callback = listener;
    }

    @Override
    public void onRefreshResult(PostResponse response) {
        runWhenReady(() -> {
            // An empty result, as the subclass defines it, leaves the current list untouched.
            if (isEmptyResult(response)) {
                return;
            }
            setPosts(response.getPosts());
        });
    }

    @Override
    public void onRefresh(int state) {
        // State 0 refreshes only when connected, going through onFavoriteTabSelected on the
        // favorite tab and through the presenter otherwise. State 1 loads the next page, state 2
        // only stops the spinner, and any other value does nothing.
        switch (state) {
            case 0:
                if (NetworkUtils.isConnected(context)) {
                    if (isFavoriteTab()) {
                        onFavoriteTabSelected();
                        Analytics.trackRefresh("favorite");
                    } else {
                        presenter.refresh();
                        Analytics.trackRefresh("plaza");
                    }
                } else {
                    // When offline, no request is sent, so the spinner is stopped at once.
                    stopRefreshing();
                }
                break;
            case 2:
                stopRefreshing();
                break;
            case 1:
                presenter.loadNextPage();
                break;
        }
    }

    @Override
    public void releaseAdapter() {
        // Reports the adapter's exposure, as onVisibilityChanged does when the fragment becomes
        // hidden.
        ExposureHelper.reportExposure(adapter);
    }

    @Override
    public void onLoadMoreFailed() {
        runWhenReady(this::handleLoadMoreError);
    }

    @Override
    public void onLoadFinished() {
        runWhenReady(this::finishLoading);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (adapter != null) {
            // Every result, whatever its request code, is passed on with the adapter's binders.
            // Nothing happens before initViews has created the adapter.
            PostDetailActivity.handleCommentResult(requestCode,
                    resultCode, data, adapter.getVolatileBinders());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter and the disposable set exist from here on, before any view is created, so
        // early callbacks can wait in runWhenReady.
        initPresenter();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Disposing the set also cancels any runWhenReady tasks still waiting for a view.
        ActivityUtils.dispose(disposables);
        ActivityUtils.dispose(presenter);
    }

    @Override
    public void onLoadMoreRequested() {
        presenter.loadNextPage();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Set before emitting, so tasks run by the emission already see the view as created.
        viewCreated = true;
        // Releases every runWhenReady task that was queued while the view was missing.
        readySubject.onNext(true);
    }

    @Override
    public void onDestroyView() {
        // Cleared first, so later callbacks wait for a new view instead of touching the old one.
        viewCreated = false;
        readySubject.onNext(false);
        super.onDestroyView();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        startLoading();
    }

    @Override
    public boolean isAtTop() {
        return RecyclerViewUtils.isAtTop(mPostRecyclerView);
    }

    @Override
    public void onLoadMoreResult(PostResponse response) {
        runWhenReady(() -> {
            if (isEmptyResult(response)) {
                return;
            }
            appendPosts(response.getPosts());
        });
    }

    public final void appendPosts(List<Post> posts) {
        if (CollectionUtils.isNotEmpty(posts)) {
            List<Post> existingPosts = adapter.getData();
            if (CollectionUtils.isNotEmpty(existingPosts)) {
                // skip posts that are already in the list
                List<Post> newPosts = new ArrayList<>(posts);
                // Duplicates are found with contains, so equality comes from Post.equals. For
                // example, a page [A, B, C] arriving over an existing list that holds B adds only
                // [A, C].
                for (Post post : posts) {
                    if (existingPosts.contains(post)) {
                        newPosts.remove(post);
                    }
                }
                // If the whole page was already shown, nothing is added, but loadMoreComplete
                // still runs so that paging can continue.
                if (CollectionUtils.isNotEmpty(newPosts)) {
                    adapter.addData(newPosts);
                }
            } else {
                adapter.addData(posts);
            }
            adapter.loadMoreComplete();
        } else {
            // A null or empty page ends paging, and the footer switches to its end state.
            adapter.loadMoreEnd();
        }
    }

    @Override
    public boolean isLazyLoad() {
        return true;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        if (!isVisible) {
            ExposureHelper.reportExposure(adapter);
        } else {
            // Becoming visible reloads through resumeSubject. Becoming hidden only reports
            // exposure.
            resumeSubject.onNext(true);
        }
    }

    public void onFragmentHidden() {
    }

    public void onFragmentShown() {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public final void setPosts(List<Post> posts) {
        // The data is replaced only when posts is non-null and CollectionUtils.isSame finds it
        // different from the current data. Otherwise non-favorite tabs get a toast: the empty hint
        // when posts is empty, and the success message when the same posts came back.
        if (posts != null && !CollectionUtils.isSame(adapter.getData(), posts)) {
            adapter.setNewData(posts);
            // After new data is set, the recycler view is marked as having exposure pending for
            // the new rows.
            mPostRecyclerView.markPendingExposure();
        } else if (!isFavoriteTab()) {
            int promptMsgId = CollectionUtils.isEmpty(posts) ?
                    R.string.network_data_empty_hint : R.string.network_data_request_success;
            showToast(promptMsgId);
        }
    }

    @Override
    public void onLoadMoreEnd() {
        // Unlike the other result callbacks, this one is posted through getComponents() rather
        // than wrapped in runWhenReady.
        getComponents().post(() -> adapter.loadMoreEnd());
    }

    // Runs now if the view exists, otherwise once it has been created.
    public final void runWhenReady(final Runnable runnable) {
        // If the fragment is not added, the task is dropped rather than queued.
        if (!isAdded()) {
            return;
        } else if (viewCreated) {
            runnable.run();
        } else {
            // Waits for the first true from readySubject, runs the task once and then completes.
            // The subscription is kept so that onDetach can cancel it.
            Disposable disposable = readySubject.filter(b -> b).take(1)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(b -> runnable.run());
            disposables.add(disposable);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.post_stream_fragment;
    }

    @Override
    public void onConnectivityChanged(ConnectivityEvent.Event event) {
        // Only a reconnect is handled, and losing the network does nothing here.
        if (!event.isConnected()) {
            return;
        }
        // On reconnect, the adapter is handed to AdapterRefresher.refresh with onRetry as its
        // action, and onRetry reloads through startLoading.
        runWhenReady(() -> AdapterRefresher.refresh(adapter, this::onRetry));
    }
}
