/*
 * Shows one selected article. onCreate parses a document id from the intent, builds the
 * presenters, wires the list and its scroll listeners, then asks ArticlePresenter for the article.
 * onArticleLoaded binds the first game into the header card, the sliding game card and the list
 * footer, and hands the body to DocumentPresenter. The resulting list arrives in onBannersLoaded,
 * which fills the adapter and fades out the progress view. Scroll listeners share scrollOffset
 * (the total scroll) and recyclerScrollOffset (the scroll in the current gesture). They use these
 * to slide the game card, switch the status bar theme and start video playback once scrolling
 * settles.
 */
package com.xiaomi.glgm.selectedarticle.ui;

import unnamed.ThemeHelper;

import unnamed.PatternHelper;

import unnamed.TimeFormatter;

import com.bumptech.glide.Glide;

import unnamed.ImageLoader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.raltarel.utils.StatusBarUtil;
import com.raltarel.youtube.player.YouTubePlayerView;
import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.http.beans.RefBase;
import com.xiaomi.glgm.base.swipeback.BaseSwipeBackActivity;
import com.xiaomi.glgm.base.view.BaseRecyclerView;
import com.xiaomi.glgm.base.view.InstallButton;
import com.xiaomi.glgm.forum.module.post.DocumentBlock;
import com.xiaomi.glgm.gamedetail.ui.GameDetailActivity;
import com.xiaomi.glgm.selectedarticle.model.Article;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AdapterRefresher;
import unnamed.AppSettings;
import unnamed.AppStatusChecker;
import unnamed.ActivityUtils;
import unnamed.ArticleAdapter;
import unnamed.ArticleListener;
import unnamed.ArticlePresenter;
import unnamed.ArticlePresenterImpl;
import unnamed.ArticleView;
import unnamed.BannerInfo;
import unnamed.CollectionUtils;
import unnamed.ConnectivityEvent;
import unnamed.DensityUtil;
import unnamed.DocumentPresenter;
import unnamed.DocumentPresenterImpl;
import unnamed.EventTracker;
import unnamed.RefEventTracker;
import unnamed.ExposureHelper;
import unnamed.GameHistoryRecorder;
import unnamed.GameInfo;
import unnamed.CoverTransformation;
import com.fenririx.Logger;
import unnamed.NetworkUtils;
import unnamed.PageLoadTracker;
import unnamed.PostDataListener;
import unnamed.PushTopicManager;
import unnamed.ScreenUtils;
import unnamed.ScrollListener;
import unnamed.ScrollStateTracker;
import unnamed.ViewUtils;

public class ArticleActivity extends BaseSwipeBackActivity implements ArticleView, PostDataListener, ArticleListener {

    @BindView(R.id.game_card)
    public View mGameCard;
    @BindView(R.id.game_icon)
    public ImageView mGameIcon;
    @BindView(R.id.game_title)
    public TextView mGameTitle;
    @BindView(R.id.game_score)
    public TextView mGameScore;
    @BindView(R.id.game_cate)
    public TextView mGameCate;
    @BindView(R.id.install_btn)
    public InstallButton mInstallBtn;

    @BindView(R.id.recycler_view)
    public BaseRecyclerView mRecyclerView;
    @BindView(R.id.back_btn)
    public ImageView mBackBtn;
    @BindView(R.id.action_bar)
    public View mActionBar;
    @BindView(R.id.progress)
    public View mProgressContainer;
    @BindView(R.id.article_root)
    public ViewGroup articleRoot;
    @BindView(R.id.default_error)
    public View mDefaultError;
    @BindView(R.id.missing_page)
    public View mMissingPage;
    /**
     * Holds two headers and one footer. The article header inflated in initArticleViews sits at
     * index 0, above titleView, and footerContainer is the footer.
     */
    public ArticleAdapter adapter;

    public ArticlePresenter presenter;
    public DocumentPresenter documentPresenter;
    /**
     * Set by parseIntent and never null afterwards; it stays "" when the intent carries no id.
     */
    public String docId = "";
    /**
     * Running sum of every dy since creation. It is not reset on idle, so it tracks how far the
     * list has moved from its top.
     */
    public int scrollOffset;
    public YouTubePlayerView videoPlayer;
    public FrameLayout footerContainer;
    public TextView titleView;
    public RelativeLayout headerLayout;
    /**
     * Null until bindGameDetails runs. Each click handler that opens game details ignores taps
     * while it is null.
     */
    public Integer gameId;
    public AppStatusChecker installTracker;

    /**
     * Stays 0 until measureGameCard reads a positive height. The value includes the navigation bar
     * height when a navigation bar exists.
     */
    public int cardHeight;
    /**
     * Toggled by the card animator's start and end callbacks. While true, scroll deltas are not
     * counted.
     */
    public boolean cardAnimating;

    /**
     * Scroll within the current gesture; it is reset to 0 whenever the list goes idle.
     */
    public int recyclerScrollOffset;
    /**
     * First game of the loaded article. onDestroy uses it to record how long the page was read.
     */
    public GameInfo currentGame;
    public long startTime;
    /**
     * Half the system's scaled touch slop; for example, 16 px becomes 8.
     */
    public int touchSlop;

    @Override
    public boolean shouldMonitorNetwork() {
        return true;
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_article);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.setTransparentForView(this, null);
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        // initComponents must run first because it sets docId and creates the presenter that
        // loadArticle calls. The views are wired before loading so that the load callbacks find
        // the adapter and header in place.
        initComponents();
        initArticleViews();
        loadArticle();
    }
    /**
     * -1 means not yet set. The first use replaces it with the full screen height, and
     * updateVideoPlayback uses it as the visible bottom limit.
     */
    public int toolbarHeight = -1;


    /**
     * Fades the progress view to transparent over 50 ms and hides it in the end action.
     */
    public final void hideProgress() {
        mProgressContainer.animate().alpha(0f)
                .setDuration(50)
                .setInterpolator(new AccelerateInterpolator())
                .withEndAction(() -> ViewUtils.hide(mProgressContainer));
    }

    /**
     * Fills the header card inside headerLayout with the game's name, score, category and the
     * article's online time. A null game hides the card.
     */
    public final void bindTopCard(GameInfo current, String fontColor, long time) {
        RelativeLayout gameCard = headerLayout.findViewById(2131296463);
        if (null == current) {
            ViewUtils.setVisible(false, gameCard);
            return;
        }

        ImageView icon = headerLayout.findViewById(R.id.game_icon);
        TextView title = headerLayout.findViewById(R.id.game_title);
        TextView score = headerLayout.findViewById(R.id.game_score);
        TextView cate = headerLayout.findViewById(R.id.game_cate);
        TextView publishTime = headerLayout.findViewById(R.id.publish_time);
        InstallButton btn = headerLayout.findViewById(R.id.install_btn);

        ViewUtils.setText(title, current.getDisplayName());
        ViewUtils.setText(score, current.getScoreText());
        ViewUtils.setText(cate, current.getDescriptionOrCategoryName());
        ViewUtils.setText(publishTime, TimeFormatter.format(appContext, time));

        // a white font color falls back to the default colors
        String hexColorPattern = "^#([fF]{6}|[fF]{8})$";
        // For example, "#ffffff" or "#FFFFFFFF" match the pattern and take the default color
        // resources. Any other value that PatternHelper.isColor accepts colors the time, title and
        // category. The score's color is left as it is in both branches.
        boolean isWhiteColor = PatternHelper.matches(hexColorPattern, fontColor);
        if (!isWhiteColor && PatternHelper.isColor(fontColor)) {
            ViewUtils.setTextColor(publishTime, fontColor);
            ViewUtils.setTextColor(title, fontColor);
            ViewUtils.setTextColor(cate, fontColor);
        } else {
            ViewUtils.setTextColorRes(publishTime, ArticleActivity.this, R.color.fffffff_85);
            ViewUtils.setTextColorRes(title, ArticleActivity.this, R.color.white);
            ViewUtils.setTextColorRes(cate, ArticleActivity.this, R.color.fffffff_80);
        }

        // bindGameDetails runs before this method in onArticleLoaded, so gameId is normally set by
        // the time the card can be tapped.
        ViewUtils.setOnClickListener(view -> {
            if (gameId != null) {
                GameDetailActivity.start(this, gameId, RefEventTracker.createRef(getRefBase(), "topGameCard", "games_details"));
            }
        }, gameCard, icon, title, cate);
        current.setType(6);
        btn.setTrackInfo(getRefBase(), "article_card", current);
        // The header install button is tracked under "article_card", separate from the
        // "article_body" and "article_foot" buttons bound in bindGameDetails.
        installTracker.bind(btn, current, getRefBase(), "article_card", current);
        ImageLoader.loadImage(this, current.getFullIconUrl(), icon, R.drawable.placeholder, DensityUtil.dp2px(appContext, 10));
    }

    @SuppressLint("InlinedApi")
    public final void initComponents() {
        parseIntent();
        presenter = new ArticlePresenterImpl(getAppComponents(), this);
        documentPresenter = new DocumentPresenterImpl(getAppComponents(), this, this, docId);
        installTracker = getAppComponents().get(AppStatusChecker.class);
        touchSlop = ViewConfiguration.get(appContext).getScaledTouchSlop() / 2;
    }

    /**
     * Builds the adapter and list, inflates the title and article headers plus a fixed-height
     * footer, and installs the scroll listeners.
     */
    public final void initArticleViews() {
        mRecyclerView.setExposedSiteStr("es_article");
        adapter = new ArticleAdapter(new ArrayList<>(), this, true, "article", false);
        adapter.setContentPadding(getDimensionPixelSize(R.dimen.content_start_end_padding));
        //加入标题
        titleView = (TextView) View.inflate(this, R.layout.item_document_title, null);
        adapter.addHeaderView(titleView);
        mRecyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ArticleActivity.this);
        mRecyclerView.setLayoutManager(layoutManager);

        mBackBtn.setOnClickListener(v -> finish());
        ViewUtils.setOnClickListener(v -> ArticleActivity.this.onRetry(), mDefaultError);

        if (toolbarHeight == -1) {
            toolbarHeight = ScreenUtils.getScreenHeight(appContext);
        }

        View headerView = View.inflate(this, R.layout.header_article, null);
        headerLayout = headerView.findViewById(R.id.header_layout);
        footerContainer = new FrameLayout(appContext);
        View footerBtn = View.inflate(this, R.layout.footer_topcard, null);
        footerContainer.addView(footerBtn);
        // INVISIBLE rather than hidden keeps the footer's fixed height in the layout while the
        // sliding card is shown.
        footerContainer.setVisibility(View.INVISIBLE);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        params.height = getDimensionPixelSize(R.dimen.footer_topcard_height);

        footerContainer.setLayoutParams(params);
        adapter.addFooterView(footerContainer);
        adapter.addHeaderView(headerView, 0);
        // 273 is the adapter's header view type
        mRecyclerView.getRecycledViewPool().setMaxRecycledViews(273, 0);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Playback is only checked once the list stops, not on every scroll frame.
                    ArticleActivity.this.updateVideoPlayback();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;
                updateStatusBarStyle();
            }
        });

        setupListeners();
    }

    /**
     * Measures the card, then builds one ViewPropertyAnimator that is reused for every slide. Its
     * listener marks when an animation is running.
     */
    public final void setupListeners() {
        measureGameCard();
        ViewPropertyAnimator animator = mGameCard.animate()
                .setDuration(50)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        cardAnimating = false;
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        cardAnimating = true;
                    }
                });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A new gesture starts counting from zero, so the slop check applies to each
                    // gesture separately.
                    recyclerScrollOffset = 0;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (cardAnimating) {
                    return;
                }

                recyclerScrollOffset += dy;

                // With touchSlop 8, deltas of 3 and 3 give 6 and are ignored; a further 3 gives 9
                // and triggers updateCardAnimation. Every later delta in the same gesture triggers
                // it again, and the translation guards in animateCardVisibility stop the card from
                // shifting twice.
                if (Math.abs(recyclerScrollOffset) < touchSlop) {
                    return;
                }

                updateCardAnimation(animator);
            }
        });

        mRecyclerView.addOnScrollListener(new ScrollListener(adapter));

        // The sliding card, the footer and the footer's inner card all open the game details page,
        // but only once gameId is set.
        ViewUtils.setOnClickListener(v -> {
            if (null != gameId)
                GameDetailActivity.start(this, gameId, RefEventTracker.createRef(getRefBase(), "gameCard", "games_details"));
        }, mGameCard, footerContainer, footerContainer.findViewById(R.id.game_card));
    }

    public final void updateCardAnimation(ViewPropertyAnimator animator) {
        if (null == mRecyclerView || null == headerLayout) {
            return;
        }
        // The card is hidden while the header still reaches below the status bar. For example,
        // with a 60 px status bar and a 900 px header, an offset of 800 gives 860 and hides the
        // card, while 850 gives 910 and shows it.
        int height = headerLayout.getHeight();
        if (StatusBarUtil.getStatusBarHeight(this) + scrollOffset < height) {
            animateCardVisibility(animator, false);
        } else {
            animateCardVisibility(animator, true);
        }
    }

    public final void animateCardVisibility(ViewPropertyAnimator animator, boolean show) {
        // translationYBy is relative, so the guards allow a move only from the opposite state.
        // Hiding moves the card down by cardHeight only while translationY <= 0, and showing moves
        // it back only while translationY > 0. While cardHeight is still 0, hiding moves nothing,
        // so the card never enters the shown branch.
        if (!show && mGameCard.getTranslationY() <= 0) {
            animator.translationYBy(cardHeight);
            // The footer copy appears after the card has slid away, and it turns invisible again
            // as the card starts back. The result is that only one of the two is in view.
            animator.withEndAction(() -> footerContainer.setVisibility(View.VISIBLE));
        } else if (show && mGameCard.getTranslationY() > 0) {
            if (View.VISIBLE != mGameCard.getVisibility()) {
                mGameCard.setVisibility(View.VISIBLE);
            }
            animator.translationYBy(-cardHeight);
            animator.withStartAction(() -> footerContainer.setVisibility(View.INVISIBLE));
        }
    }

    public final void measureGameCard() {
        // The height is read after layout. A zero height is only logged, and cardHeight keeps its
        // last value, 0 at first.
        ViewUtils.runAfterLayout(mGameCard, () -> {
            int height = mGameCard.getHeight();
            if (0 >= height) {
                Logger.warn("ArticleActivity", "addTaskWithPreDrawListener: height is 0, check out");
                return;
            }

            cardHeight = height;
            if (DensityUtil.hasNavigationBar(appContext)) {
                // For example, a 180 px card plus a 126 px navigation bar gives a 306 px slide, so
                // the hidden card also clears the navigation bar.
                cardHeight += DensityUtil.getNavigationBarHeight(appContext);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both presenters are disposed here. Read duration is recorded only if an article with at
        // least one game was bound.
        presenter.dispose();
        documentPresenter.dispose();

        if (null != currentGame)
            PushTopicManager.recordReadDuration(appContext, startTime, currentGame.getPackageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Insets and theme are reapplied on every resume, before the page view is tracked.
        applyStatusBarPadding();
        updateStatusBarStyle();
        RefEventTracker.trackPage(getRefBase());
    }

    @Override
    public void onRetry() {
        // Offline, a retry does nothing; onNetworkEvent calls it again once the connection
        // returns.
        if (!NetworkUtils.isConnected(appContext)) {
            return;
        }

        loadArticle();
    }

    public final void loadArticle() {
        presenter.loadArticle(docId);
    }

    public final void parseIntent() {
        Intent intent = getIntent();
        // A VIEW intent with data reads the "docId" query parameter; any other intent with extras
        // or data reads the "docId" extra. A missing value becomes "". An intent with neither
        // extras nor data leaves docId at "".
        if (null != intent && (intent.getExtras() != null || intent.getData() != null)) {
            if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
                docId = intent.getData().getQueryParameter("docId");
                docId = docId == null ? "" : docId;
            } else {
                docId = intent.getStringExtra("docId");
            }

            docId = docId == null ? "" : docId;
        }
    }

    @Override
    public void onArticleLoaded(Article article) {
        // A null article shows the error view and hides the list, progress, missing page and card.
        if (null == article) {
            ViewUtils.hide(mRecyclerView, mProgressContainer, mMissingPage, mGameCard);
            ViewUtils.show(mDefaultError);
            return;
        }

        ViewUtils.hide(mMissingPage, mDefaultError);
        ViewUtils.show(mRecyclerView);

        List<GameInfo> games = article.getGames();
        String cardFontColor = article.getCardFontColor();
        long onlineTime = article.getOnlineTime();

        if (!CollectionUtils.isEmpty(games)) {
            currentGame = games.get(0);
            // The update time is passed as its decimal string.
            adapter.setGameInfo(currentGame.getDisplayName(), currentGame.getPackageName(), currentGame.getCategoryName(), String.valueOf(currentGame.getUpdateTime()));

            // bindGameDetails sets gameId, which the header card's click handler in bindTopCard
            // needs.
            bindGameDetails(currentGame);
            bindTopCard(currentGame, cardFontColor, onlineTime);

            EventTracker.reportExposure(currentGame, false);
        }

        DocumentBlock document = article.getContent();
        // Without content, the games stay bound, but the title is not set and no document load
        // starts.
        if (null == document) {
            Logger.error("ArticleActivity", "document empty!");
            return;
        }

        ViewUtils.setText(titleView, article.getTitle());
        documentPresenter.loadDocument(document);
    }

    @Override
    public void onBannersLoaded(List<BannerInfo> banners) {
        // 找到banner
        for (BannerInfo banner : banners) {
            if (1 == banner.getItemType()) {
                bindBanner(banner);
                banners.remove(banner);
                break;
            }
        }

        // The remaining items become the list data, and only then does the progress view fade out.
        adapter.setNewData(banners);
        hideProgress();
    }

    public final void bindBanner(BannerInfo info) {
        // A null banner or an empty image URL leaves the header banner unchanged.
        if (null == info || TextUtils.isEmpty(info.getImageUrl())) {
            return;
        }

        ImageView banner = headerLayout.findViewById(R.id.banner);
        ImageLoader.loadTransformedImage(Glide.with(this), info.getImageUrl(), banner, R.drawable.banner_default,
                new CoverTransformation());
    }

    /**
     * Binds the same game into the sliding card and the footer copy, sets gameId, and records the
     * game in the history.
     */
    public final void bindGameDetails(GameInfo current) {
        current.setType(6);
        gameId = current.getGameId();
        mInstallBtn.setTrackInfo(getRefBase(), "article_body", current);
        installTracker.bind(mInstallBtn, current, getRefBase(), "article_body", current);
        ImageLoader.loadImage(this, current.getFullIconUrl(), mGameIcon, R.drawable.placeholder, DensityUtil.dp2px(appContext, 10));
        ViewUtils.setText(mGameTitle, current.getDisplayName());
        ViewUtils.setText(mGameScore, current.getScoreText());
        ViewUtils.setText(mGameCate, current.getDescriptionOrCategoryName());

        //set footer
        InstallButton newBtn = footerContainer.findViewById(R.id.install_btn);
        newBtn.setTrackInfo(getRefBase(), "article_foot", current);
        installTracker.bind(newBtn, current, getRefBase(), "article_foot", current);
        ImageLoader.loadImage(this, current.getFullIconUrl(), (ImageView) footerContainer.findViewById(R.id.game_icon), R.drawable.placeholder, DensityUtil.dp2px(appContext, 10));
        ViewUtils.setText((TextView) footerContainer.findViewById(R.id.game_title), current.getDisplayName());
        ViewUtils.setText((TextView) footerContainer.findViewById(R.id.game_score), current.getScoreText());
        ViewUtils.setText((TextView) footerContainer.findViewById(R.id.game_cate), current.getDescriptionOrCategoryName());

        GameHistoryRecorder.record(Collections.singletonList(current), 6);
    }



    public void updateVideoPlayback() {
        // Stores the screen height the first time it is used, as initArticleViews does.
        if (toolbarHeight == -1) {
            toolbarHeight = ScreenUtils.getScreenHeight(appContext);
        }

        if (ActivityUtils.isNotInstance(videoPlayer, YouTubePlayerView.class)) {
            return;
        }

        // A player with no height yet has no position worth checking.
        if (0 >= videoPlayer.getHeight()) {
            return;
        }

        int[] position = ViewUtils.getLocationOnScreen(videoPlayer);
        int topY = position[1];
        if (ScrollStateTracker.INSTANCE.isOutOfScreen(videoPlayer, toolbarHeight, topY)) {
            ExposureHelper.stop(videoPlayer);
        } else if (topY > -10 && topY < toolbarHeight - videoPlayer.getHeight()) {
            boolean videoEnabled = videoPlayer.isPlaying() || AppSettings.isAutoPlayEnabled(appContext);
            boolean shouldPlaying = NetworkUtils.isConnected(appContext) && videoEnabled;

            if (shouldPlaying) {
                videoPlayer.play();
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onNetworkEvent(ConnectivityEvent.Event event) {
        // Only a regained connection matters; the adapter is refreshed with onRetry as its reload
        // action.
        if (!event.isConnected()) {
            return;
        }

        AdapterRefresher.refresh(adapter, this::onRetry);
    }

    @Override
    public void updateNetworkState() {
        // Offline shows the error view; online shows the missing-page view with the list hidden,
        // and records the page load.
        if (!NetworkUtils.isConnected(appContext)) {
            ViewUtils.hide(mProgressContainer, mGameCard);
            ViewUtils.show(mDefaultError);
        } else {
            ViewUtils.hide(mRecyclerView, mProgressContainer, mDefaultError, mGameCard);
            ViewUtils.show(mMissingPage);
            PageLoadTracker.track("ArticleActivity");
        }
    }

    public static void start(Context context, String docId, RefBase refBase) {
        Intent intent = new Intent(context, ArticleActivity.class);
        // A context that is not an Activity has no task to join, so the new-task flag is added.
        if (ActivityUtils.isNotInstance(context, Activity.class)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("docId", docId);
        intent.putExtra("refBase", refBase);
        context.startActivity(intent);
    }

    /**
     * The list gets status-bar top padding only on immersive, translucent setups; otherwise its
     * top padding is 0. The action bar is always pushed below the status bar.
     */
    public final void applyStatusBarPadding() {
        boolean enableImmersiveStatusBar = DensityUtil.isImmersiveSupported();
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(appContext);
        if (enableImmersiveStatusBar) {
            boolean inTranslucent = DensityUtil.isTranslucent(appContext);
            int targetPadding = inTranslucent ? statusBarHeight : 0;
            mRecyclerView.setPadding(0, targetPadding, 0, 0);
        }
        // keep the action bar below the status bar
        FrameLayout.LayoutParams lp =
                (FrameLayout.LayoutParams) mActionBar.getLayoutParams();
        lp.topMargin = statusBarHeight;
        mActionBar.setLayoutParams(lp);
    }

    public final void updateStatusBarStyle() {
        if (null == mRecyclerView || null == headerLayout) {
            return;
        }

        // On translucent setups the theme is always applied with true. Otherwise false is used
        // once the status bar plus scrollOffset passes the header height, and true before that.
        boolean supportColorize = DensityUtil.isTranslucent(this);
        if (supportColorize) {
            ThemeHelper.apply(this, true);
            return;
        }

        int recyclerHeaderHeight = headerLayout.getHeight();
        if (StatusBarUtil.getStatusBarHeight(this) + scrollOffset > recyclerHeaderHeight) {
            ThemeHelper.apply(this, false);
        } else {
            ThemeHelper.apply(this, true);
        }
    }
}
