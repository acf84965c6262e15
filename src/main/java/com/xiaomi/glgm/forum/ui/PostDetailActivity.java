/*
 * Shows one post with its header and comments. onCreate reads the post and doc ids, creates the
 * loader and two presenters, wires listeners and starts loading. onPostResponse binds the header
 * and comments, and whichever finishes second fades out the progress view and may show a comment
 * guide overlay. On finish, the post's updated view, comment and support values are returned as a
 * result when a response arrived. The static handleCommentResult applies that result to a
 * caller-side binder keyed by postId.
 */
package com.xiaomi.glgm.forum.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.xiaomi.glgm.R;
import com.raltarel.utils.StatusBarUtil;
import com.xiaomi.glgm.base.http.beans.RefBase;
import com.xiaomi.glgm.base.swipeback.BaseSwipeBackActivity;
import com.xiaomi.glgm.forum.module.post.IPostVolatile;
import com.xiaomi.glgm.forum.module.post.Post;

import java.util.Collections;
import java.util.Map;

import unnamed.ViewUtils;
import unnamed.GuideEventLogger;
import unnamed.GuideViewHelper;
import unnamed.PostDataListener;
import unnamed.PageLoadTracker;
import unnamed.AppConfig;
import unnamed.PostStatsTracker;
import unnamed.ConnectivityEvent;
import unnamed.GameHistoryRecorder;
import unnamed.PostCommentPresenter;
import unnamed.VolatileBinder;
import unnamed.AppSettings;
import unnamed.GameInfo;
import unnamed.PostHeaderPresenter;
import unnamed.RefEventTracker;
import com.fenririx.Logger;
import unnamed.AdapterRefresher;
import unnamed.NetworkUtils;
import unnamed.PushTopicManager;
import unnamed.ActivityUtils;
import unnamed.DensityUtil;
import unnamed.TaskStore;
import unnamed.RequestDisposable;
import unnamed.PostDetailView;
import unnamed.PostLoader;
import unnamed.PostResponse;
import kotlin.Unit;

public class PostDetailActivity extends BaseSwipeBackActivity implements
        PostDetailView,
        PostDataListener {

    public static final String EXTRA_COME_FROM_GAME_DETAIL = "extra_come_from_game_detail";

    @BindView(R.id.contentPanel)
    public ObservableScrollView mNestedScrollView;

    @BindView(R.id.root_container)
    public View mPostDetailRoot;

    @BindView(R.id.default_error)
    public View mDefaultError;
    @BindView(R.id.missing_page_error)
    public View mMissingPage;
    @BindView(R.id.content_view_root)
    public View mContentLayoutRoot;

    @BindView(R.id.loading_container)
    public View mProgressContainer;

    @BindView(R.id.comment_et)
    public EditText mCommentET;

    @BindView(R.id.send_comment)
    public ImageView mSendCommentBtn;

    @BindView(R.id.frame_container)
    public ViewGroup frameContainer;

    /**
     * Set from the first response and null before it, or when that response had no post. onResume,
     * onDestroy and the read-duration record depend on it.
     */
    public Post post;

    public String postId;

    public String docId;

    public PostHeaderPresenter postHeaderPresenter;
    /**
     * onCreate time in ms, passed to the read-duration record in onDestroy.
     */
    public long startTime;
    public CountDownTimer readTimer;
    public PostCommentPresenter commentPresenter;

    public RequestDisposable postLoader;
    /**
     * Set by any response, even one without a post. It decides whether finish returns RESULT_OK
     * and whether a reconnect triggers a retry.
     */
    public boolean dataReceived;
    /**
     * Ensures only the first response is bound; later responses only update visibility and record
     * a load result.
     */
    public boolean postLoaded = false;
    /**
     * headerLoaded and commentsLoaded are set by the presenters' callbacks. The fade-out and the
     * guide wait for both.
     */
    public boolean headerLoaded = false;
    public boolean commentsLoaded = false;
    public boolean fromGameDetail = false;

    public static Intent createIntent(Context context, String postId, String docId, RefBase base) {
        return createIntentWithFlag(context, postId, docId, base, false);
    }

    public static Intent createIntentWithFlag(Context context, String postId, String docId, RefBase base, boolean fromGameDetail) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        // Starting an activity from a non-Activity context requires a new task.
        if (ActivityUtils.isNotInstance(context, Activity.class)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra("postId", postId);
        intent.putExtra("docId", docId);
        intent.putExtra("refBase", base);
        // The flag is read back in parseIntent, but only for non-VIEW intents.
        intent.putExtra(EXTRA_COME_FROM_GAME_DETAIL, fromGameDetail);

        return intent;
    }

    public static void start(Context context, String postId, String docId, RefBase base) {
        context.startActivity(createIntent(context, postId, docId, base));
    }

    /**
     * parseIntent must run first because the loader and presenters receive docId and postId when
     * they are constructed.
     */
    public final void initPresenters() {
        parseIntent();
        postLoader = new PostLoader(getAppComponents(), this, docId);
        postHeaderPresenter = new PostHeaderPresenter(this, mPostDetailRoot, docId, postId, fromGameDetail);
        commentPresenter = new PostCommentPresenter(this, mPostDetailRoot, docId, postId, postHeaderPresenter);
    }

    public View commentGuideView;
    public View commentGuideArrow;
    public View commentGuideTitle;
    public View commentGuideButton;

    /**
     * Set when the guide is shown and cleared by showLoadError; it stops the guide from being
     * shown twice.
     */
    public boolean commentGuideShown = false;

    /**
     * Returns without inflating anything when the guide is disabled in settings. Otherwise the
     * guide is added to the bottom of frameContainer with a 2 dp left margin and a 15 dp bottom
     * margin, and its parts are handed to GuideViewHelper.
     */
    public final void showCommentGuide() {
        if (!AppSettings.isCommentGuideEnabled()) return;
        GuideEventLogger.log("comment_guide");

        commentGuideShown = true;
        commentGuideView = View.inflate(appContext, R.layout.guide_comment, null);
        commentGuideArrow = commentGuideView.findViewById(R.id.arrow);
        commentGuideTitle = commentGuideView.findViewById(R.id.card_title);
        commentGuideButton = commentGuideView.findViewById(R.id.card_button);

        FrameLayout.LayoutParams buttonLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.gravity = Gravity.BOTTOM;
        buttonLayoutParams.setMargins(
                DensityUtil.dp2px(appContext, 2),
                0,
                0,
                DensityUtil.dp2px(appContext, 15));

        frameContainer.addView(commentGuideView, buttonLayoutParams);
        GuideViewHelper.showGuide(
                commentGuideView,
                commentGuideArrow,
                commentGuideTitle,
                commentGuideButton,
                0);
    }

    public final void bindScrollListener() {
        findViewById(R.id.detail_top_header_back_btn).setOnClickListener(v -> onBackPressed());
        mNestedScrollView.setSmoothScrollingEnabled(true);
        // Every scroll callback hides the guide. The header collapses only when the scroll has
        // settled (touched false), and the comment presenter is told in both cases.
        mNestedScrollView.setOnEndScrollListener(touched -> {
            hideCommentGuide();

            if (!touched) {
                postHeaderPresenter.collapseHeader();
            }
            commentPresenter.onScrollEnd(touched);
        });
    }

    public final void startDebugTrace() {
        if (AppConfig.debugEnabled) {
            AppSettings.startTrace();
        }
    }

    public final void stopDebugTrace() {
        if (AppConfig.debugEnabled) {
            AppSettings.stopTrace();
        }
    }

    public final void parseIntent() {
        Intent intent = getIntent();
        // Leaves the ids null when there is no intent, or when it has neither extras nor data.
        if (intent == null || intent.getExtras() == null && intent.getData() == null) {
            return;
        }
        // For a VIEW link, missing query parameters become "" and fromGameDetail stays false.
        // Otherwise the ids come from extras and may be null.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            Uri data = intent.getData();
            postId = data.getQueryParameter("postId") == null ? "" : data.getQueryParameter("postId");
            docId = data.getQueryParameter("docId") == null ? "" : data.getQueryParameter("docId");
        } else {
            postId = intent.getStringExtra("postId");
            docId = intent.getStringExtra("docId");
            fromGameDetail = intent.getBooleanExtra(EXTRA_COME_FROM_GAME_DETAIL, false);
        }
    }

    public final void loadPost() {
        postLoader.load(postId, 1);
    }

    public final void initListeners() {
        findViewById(R.id.detail_top_header_back_btn).setOnClickListener(v -> onBackPressed());
        // The comment field is not focusable, so a tap goes to the presenter's input rather than
        // editing this field.
        mCommentET.setFocusable(false);
        ViewUtils.setOnClickListener(v -> {
            commentPresenter.showCommentInput();
            hideCommentGuide();
        }, mCommentET);
        ViewUtils.setOnEditAction(mCommentET, () -> {
            if (!commentGuideShown && headerLoaded && commentsLoaded) {
                showCommentGuide();
            }
        });
        // The send button here only shows a toast.
        ViewUtils.setOnClickListener(v -> showToast(R.string.leave_or_wait), mSendCommentBtn);
        ViewUtils.setOnClickListener(v -> onRetry(), mDefaultError);
    }

    @Override
    public void finish() {
        // Extras use the keys handleCommentResult reads. The values come from the header
        // presenter's post, not from the post field.
        if (dataReceived) {
            Intent intent = new Intent();
            intent.putExtra("postId", postId);
            intent.putExtra("docId", docId);

            Post post = postHeaderPresenter.getPost();
            if (post != null) {
                intent.putExtra("post_view", post.getView());
                intent.putExtra("post_count", commentPresenter.getCommentCount());
                intent.putExtra("post_support", post.getSupport());
                intent.putExtra("post_supportnum", post.getSupportNum());
            }

            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }

        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        commentPresenter.onAttach();
        postHeaderPresenter.onAttach();
    }

    @Override
    public void onBackPressed() {
        // The comment presenter gets the back press first; the activity finishes only if the
        // presenter does not consume it.
        if (!commentPresenter.handleBackPress()) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.setTransparentForView(this, null);
        super.onCreate(savedInstanceState);

        // The presenters must exist before listeners that call them are wired; loading starts
        // last.
        RefEventTracker.trackPage(getRefBase());
        startTime = System.currentTimeMillis();
        initPresenters();
        bindScrollListener();
        initListeners();
        loadPost();
        startDebugTrace();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        hideCommentGuide();
        commentPresenter.onDestroyComments();
        postHeaderPresenter.onDestroyHeader();

        // Read duration is recorded only if a post was received.
        if (post != null) {
            PushTopicManager.recordReadDuration(appContext, startTime, post.getGamePackageName());
        }

        if (postLoader != null) postLoader.dispose();
        stopDebugTrace();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        commentPresenter.onDetach();
        postHeaderPresenter.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The timer is cancelled on pause and recreated on each resume, so reading time restarts:
        // 15 s, a pause, then a resume needs a full 20 s again.
        if (readTimer != null) readTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The post may still be null here if no response has arrived yet.
        if (postHeaderPresenter != null) postHeaderPresenter.attachTo(this, post);
        // Runs only while the task store is enabled and "readArticle" is not yet complete. It
        // ticks every second and completes the task after 20 s.
        if (TaskStore.getInstance().isEnabled() && !TaskStore.getInstance().isCompleted("readArticle")) {
            readTimer = new CountDownTimer(20 * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    Logger.debug("PostDetailActivity", "readArticle until finish : " + (l / 1000));
                }

                @Override
                public void onFinish() {
                    TaskStore.getInstance().complete("readArticle");
                }
            };

            readTimer.start();
        }
    }

    @Override
    public void showLoadError() {
        commentGuideShown = false;
        removeCommentGuide();
        // Offline, the generic error view is shown and tapping it retries. Online, the
        // missing-page view replaces the content and is tracked. A failed load is recorded in both
        // cases.
        if (!NetworkUtils.isConnected(appContext)) {
            ViewUtils.hide(mProgressContainer);
            ViewUtils.show(mDefaultError);
        } else {
            ViewUtils.hide(mContentLayoutRoot, mProgressContainer, mDefaultError);
            ViewUtils.show(mMissingPage);

            PageLoadTracker.track("PostDetailActivity");
        }

        PostStatsTracker.trackLoadResult(false);
    }

    @Override
    public void onRetry() {
        // Does nothing offline; onNetworkEvent retries on reconnect.
        if (NetworkUtils.isConnected(appContext)) {
            loadPost();
        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.post_detail);
    }

    @Override
    public boolean shouldMonitorNetwork() {
        return true;
    }

    public final void hideCommentGuide() {
        // Does nothing unless the guide was shown, and records the dismissal in settings before
        // hiding the guide.
        if (commentGuideShown) {
            AppSettings.recordGuideDismiss();
            GuideViewHelper.hideGuide(
                    commentGuideView,
                    commentGuideArrow,
                    commentGuideTitle,
                    commentGuideButton);
        }
    }

    public final void fadeOutProgress() {
        // Fades the progress view to transparent over 500 ms and then hides it, so it stops
        // covering the content.
        mProgressContainer.animate()
                .alpha(0)
                .setDuration(500)
                .setInterpolator(new AccelerateInterpolator())
                .withEndAction(() -> ViewUtils.hide(mProgressContainer));
    }

    public final void removeCommentGuide() {
        if (AppSettings.isCommentGuideEnabled()) GuideViewHelper.removeGuide(commentGuideView);
    }

    @Override
    public void onNetworkEvent(ConnectivityEvent.Event event) {
        if (!event.isConnected()) return;

        // Retries only on reconnect and only if no response has arrived yet.
        AdapterRefresher.runIf(
                !dataReceived,
                () -> {
                    onRetry();
                    return Unit.INSTANCE;
                });
    }

    @Override
    public void onPostResponse(PostResponse response) {
        dataReceived = true;
        ViewUtils.hide(mMissingPage, mDefaultError);
        ViewUtils.show(mContentLayoutRoot);
        if (!postLoaded) {
            postLoaded = true;
            post = response.getPost();
            if (post == null) {
                showLoadError();
                return;
            }
            // The count is raised by one locally for this visit: a viewNum of 41 gives a view of
            // "42", which finish returns as post_view.
            post.setView(String.valueOf(post.getViewNum() + 1));
            recordGameHistory(post);

            // The header and comment callbacks may finish in either order; each checks the other's
            // flag, so whichever runs second fades out the progress view and shows the guide.
            postHeaderPresenter.bind(post, () -> {
                headerLoaded = true;
                if (commentsLoaded) {
                    fadeOutProgress();
                    if (!commentGuideShown) showCommentGuide();
                }
            });
            commentPresenter.loadComments(response, () -> {
                commentsLoaded = true;
                if (headerLoaded) {
                    fadeOutProgress();
                    if (!commentGuideShown) showCommentGuide();
                }
            });

            PostStatsTracker.trackPostView(
                    post.getGameName(),
                    "",
                    "",
                    "",
                    "",
                    postId,
                    post.getTitle(),
                    "",
                    post.isOnlyVideo());
        }

        PostStatsTracker.trackLoadResult(true);
    }

    public final void recordGameHistory(Post post) {
        // Nothing is recorded for a post without a game id. Otherwise one type-5 entry is built
        // from the post's game fields, with a missing version code stored as 0.
        if (post.getGameId() == null) return;

        GameInfo gameInfo = new GameInfo();
        gameInfo.setType(5);

        // 需要设置游戏信息
        gameInfo.setGameId(post.getGameId().intValue());
        gameInfo.setApk(post.getGameApk());
        gameInfo.setDisplayName(post.getGameName());
        gameInfo.setPackageName(post.getGamePackageName());
        gameInfo.setVersionCode(
                post.getGameVersionCode() == null ? 0 : post.getGameVersionCode());
        gameInfo.setIcon(post.getGameIcon());
        gameInfo.setUrlPrefix(post.getUrlPrefix());
        gameInfo.setCategoryName(post.getGameCategoryName());
        gameInfo.setDescription(post.getGameDescription());

        GameHistoryRecorder.record(
                Collections.singletonList(gameInfo),
                5);
    }

    public static void handleCommentResult(
            int requestCode,
            int resultCode,
            Intent data,
            Map<String, VolatileBinder<IPostVolatile>> commentVolatileMap) {

        // Acts only on request code 93 with RESULT_OK, and only when the postId in the result has
        // a non-null binder in the map.
        if (resultCode == Activity.RESULT_OK && requestCode == 93) {
            if (data.getExtras() != null && data.hasExtra("postId")) {
                String extraPostId = data.getStringExtra("postId");

                if (commentVolatileMap.containsKey(extraPostId)
                        && commentVolatileMap.get(extraPostId) != null) {

                    VolatileBinder<IPostVolatile> binder = commentVolatileMap.get(extraPostId);
                    String view = data.getStringExtra("post_view");
                    int count = data.getIntExtra("post_count", 0);
                    Boolean support = (Boolean) data.getSerializableExtra("post_support");
                    int postSupportNum = data.getIntExtra("post_supportnum", 0);

                    // A new Post carries just the returned values. A count of 0 or a missing count
                    // is not set, and support is null when the extra is absent.
                    Post post = new Post();
                    post.setView(view);
                    if (count > 0) post.setCount(count);
                    post.setSupport(support);
                    post.setSupportNum(postSupportNum);
                    binder.accept(post);
                }
            }
        }
    }
}
