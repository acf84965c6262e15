/*
 * Shows one review and its paged replies, and lets the user like the review, reply to it or to a
 * single reply, and delete their own replies; the changed counts go back to the caller as the
 * activity result. start packs the arguments into a bundle that parseArguments reads back, and
 * onCreate then builds the presenters, the list header and the listeners before asking the
 * presenter for the first page. The presenter answers through the view callbacks, which switch
 * between four states: content, loading, error and missing. The first loaded page sets review,
 * which the like toggle and returnResult read, so those need a loaded page.
 */
package com.xiaomi.glgm.comment.ui;

import unnamed.ImageLoader;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.xiaomi.glgm.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltarel.widget.recyclerView.BaseLinearLayoutManager;
import com.xiaomi.glgm.base.swipeback.BaseSwipeBackActivity;
import com.xiaomi.glgm.comment.model.Comment;
import com.xiaomi.glgm.comment.model.CommentReplyData;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountSyncComponent;
import unnamed.AdapterRefresher;
import unnamed.ActivityUtils;
import unnamed.AppConfig;
import unnamed.CancellableTask;
import unnamed.CollectionUtils;
import unnamed.CommentDetailPresenter;
import unnamed.CommentDetailPresenterImpl;
import unnamed.CommentDetailView;
import unnamed.LoadMoreView;
import unnamed.CommentReplyAdapter;
import unnamed.ConfirmDialog;
import unnamed.ConnectivityEvent;
import unnamed.CountFormatter;
import unnamed.DefaultResourceHolder;
import unnamed.EventTracker;
import unnamed.GameInfo;
import unnamed.GameInfoPresenter;
import unnamed.GameInfoPresenterImpl;
import unnamed.GameInfoView;
import unnamed.InputMethodUtils;
import unnamed.NetworkUtils;
import unnamed.PageLoadTracker;
import unnamed.PageTracker;
import unnamed.ReplyInputDialog;
import unnamed.ResourceHolder;
import unnamed.TimeFormatter;
import unnamed.ViewUtils;

/**
 * 类名：CommentDetailActivity
 * 文件名：CommentDetailActivity.java
 * 描述：评论详情
 */
public class CommentDetailActivity extends BaseSwipeBackActivity implements View.OnClickListener,
        CommentDetailView, GameInfoView,
                      BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(2131296340) public View mBackView;
    @BindView(R.id.title) public TextView mTitleView;
    @BindView(2131296662) public RecyclerView mRecyclerView;

    /**
     * Made non-focusable in setupEditText, so a tap opens replyDialog rather than typing inline.
     */
    @BindView(2131296422) public EditText mEditText;
    /**
     * Hidden while replyDialog is open and shown again by the dialog's dismiss listener.
     */
    @BindView(2131296715) public RelativeLayout mSendPanel;
    @BindView(2131296344) public View mSend;
    /**
     * The four state roots: each show*State method shows one of them and hides the other three.
     */
    @BindView(2131296370) public View mContentLayoutRoot;
    @BindView(2131296637) public View mProgressContainer;
    @BindView(2131296402) public View mDefaultError;
    @BindView(2131296573) public View mMissingPage;

    /**
     * Holds the replies as items, with the review itself in a header view added in
     * initRecyclerView.
     */
    public CommentReplyAdapter adapter;
    public CommentDetailPresenter presenter;

    /**
     * Loads the game info when none was passed in; the result arrives in onGameInfoLoaded.
     */
    public GameInfoPresenter errorHandler;

    public AccountSyncComponent loginHelper;
    /**
     * Sends the like state of the review after toggleSupport has changed it locally.
     */
    public ResourceHolder reviewModel;

    public ConfirmDialog confirmDialog;
    public ReplyInputDialog replyDialog;

    //figure out comment count when leaving
    public boolean replied;
    /**
     * Once replied is true, every later page load calls returnResult, so the caller sees the count
     * from the reload after the reply; commentCount holds the server's latest count and drops by
     * one on each local delete.
     */
    public int commentCount;


    //list header
    public GameInfo game;
    public View headerView;
    public ImageView avatarView;
    public TextView nameView;
    public TextView timeView;
    public ImageView supportIcon;
    public TextView supportCountView;
    public TextView documentsView;

    //args
    public String docId;
    public String reviewId;
    public int gameId;

    //data
    public Comment review;
    /**
     * Id of the reply being answered; null means the reply goes to the review itself. The layout
     * listener clears it when the content area grows taller.
     */
    public String replyTargetId;


    /**
     * Starts the page for a result with request code 1; the bundle keys here must match those read
     * in parseArguments.
     */
    public static void start(Activity activity, String docId, String reviewId, GameInfo game, int
            gameId) {

        Bundle data = new Bundle();
        data.putString("docId", docId);
        data.putString("reviewId", reviewId);
        data.putParcelable("game", game);
        data.putInt("gameId", gameId);

        Intent it = new Intent(activity, CommentDetailActivity.class);
        it.putExtra("fragment_argument", data);
        activity.startActivityForResult(it, 1);

    }

    /**
     * Must run first in onCreate, because parseArguments may call errorHandler and sendReply needs
     * loginHelper.
     */
    public final void initPresenters() {
        presenter = new CommentDetailPresenterImpl(getAppComponents(), this);
        reviewModel = new DefaultResourceHolder();
        errorHandler = new GameInfoPresenterImpl(this);
        loginHelper = (AccountSyncComponent) getAppComponents().get(AccountSyncComponent.class);
        replyDialog = new ReplyInputDialog(this);
        replyDialog.setOnSendListener(this::sendReply);
        replyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mSendPanel.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns true when the bundle is missing and the activity is finishing, so onCreate stops
     * there. A missing game starts an async load and the page goes on with game null until
     * onGameInfoLoaded fills it in.
     */
    public final boolean parseArguments() {

        Bundle argData = getIntent().getBundleExtra("fragment_argument");

        if (argData == null) {
            PageLoadTracker.reportArgumentError();
            finish();
            return true;
        }

        docId = argData.getString("docId");
        reviewId = argData.getString("reviewId");
        game = argData.getParcelable("game");
        gameId = argData.getInt("gameId");

        if (game == null) {
            errorHandler.loadGameInfo(gameId);
        }

        return false;
    }

    /**
     * Also builds the list and its header views, which setupListeners then wires, so it must run
     * before setupListeners.
     */
    public final void initTitle() {
        mTitleView.setText(getString(2131624008));
        initRecyclerView();
    }

    public final void trackPageStart() {
        if (AppConfig.trackingEnabled) {
            PageTracker.onPageStart();
        }
    }

    public final void trackPageEnd() {
        if (AppConfig.trackingEnabled) {
            PageTracker.onPageEnd();
        }
    }

    public void loadComments() {
        showLoadingState();
        presenter.loadComments(docId, reviewId);
    }

    /**
     * Turns off horizontal scrolling with unlimited lines so long text wraps. Tapping the field
     * opens replyDialog with a fixed hint, and the inline send button shows a toast instead of
     * sending.
     */
    public final void setupEditText() {
        mEditText.setHorizontallyScrolling(false);
        mEditText.setMaxLines(Integer.MAX_VALUE);
        mEditText.setFocusable(false);
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyDialog.showWithHint(getString(2131624122));
            }
        }, new View[]{mEditText});

        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast(2131624052);
            }
        }, new View[]{mSend});
    }

    public final void setupItemListeners() {

        // A tap on the header replies to the review, using its name in the hint; this reads
        // review, so it needs the first page to have loaded.
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReplyPanel(review.getName());
            }
        }, new View[]{mEditText, headerView});

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                Comment commentObj = adapter.getItem(position);
                if (commentObj == null) {
                    return;
                }
                // Remembers which reply is being answered, so sendReply passes its id to the
                // presenter.
                replyTargetId = commentObj.getReviewId();
                showReplyPanel(commentObj.getName());
            }
        });


        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter quickAdapter, View view, int position) {
                final Comment commentObj = adapter.getItem(position);
                if (commentObj == null) {
                    return true;
                }

                // Only the user's own replies offer deletion; the long click is consumed either
                // way.
                if (commentObj.getOwnComment()) {
                    showConfirmDialog(new Runnable() {
                        @Override
                        public void run() {
                            // Passes the reply's docId, the page's reviewId and the reply's own
                            // id; the outcome comes back in onCommentDeleted.
                            presenter.deleteReply(commentObj.getDocId(), reviewId, commentObj
                                    .getReviewId());
                        }
                    });
                }


                return true;

            }
        });
    }

    public final void setupLayoutListener() {
        mContentLayoutRoot.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int
                                               oldBottom) {
                // A taller content area is read as the keyboard closing, so the next reply goes to
                // the review rather than the last tapped reply.
                if (bottom > oldBottom) {
                    // keyboard closed
                    replyTargetId = null;
                }
            }
        });
    }

    /**
     * 返回结果
     */
    public final void returnResult() {
        // Action 1001 carries the review id, its like count and state, and the current reply count
        // for the caller to update its own list.
        Intent intent = new Intent();
        intent.putExtra("action", 1001);
        intent.putExtra("reviewId", review.getReviewId());
        intent.putExtra("supportNum", review.getSupportNum());
        intent.putExtra("support", review.getSupport());
        intent.putExtra("count", commentCount);
        setResult(RESULT_OK, intent);
    }

    /**
     * 出错状态
     */
    public final void showErrorState() {
        ViewUtils.hide(new View[]{mContentLayoutRoot, mProgressContainer, mMissingPage});
        ViewUtils.show(new View[]{mDefaultError});
    }

    /**
     * 加载状态
     */
    public final void showLoadingState() {
        ViewUtils.hide(new View[]{mContentLayoutRoot, mDefaultError, mMissingPage});
        ViewUtils.show(new View[]{mProgressContainer});
    }

    /**
     * 页面缺失状态
     */
    public final void showMissingState() {
        ViewUtils.hide(new View[]{mContentLayoutRoot, mProgressContainer, mDefaultError});
        ViewUtils.show(new View[]{mMissingPage});
        PageLoadTracker.track("CommentDetailActivity");
    }

    /**
     * 内容状态
     */
    public final void showContentState() {
        ViewUtils.hide(new View[]{mDefaultError, mProgressContainer, mMissingPage});
        ViewUtils.show(new View[]{mContentLayoutRoot});
    }

    /**
     * 支持按钮切换
     */
    public final void toggleSupport() {
        // Flips the state locally; for example, 5 likes and not liked becomes 6 and liked, and a
        // second tap returns to 5 and not liked.
        int supportNum = review.getSupportNum();
        if (review.getSupport()) {
            review.setSupport(false);
            review.setSupportNum(supportNum - 1);
        } else {
            review.setSupport(true);
            review.setSupportNum(supportNum + 1);
        }

        supportIcon.setSelected(review.getSupport());
        supportCountView.setText(String.valueOf(review.getSupportNum()));
        // Uses one color for liked and another for not liked, the same choice onCommentsLoaded
        // makes.
        supportCountView.setTextColor(review.getSupport() ? getResources().getColor(2131099678) :
                getResources().getColor(2131099969));
        if (review.getSupport()) {
            EventTracker.trackSupport(review.getDocuments(), "game");
        }

        // Updates the result right away, so leaving the page still reports the new like state.
        returnResult();
    }

    /**
     * 显示弹出评论框
     */
    public final void showReplyPanel(String replyTo) {
        // Builds a hint such as the prefix, a space, the name and a colon; an empty name leaves
        // only the prefix, a space and the colon.
        String hint = getString(2131624185) + " " + (CountFormatter.isNotEmpty(replyTo) ? replyTo :
                "") + ":";
        replyDialog.showWithHint(hint);
        mSendPanel.setVisibility(View.GONE);
    }

    /**
     * 发送回复
     */
    public final void sendReply(String content) {
        // A logged-out user is sent to login and this content is dropped.
        if (!loginHelper.isLoggedIn()) {
            loginHelper.login(this);
            return;
        }
        presenter.sendReply(docId, reviewId, replyTargetId, content);
    }

    @Override
    public void onReplySuccess() {
        // Reloads the replies so the new one appears, and reads the field text for tracking before
        // clearing it.
        InputMethodUtils.hideSoftInput(this);
        presenter.loadComments(docId, reviewId);
        EventTracker.trackComment(mEditText.getText().toString(), "reply_comment", 0, game);
        mEditText.setText("");
        replied = true;
    }

    @Override
    public void onReplyFailed() {
        showToast(2131624222);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open reply or confirm dialog, and leaves the page only when neither
        // is showing.
        if (replyDialog != null && replyDialog.isShowing()) {
            replyDialog.dismiss();
            return;
        }

        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public boolean shouldMonitorNetwork() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Every like action requires login before the id is checked.
        if (!loginHelper.isLoggedIn()) {
            loginHelper.login(this);
            return;
        }

        switch (v.getId()) {
            // These ids match supportIcon and supportCountView in the header, so tapping either
            // one toggles the like.
            case 2131296753:
            case 2131296754:
                // Offline taps show a toast and leave the state unchanged.
                if (!NetworkUtils.isConnected(appContext)) {
                    showToast(2131624030);
                    return;
                }
                // The count and icon change locally before the server call, with no rollback on
                // this path.
                toggleSupport();
                reviewModel.submitSupport(review);
                return;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenters();

        // Stops setup when the arguments are missing, since finish has already been called.
        if (parseArguments()) {
            return;
        }

        initTitle();
        setupListeners();

        loadComments();
        trackPageStart();
    }

    @Override
    public void onDestroy() {
        ActivityUtils.dispose(replyDialog);
        // Cancels the work of all three presenters so no callback reaches a destroyed page.
        ActivityUtils.dispose(new CancellableTask[]{presenter, errorHandler, reviewModel});
        trackPageEnd();
        super.onDestroy();
    }

    @Override
    public void onLoadMoreRequested() {
        // Called by the adapter's load-more listener from initRecyclerView when the list reaches
        // its end.
        presenter.loadMore(1, docId, reviewId);
    }

    public void retryLoad() {
        // Offline, nothing happens and the current state view stays.
        if (NetworkUtils.isConnected(appContext)) {
            loadComments();
        }
    }

    @Override
    public void initViews() {
        setContentView(2131427358);
    }

    public final void setupListeners() {
        // Routes both like views to this activity's onClick.
        ViewUtils.setOnClickListener(this, new View[]{supportIcon, supportCountView});

        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        }, new View[]{mDefaultError});

        setupEditText();
        setupItemListeners();
        setupLayoutListener();
    }

    public final void initRecyclerView() {
        mRecyclerView.setLayoutManager(new BaseLinearLayoutManager(appContext));

        adapter = new CommentReplyAdapter(new ArrayList<Comment>());
        adapter.setLoadMoreView(new LoadMoreView());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);

        // The header holds the review's avatar, name, time, like views and text, which
        // onCommentsLoaded fills from the first page.
        headerView = View.inflate(this, 2131427388, null);
        avatarView = (ImageView) headerView.findViewById(2131296313);
        nameView = (TextView) headerView.findViewById(2131296837);
        timeView = (TextView) headerView.findViewById(2131296792);

        supportIcon = (ImageView) headerView.findViewById(2131296753);
        supportCountView = (TextView) headerView.findViewById(2131296754);
        documentsView = (TextView) headerView.findViewById(2131296382);

        adapter.addHeaderView(headerView);
    }

    @Override
    public void onLoadMoreEnd() {
        // Posts the end-of-list marker through the app components rather than calling the adapter
        // inside the callback.
        getAppComponents().post(() -> adapter.loadMoreEnd());
    }

    @Override
    public void onLoadError(int errorCode) {
        // Only code 0 is handled, and other codes leave the view as it is. Code 0 shows the error
        // state when offline and the missing page when online.
        switch (errorCode) {
            case 0:

                if (!NetworkUtils.isConnected(appContext)) {
                    showErrorState();
                } else {
                    showMissingState();
                }
                break;
        }
    }

    @Override
    public void onCommentsLoaded(int direction, CommentReplyData commentReplyData) {
        showContentState();
        //save latest stats
        commentCount = commentReplyData.getCount();

        List<Comment> commentList = commentReplyData.getRecent();

        // init data
        if (direction ==0) {
            review = commentReplyData.getReview();
            nameView.setText(review.getName());
            timeView.setText(TimeFormatter.format(appContext, review.getTime()));

            supportIcon.setSelected(review.getSupport());
            supportCountView.setText(CountFormatter.format(appContext, review.getSupportNum()));
            supportCountView.setTextColor(review.getSupport() ? getResources().getColor(2131099678) :
                                                  getResources().getColor(2131099969));
            documentsView.setText(review.getDocuments());


            ImageLoader.loadImage(appContext, review.getFullIconUrl(), avatarView, 2131230874);

            adapter.setNewData(commentList);
            if (!CollectionUtils.isEmpty(commentList)) {
                // Scrolls back to the top after a reload, for example after posting a reply.
                mRecyclerView.getLayoutManager().scrollToPosition(0);
            }

        } else {
            adapter.addData(commentList);
            adapter.loadMoreComplete();
        }

        if (replied) {
            returnResult();
        }
    }

    @Override
    public void onCommentDeleted(String deleteId, boolean success) {

        // Failed deletes, and deletes arriving after the activity is gone, leave the list
        // untouched.
        if (!success || ActivityUtils.isInvalid(this)) {
            return;
        }

        // Searches for the first reply whose id matches, removes it, lowers the count by one and
        // updates the result, then stops.
        final int len = adapter.getData().size();
        for (int i = 0; i < len; i++) {
            Comment commentObj = adapter.getItem(i);
            if (commentObj == null) {
                continue;
            }

            if (commentObj.getReviewId().equals(deleteId)) {
                adapter.remove(i);
                commentCount--;
                returnResult();
                return;
            }
        }
    }

    @Override
    public void onNetworkEvent(ConnectivityEvent.Event event) {
        if (!event.isConnected()) {
            return;
        }

        // When the connection comes back, the adapter is refreshed and retryLoad is given as the
        // callback.
        AdapterRefresher.refresh(adapter, this::retryLoad);
    }

    @Override
    public void onGameInfoLoaded(GameInfo game) {
        this.game = game;
    }

    public final void showConfirmDialog(Runnable deleteAction) {
        // Creates the dialog once and reuses it; each call replaces the confirm action, so it
        // deletes the reply that was last long-pressed.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(selfRef);
        }
        confirmDialog.setOnConfirm(deleteAction);
        confirmDialog.show();
    }
}
