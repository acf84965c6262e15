/*
 * Shows a game's comment list in a RecyclerView under a header built by CommentListView, which
 * holds the user's own review, rating and comment count. onCreate builds the presenter, view
 * helper, account component and status checker for the gameId taken from the arguments.
 * onViewCreated builds the adapter and asks the presenter for the user's own review. The presenter
 * then answers through the CommentView callbacks, which fill or extend the list and keep the
 * header and the running totalCount in step. reviewComment holds the user's own review: it is
 * shown in the header and dropped from loaded pages so it is not listed twice. Availability
 * changes are pushed to an optional StateLiveData of CommentState.
 */
package com.xiaomi.glgm.gamedetail.ui;

import com.bumptech.glide.Glide;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.fragment.BaseFragment;
import com.xiaomi.glgm.comment.model.Comment;
import com.xiaomi.glgm.comment.model.CommentReplyData;
import com.xiaomi.glgm.comment.ui.CommentDetailActivity;
import com.xiaomi.glgm.gamedetail.model.CommentListData;
import com.xiaomi.glgm.gamedetail.model.ScoreStatistic;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.AccountSyncComponent;
import unnamed.ActivityUtils;
import unnamed.AppStatusChecker;
import unnamed.CancellableTask;
import unnamed.CollectionUtils;
import unnamed.CommentAdapter;
import unnamed.CommentListView;
import unnamed.CommentPresenter;
import unnamed.CommentPresenterImpl;
import unnamed.CommentState;
import unnamed.CommentView;
import unnamed.ConfirmDialog;
import unnamed.DefaultResourceHolder;
import unnamed.Dispatcher;
import unnamed.EventTracker;
import unnamed.RefEventTracker;
import unnamed.GameInfo;
import unnamed.LoadMoreView;
import unnamed.NetworkUtils;
import unnamed.ResourceHolder;
import unnamed.StateLiveData;
import unnamed.SupportTask;

public class CommentListFragment extends BaseFragment implements CommentView, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Read from the arguments in onCreate and passed to every presenter call.
     */
    public int gameId;

    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView;

    /**
     * Created in initRecyclerView, so it is null until onViewCreated has run.
     */
    public CommentAdapter commentAdapter; //评论列表的list
    public CommentListView viewHelper;
    public CommentPresenter commentPresenter;
    public ResourceHolder resourceHolder;
    public AppStatusChecker appStatusChecker;
    public AccountSyncComponent loginManager;
    /**
     * The user's own review, or null when there is none; set in onReplyPosted and cleared in
     * clearReviewComment.
     */
    public Comment reviewComment;
    public ConfirmDialog replyDialog;
    public Listener listener;
    public GameInfo gameInfo;
    public StateLiveData liveData;
    /**
     * Count shown in the header: replaced by the server count on a refresh, set in onReplyPosted,
     * and moved by deltas in handleReviewResult and onReviewRemoved.
     */
    public int totalCount;

    public static ResourceHolder getResourceHolder(CommentListFragment fragment) {
        return fragment.resourceHolder;
    }

    public interface Listener {
        void onChanged();
    }

    /**
     * gameId goes into the arguments because onCreate reads it back with getArguments(), so the
     * fragment must be created through this factory.
     */
    public static final CommentListFragment newInstance(int gameId) {
        CommentListFragment fragment = new CommentListFragment();
        Bundle args = new Bundle();
        args.putInt("gameId", gameId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return 2131427392;
    }

    @Override
    public void refresh() {
        // refreshType 0 makes onCommentsLoaded replace the list and reset totalCount, while 1
        // appends a page.
        commentPresenter.loadComments(0, gameId); // refresh
        viewHelper.resetHeader();
        notifyStateChanged(false);
    }

    public float getScore() {
        // Falls back to 5 before onCreate and after onDestroy, when viewHelper is null.
        return viewHelper == null ? 5 : viewHelper.getScore();
    }

    public void loadComments() {
        if (commentPresenter != null) {
            // Starts by loading the user's own review rather than a page of comments; the null
            // check covers calls made before onCreate.
            commentPresenter.loadMyReview(gameId);
        }
    }

    public final void initRecyclerView() {
        // State 0 stays in place until onCommentsLoaded or onLoadMoreFailed calls showState(1).
        showState(0);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        commentAdapter = new CommentAdapter(Glide.with(this), new ArrayList<>(), getRefBase(), "");
        LoadMoreView customLoadMoreView = new LoadMoreView();
        commentAdapter.setLoadMoreView(customLoadMoreView);
        commentAdapter.setOnLoadMoreListener(this, mRecyclerView);
        View searchView = viewHelper.getHeaderView();
        // Because the header is an adapter header, adapter positions are offset by
        // getHeaderLayoutCount, which toggleSupport and handleReviewResult allow for.
        commentAdapter.addHeaderView(searchView);
        // A logged-out user gets the reset header instead of their own review.
        if (!loginManager.isLoggedIn()) {
            viewHelper.resetHeader();
        }
        mRecyclerView.setAdapter(commentAdapter);
        setItemListeners();
    }

    // Status 1 and 6 count as the game being available
    public final boolean isGameAvailable() {
        // Before setGameInfo has been called the game counts as unavailable.
        if (gameInfo == null) {
            return false;
        }
        int status =
                appStatusChecker.getAppStatus(gameInfo.getPackageName(), gameInfo.getVersionCode());
        return status == 1
                || status == 6;
    }

    public final void clearReviewComment() {
        // Availability is computed first and then pushed to both the header and the live data, so
        // they agree once the review is cleared.
        final boolean available = isGameAvailable();
        reviewComment = null;
        viewHelper.setGameAvailable(available);
        notifyStateChanged(available);
    }

    public boolean dismissReplyDialog() {
        // Returns true only when a dialog was showing and has been closed.
        if (replyDialog != null && replyDialog.isShowing()) {
            replyDialog.dismiss();
            return true;
        }
        return false;
    }

    public final void setItemListeners() {
        commentAdapter.setOnItemClickListener((adapter, view, position) -> {
            RefEventTracker.trackClick(getRefBase(), "item_detail_comment" + position, gameInfo);

            Comment comment = commentAdapter.getItem(position);
            if (comment == null) return;
            CommentDetailActivity.start(getActivity(), comment.getDocId(),
                    comment.getReviewId(), gameInfo, gameId);
        });
        // The long click is always consumed, but only the user's own comment offers deletion,
        // after confirmation through showDialogThen.
        commentAdapter.setOnItemLongClickListener(
                (adapter, view, position) -> {
                    Comment comment = commentAdapter.getItem(position);
                    if (comment == null) {
                        return true;
                    }
                    if (comment.getOwnComment()) {
                        showDialogThen(
                                () -> commentPresenter.deleteReview(comment.getDocId(), comment.getReviewId(), false));
                    }
                    return true;
                });
        commentAdapter.setOnItemChildClickListener(((adapter, view, position) -> {
            Comment comment = commentAdapter.getItem(position);
            switch (view.getId()) {
                // For this child view: with no network only a toast is shown, when logged out the
                // login flow starts, and otherwise the support state flips.
                case 2131296373:
                    if (!NetworkUtils.isConnected(appContext)) {
                        showToast(2131624030);
                    } else if (!loginManager.isLoggedIn()) {
                        loginManager.login(getActivity());
                    } else {
                        // The row is flipped locally before SupportTask is dispatched;
                        // toggleSupport does its own null check, so a null comment stops only the
                        // tracking and the task.
                        toggleSupport(position);
                        if (comment == null) {
                            break;
                        }
                        RefEventTracker.trackClick(getRefBase(), "item_detail_comment_support_" + position, gameInfo);
                        Dispatcher.execute(new SupportTask(this, comment));
                    }
                    break;
                default:
                    break;
            }
        }));
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
        if (viewHelper != null) viewHelper.setGameInfo(gameInfo);
    }

    @Override
    public void onLoadMoreEnd() {
        // Posted through the components queue, so loadMoreEnd runs later rather than inside this
        // callback.
        getComponents().post(() -> commentAdapter.loadMoreEnd());
    }

    @Override
    public void onLoadMoreFailed(int size) {
        showState(1);
        commentAdapter.loadMoreFail();
        // The no-data view appears only when there is neither an own review in the header nor any
        // list item.
        if (reviewComment == null && CollectionUtils.isEmpty(commentAdapter.getData())) {
            viewHelper.showNoDataView();
        }
    }

    /**
     * Flips the support flag and count on the model and then repaints the visible row; the count
     * never drops below 0, so a supported comment showing 0 stays at 0 when un-supported.
     */
    public final void toggleSupport(int adapterPosition) {
        Comment comment = commentAdapter.getItem(adapterPosition);
        if (comment == null) {
            return;
        }
        int supportNum = comment.getSupportNum();
        if (comment.getSupport()) {
            comment.setSupport(false);
            comment.setSupportNum(Math.max(supportNum - 1, 0));
        } else {
            comment.setSupport(true);
            comment.setSupportNum(supportNum + 1);
        }

        // Turns a data position into a child index: add the header count to get the RecyclerView
        // position, then subtract the first visible position. For example, position 5 with 1
        // header and first visible 3 gives child 3.
        int index =
                adapterPosition
                        - ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition()
                        + commentAdapter.getHeaderLayoutCount();
        // When the row is off screen only the model changes, and the next bind shows the new
        // state.
        if (index >= 0 && index < mRecyclerView.getChildCount()) {
            View child = mRecyclerView.getChildAt(index);
            View supportView = child.findViewById(R.id.supportIcon);
            TextView numberView = child.findViewById(R.id.supportNum);
            commentAdapter.updateSupportView(supportView, numberView, comment.getSupport(), comment.getSupportNum());
        }
        // Tracked only when the comment becomes supported, not when support is removed.
        if (comment.getSupport()) EventTracker.trackSupport(comment.getDocuments(), "game");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments that newInstance set.
        gameId = getArguments().getInt("gameId");
        commentPresenter = new CommentPresenterImpl(getComponents(), this);
        resourceHolder = new DefaultResourceHolder();
        loginManager = (AccountSyncComponent) getComponents().get(AccountSyncComponent.class);
        viewHelper =
                new CommentListView(
                        getActivity(), loginManager, getComponents(), resourceHolder, commentPresenter);
        appStatusChecker = new AppStatusChecker(getComponents());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // viewHelper is nulled so the null-guarded setters and getScore do nothing after destroy.
        viewHelper.release();
        viewHelper = null;
        // The presenter and resource holder are disposed together as CancellableTask objects.
        ActivityUtils.dispose(new CancellableTask[]{commentPresenter, resourceHolder});
    }

    @Override
    public void onLoadMoreRequested() {
        // refreshType 1 appends the next page in onCommentsLoaded.
        commentPresenter.loadComments(1, gameId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView();
        // Runs after initRecyclerView because the callbacks it triggers use commentAdapter.
        loadComments();
    }

    public void setScoreStatistic(ScoreStatistic scoreStatistic) {
        if (viewHelper != null) {
            viewHelper.setScoreStatistic(scoreStatistic);
        }
    }

    public final void notifyStateChanged(boolean available) {
        // Does nothing until setLiveData is called; otherwise it sets the availability flag on the
        // current state and republishes it.
        if (liveData == null) return;
        CommentState s = (CommentState) liveData.getValue();
        if (s != null) s.setGameAvailable(available);
        liveData.update(s);
    }

    public void setLoadingState(boolean loadingState) {
        if (viewHelper != null) {
            viewHelper.setLoadingState(loadingState);
        }
    }

    /**
     * Applies the count and support extras from a returned Intent to whichever comment has the
     * same reviewId, either the header review or a list item. Missing extras default to the
     * current values, so they change nothing. For example, totalCount 10, stored count 2 and
     * returned count 5 give totalCount 13.
     */
    public void handleReviewResult(Intent data) {
        String reviewId = data.getStringExtra("reviewId");
        if (reviewComment != null && reviewComment.getReviewId().equals(reviewId)) {
            int count = data.getIntExtra("count", reviewComment.getCount());
            totalCount += (count - reviewComment.getCount());
            viewHelper.setCommentCount(totalCount);
            reviewComment.setCount(count);
            reviewComment.setSupportNum(
                    data.getIntExtra("supportNum", reviewComment.getSupportNum()));
            reviewComment.setSupport(data.getBooleanExtra("support", reviewComment.getSupport()));
            viewHelper.setMyComment(reviewComment);
            notifyStateChanged(false);
        } else {
            for (int i = 0; i < commentAdapter.getData().size(); i++) {
                Comment comment = commentAdapter.getItem(i);
                if (comment == null || !comment.getReviewId().equals(reviewId)) {
                    continue;
                }
                int count = data.getIntExtra("count", comment.getCount());
                totalCount += (count - comment.getCount());
                viewHelper.setCommentCount(totalCount);
                comment.setSupportNum(data.getIntExtra("supportNum", comment.getSupportNum()));
                comment.setSupport(data.getBooleanExtra("support", comment.getSupport()));
                comment.setCount(count);
                // The data index is shifted by the header count to get the adapter position to
                // rebind.
                commentAdapter.notifyItemChanged(i + commentAdapter.getHeaderLayoutCount());
                return;
            }
        }
    }

    @Override
    public void onCommentsLoaded(int refreshType, CommentListData data) {
        showState(1);
        // An empty page on a refresh clears the list and zeroes the count, while on load-more it
        // only ends paging.
        if (data == null || CollectionUtils.isEmpty(data.getRecent())) {
            if (refreshType != 0) {
                commentAdapter.loadMoreEnd();
                return;
            }
            commentAdapter.setNewData(null);
            viewHelper.setCommentCount(0);
            viewHelper.showNoDataView();
            return;
        }
        viewHelper.hideNoDataView();
        List<Comment> comments = data.getRecent();
        if (reviewComment != null) {
            // Only the first match is removed, because the header already shows the user's review.
            for (int i = 0; i < data.getRecent().size(); i++) {
                Comment comment = comments.get(i);
                if (Objects.equals(reviewComment.getDocId(), comment.getDocId())
                        && Objects.equals(reviewComment.getReviewId(), comment.getReviewId())) {
                    comments.remove(i);
                    break;
                }
            }
        }
        // A refresh replaces the data and takes totalCount from the server; load-more appends and
        // leaves totalCount alone.
        if (refreshType == 0) {
            commentAdapter.setNewData(comments);
            // The page can be empty here after the own review has been removed from it.
            if (comments.isEmpty()) viewHelper.showEmptyView();
            else viewHelper.hideEmptyView();
            totalCount = data.getCount();
            viewHelper.setCommentCount(totalCount);
        } else {
            viewHelper.hideEmptyView();
            commentAdapter.addData(comments);
            commentAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onReplyPosted(CommentReplyData data) {
        // The list is reloaded whether or not the reply carries a review.
        commentPresenter.loadComments(0, gameId); // 重新刷新
        if (data == null || data.getReview() == null) {
            totalCount = 0;
            clearReviewComment();
            return;
        }
        reviewComment = data.getReview();
        reviewComment.setCount(data.getCount());
        // Counts the review itself plus its replies: a count of 3 gives 4, which matches
        // onReviewRemoved subtracting count + 1.
        totalCount = 1 + reviewComment.getCount();
        viewHelper.setMyComment(reviewComment);
        notifyStateChanged(false);
    }

    @Override
    public void onReviewRemoved(String reviewId, boolean op, boolean needRefresh) {
        // Failed operations and callbacks arriving after detach are ignored.
        if (!op || isDetached()) {
            return;
        }

        if (listener != null) {
            listener.onChanged();
        }

        // With needRefresh the user's own review is reloaded instead of the list being edited
        // locally.
        if (needRefresh) {
            commentPresenter.loadMyReview(gameId);
            return;
        }

        int adpterSize = commentAdapter.getData().size();
        for (int i = 0; i < adpterSize; i++) {
            Comment comment = commentAdapter.getItem(i);
            if (comment == null || !comment.getReviewId().equals(reviewId)) {
                continue;
            }
            commentAdapter.remove(i);
            if (commentAdapter.getData().isEmpty()) viewHelper.showEmptyView();
            else viewHelper.hideEmptyView();
            // Removes the review and its replies from the total; a count of 2 lowers it by 3.
            totalCount -= (comment.getCount() + 1);
            viewHelper.setCommentCount(totalCount);
            return;
        }
    }

    public final void showDialogThen(Runnable confirmTask) {
        // A single dialog is reused, and each call replaces its confirm action.
        if (replyDialog == null) replyDialog = new ConfirmDialog(activity);
        replyDialog.setOnConfirm(confirmTask);
        replyDialog.show();
    }

    public void setRating(float rating) {
        if (viewHelper != null) viewHelper.setRating(rating);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setLiveData(StateLiveData<CommentState> liveData) {
        this.liveData = liveData;
    }

}
