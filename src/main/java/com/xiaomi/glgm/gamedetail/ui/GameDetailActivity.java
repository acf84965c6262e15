/*
 * Shows the detail page for one game, with a header, install and favourite controls, and three
 * tabs for comments, recommendations and forum. onCreate reads the game id and start tab from the
 * intent, builds the tab fragments and listeners, then asks the presenter to load the game. The
 * presenter answers through the GameDetailView callbacks: onGameDetailLoaded fills the page,
 * onScoreStatisticLoaded sets the rating, onFavoriteChanged applies a favourite toggle, and
 * onLoadFailed or onNetworkError show the error view. Scrolling fades the top bar from transparent
 * to white across headerScrollRange, and the shared resultBus LiveData decides whether the
 * add-comment button shows. A one-off install guide overlay appears only once both the install
 * button has been measured and the details have loaded.
 */
package com.xiaomi.glgm.gamedetail.ui;

import com.bumptech.glide.Glide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.core.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;

import com.raltarel.utils.StatusBarUtil;
import com.raltarel.widget.swipe.OffsetSwipyRefreshLayout;
import com.raltarel.widget.swipe.SwipeControlViewPager;
import com.raltarel.youtube.player.YouTubePlayerView;
import com.xiaomi.glgm.BaseApplication;
import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.http.beans.RefBase;
import com.xiaomi.glgm.base.swipeback.BaseSwipeBackActivity;
import com.xiaomi.glgm.base.view.EmptyView;
import com.xiaomi.glgm.base.view.ErrorView;
import com.xiaomi.glgm.base.view.InstallButton;
import com.xiaomi.glgm.comment.ui.AddCommentActivity;
import com.xiaomi.glgm.gamedetail.model.ScoreStatistic;
import com.xiaomi.glgm.home.ui.FeatureFragment;
import com.xiaomi.glgm.search.ui.SearchActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import unnamed.ViewUtils;
import unnamed.GameDetailView;
import unnamed.IndicatorHelper;
import unnamed.GuideEventLogger;
import unnamed.GuideViewHelper;
import unnamed.PostDataListener;
import unnamed.EventTracker;
import unnamed.IndicatorNavigator;
import unnamed.GameDetailPresenter;
import unnamed.GameDetailPresenterImpl;
import unnamed.ConnectivityEvent;
import unnamed.GameHistoryRecorder;
import unnamed.ExposureHelper;
import unnamed.AppSettings;
import unnamed.GameInfo;
import unnamed.RefEventTracker;
import com.fenririx.Logger;
import unnamed.VideoReportInfo;
import unnamed.AdapterRefresher;
import unnamed.VideoStatsTracker;
import unnamed.NetworkUtils;
import unnamed.PushTopicManager;
import unnamed.ActivityUtils;
import unnamed.ImageLoader;
import unnamed.DensityUtil;
import unnamed.StateLiveData;
import androidx.lifecycle.Observer;
import unnamed.TabPagerAdapter;
import unnamed.ScreenUtils;
import unnamed.CommentState;
import unnamed.GameDetailInfo;
import kotlin.Unit;
import unnamed.CountFormatter;
import unnamed.ThemeHelper;
import unnamed.AppStatusChecker;
import unnamed.AccountSyncComponent;

/**
 * Acts as the presenter's view and as click listener for the toolbar icons, the add-comment button
 * and the install guide images; it also serves as the retry listener for the error and empty views
 * through onRetry.
 */
public class GameDetailActivity extends BaseSwipeBackActivity implements GameDetailView, PostDataListener, View.OnClickListener {
    @BindView(R.id.custom_action_search)
    public ImageView mSearchView;
    @BindView(R.id.custom_action_back)
    public ImageView mBackView;
    @BindView(R.id.custom_indicator)
    public MagicIndicator mIndicator;
    @BindView(R.id.custom_indicator_title)
    public MagicIndicator mIndicatorTitle;
    @BindView(R.id.gameTitleInBar)
    public TextView mGameTitleInBar;
    @BindView(R.id.installBtnInBar)
    public InstallButton mInstallBtnInBar;
    @BindView(R.id.titlebar_panel)
    public View mTopBarPanel;
    @BindView(R.id.gameInfoContainer)
    public View gameInfoContainer;
    @BindView(R.id.gameIcon)
    public ImageView mGameIcon;
    @BindView(R.id.gameTag)
    public TextView mGameTag;

    /**
     * Opens the page on tab 0.
     */
    public static void start(Context context, int gameId, RefBase refBase) {
        startWithTab(context, gameId, 0, refBase);
    }

    /**
     * Both ids travel as strings; initData parses them back and falls back to 0 for non-numeric
     * text. FLAG_ACTIVITY_NEW_TASK is added when the helper reports that the context is not an
     * Activity, which Android requires for starting an activity outside one.
     */
    public static void startWithTab(Context context, int gameId, int tabIndex, RefBase refBase) {
        Intent intent = new Intent(context, GameDetailActivity.class);
        if (ActivityUtils.isNotInstance(context, Activity.class)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("gameId", String.valueOf(gameId));
        intent.putExtra("GameDetailTabIndex", String.valueOf(tabIndex));
        intent.putExtra("refBase", refBase);
        context.startActivity(intent);
    }

    @BindView(R.id.btn_add_comment)
    public View mBtnAddComment;
    @BindView(R.id.game_name)
    public TextView mGameTitle;
    @BindView(R.id.game_size)
    public TextView mGameSize;
    @BindView(R.id.rating_score)
    public RatingBar mRatingBar;
    @BindView(R.id.rating_value)
    public TextView mRatingText;

    @BindView(R.id.install)
    public InstallButton mInstallBtn;
    @BindView(R.id.viewpager)
    public SwipeControlViewPager mViewPager;
    @BindView(R.id.defaultEmpty)
    public EmptyView mDefaultEmpty;
    @BindView(R.id.defaultError)
    public ErrorView mDefaultError;

    /**
     * The three tab fragments are filled in by initFragments, either reused from the fragment
     * manager or newly created.
     */
    public CommentListFragment commentFragment;
    public ForumFragment forumFragment;
    public FeatureFragment featureFragment;
    public AppStatusChecker appStatusChecker;
    public GameDetailInfo gameInfo;
    public GameDetailPresenter presenter;
    public AccountSyncComponent accountComponent;
    public YouTubePlayerView youTubePlayerView;
    /**
     * Index of the selected tab (0 comments, 1 recommendations, 2 forum); onPageSelected keeps it
     * current, and the refresh touch rule in bindListeners reads it.
     */
    public int tabIndex;
    @BindView(2131296342)
    public ImageView mFavoriteBtn;
    @BindView(2131296620)
    public ViewStub viewStub;
    @BindView(2131296465)
    public ViewGroup root;
    /**
     * Holds the game_detail_header_height dimension in pixels, not a status bar value; added to
     * statusBarHeight it gives the bottom edge of the pinned top bar in every offset computation.
     */
    public int statusBarHeightOffset;
    /**
     * Counts favourite taps; an eleventh tap is refused and schedules a reset to 0 three seconds
     * later.
     */
    public int favoriteClickCount = 0;
    public View installGuideView;
    @BindView(R.id.divider)
    public View mIndicatorDivider;
    @BindView(R.id.divider_title)
    public View mIndicatorDividerTitle;

    public View guideMask;
    public View installGuideImg1;
    public View installGuideImg2;
    public View installGuideImg3;
    public int navBarHeight;

    @BindView(R.id.background)
    public ImageView mBackground;
    @BindView(R.id.scroll)
    public GameDetailScrollView mScrollView;

    public int headerMode = 0; // header type: 0 = background color, 1 = background image, 2 = video
    /**
     * Scroll distance over which the top bar fades from transparent to white, set in
     * adjustBackgroundHeight as the 16:9 header height minus the status bar and top bar heights.
     */
    public int headerScrollRange;
    public int gameId;
    public int statusBarHeight;
    /**
     * Screen Y of the install button's bottom edge, or -1 until measureInstallButton has measured
     * it; showInstallGuide waits while it is -1.
     */
    public int installBtnBottom = -1;
    public boolean installGuideShown = false;
    /**
     * True from the moment details load until the score arrives or resetState runs;
     * showInstallGuide needs it true, so the guide can only appear in that window.
     */
    public boolean ratingPending = false;
    /**
     * Becomes true after the first onResume sizes the pager; the end-scroll listener ignores
     * events until then.
     */
    public boolean tabsInitialized = false;
    /**
     * Page entry time, passed to the read-duration record in onDestroy.
     */
    public long startTime;

    /**
     * Shared with commentFragment; the observer set in loadAddCommentState shows mBtnAddComment
     * only when the held CommentState has both the tab-visible and add-comment flags set.
     */
    public StateLiveData<CommentState> resultBus = new StateLiveData<>();

    @BindView(R.id.swipe)
    public OffsetSwipyRefreshLayout offsetSwipyRefreshLayout;

    @Override
    public void onGameDetailLoaded(GameDetailInfo gameInfo) {
        // Set before showInstallGuide runs at the end, so the guide can appear now if the install
        // button was already measured.
        ratingPending = true;
        this.gameInfo = gameInfo;
        this.gameInfo.setType(4);
        mGameTitle.setText(gameInfo.getDisplayName());
        mGameSize.setText(gameInfo.getSizeText());
        // The tag is only ever made visible here, never hidden, so it otherwise keeps its layout
        // visibility.
        if (gameInfo.getGameTagType() == 1) {
            mGameTag.setVisibility(View.VISIBLE);
        }
        mGameTitleInBar.setText(gameInfo.getDisplayName());
        updateFavoriteButton();
        ImageLoader.loadIcon(mGameIcon, gameInfo.getThumbnailUrlPrefix(), gameInfo.getIcon(), 2131165466);
        commentFragment.setGameInfo(gameInfo);
        mInstallBtn.setVisibility(View.VISIBLE);
        mInstallBtn.setTrackInfo(getRefBase(), "game_detail_body", this.gameInfo);
        mInstallBtnInBar.setTrackInfo(getRefBase(), "game_detail_bar", this.gameInfo);
        // Both install buttons share checkFavoriteOnInstall as their second callback, but the body
        // button gets scrollToComments and the bar button gets selectRecommendsTab as the first.
        appStatusChecker.bindInstallButton(mInstallBtn, this.gameInfo, this::scrollToComments, this::checkFavoriteOnInstall, getRefBase(), "game_detail_body", this.gameInfo);
        appStatusChecker.bindInstallButton(mInstallBtnInBar, this.gameInfo, this::selectRecommendsTab, this::checkFavoriteOnInstall, getRefBase(), "game_detail_bar", this.gameInfo);
        mDefaultError.setVisibility(View.GONE);
        mScrollView.setVisibility(View.VISIBLE);
        // Shadowed icons are used because the page starts with the icons drawn over the header
        // picture or video.
        mBackView.setImageResource(R.drawable.ic_arrow_back_white_24dp_shadowed);
        mSearchView.setImageResource(R.drawable.actionbar_search_bar_shadowed);
        // The add-comment action belongs to tab 0 only.
        if (tabIndex == 0) {
            setActionBarVisible(View.VISIBLE);
        }
        GameHistoryRecorder.record(Collections.singletonList(gameInfo), 4);
        // The header is picked in order: a parsable video id gives mode 2, else a background URL
        // gives mode 1, else a solid colour with white_1e as fallback gives mode 0. For example,
        // no video and a background image give mode 1.
        String videoId = ExposureHelper.parseVideoId(this.gameInfo.getVideo());
        if (!TextUtils.isEmpty(videoId)) {
            headerMode = 2;
            playVideo(videoId);
        } else {
            if (!TextUtils.isEmpty(gameInfo.getBackground())) {
                headerMode = 1;
                loadBackground(gameInfo);
            } else {
                mBackground.setBackgroundColor(ViewUtils.parseColor(appContext, gameInfo.getBgColor(), R.color.white_1e));
                headerMode = 0;
                // In colour mode resetHeaderImages also scrolls to headerScrollRange, so the page
                // opens scrolled past the empty header area.
                resetHeaderImages();
            }
        }
        // Second of two tries at the guide; measureInstallButton makes the other after layout, and
        // whichever runs last with both conditions met shows it.
        showInstallGuide();
    }

    @Override
    public void onFavoriteChanged(boolean success) {
        // The toast is chosen from the state before the flip: a game that was a favourite reports
        // removed. The local flag, icon, listeners and push topic subscription then follow the new
        // state; on failure nothing local changes.
        if (success) {
            int stringId = gameInfo.isFavorite() ? R.string.favorite_removed : R.string.favorite_added;
            showToast(stringId);
            gameInfo.setFavorite(!gameInfo.isFavorite());
            updateFavoriteButton();
            // Only records a favourite event, and only when the new state is favourite.
            removeFavoriteShortcut();
            appStatusChecker.notifyFavoriteChanged();
            if (gameInfo.isFavorite()) {
                PushTopicManager.subscribe(appContext, gameInfo.getPackageName());
            } else {
                PushTopicManager.unsubscribe(appContext, gameInfo.getPackageName());
            }
        } else {
            int stringId = gameInfo.isFavorite() ? R.string.favorite_remove_failed : R.string.favorite_add_failed;
            showToast(stringId);
        }
    }

    @Override
    public void onScoreStatisticLoaded(ScoreStatistic scoreStatistic) {
        ratingPending = false;
        // Any fractional average is shown as a half star above its floor: 3.2 and 3.8 both give
        // floor 3 and a rating of 3.5, while 4.0 stays 4.0. The text shows the preformatted
        // average instead.
        float average = scoreStatistic.getAverage();
        float floor = (float) Math.floor(average);
        if (floor != average) {
            mRatingBar.setRating(floor + 0.5f);
        } else {
            mRatingBar.setRating(floor);
        }
        mRatingText.setText(scoreStatistic.getFormatAverage());
        commentFragment.setScoreStatistic(scoreStatistic);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_game_detail);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Taken first so the read duration covers setup and loading.
        startTime = System.currentTimeMillis();
        // Order matters: initData sets gameId and builds the presenter, setupViews needs gameId
        // for the fragments, and loadAddCommentState starts the presenter load last.
        initData();
        setupViews();
        loadAddCommentState();
    }

    public final void initData() {
        Intent intent = getIntent();
        String strId = intent.getStringExtra("gameId");
        // For example "123" gives 123, while text that isNumeric rejects gives 0.
        gameId = CountFormatter.isNumeric(strId) ? Integer.valueOf(strId) : 0;
        String index = intent.getStringExtra("GameDetailTabIndex");
        tabIndex = CountFormatter.isNumeric(index) ? Integer.valueOf(index) : 0;
        statusBarHeightOffset = getDimensionPixelSize(R.dimen.game_detail_header_height);
        navBarHeight = getDimensionPixelSize(R.dimen.navigation_bar_height);
        statusBarHeight = StatusBarUtil.getStatusBarHeight(getApplicationContext());
        StatusBarUtil.setTopBarPadding(this, mTopBarPanel);
        ThemeHelper.apply(this, false);
        // Both components are fetched before the presenter is built, since the presenter takes the
        // account component.
        appStatusChecker = getAppComponents().get(AppStatusChecker.class);
        accountComponent = getAppComponents().get(AccountSyncComponent.class);
        presenter = new GameDetailPresenterImpl(accountComponent, this);
        DensityUtil.dp2px(appContext, 8f);
    }

    public final void setupViews() {
        // bindListeners must come after setupViewPager because it uses forumFragment.
        // headerScrollRange is set in adjustBackgroundHeight after the scroll listener is
        // registered, and that listener only reads it when scroll events arrive.
        measureInstallButton();
        setupViewPager();
        initScrollListeners();
        initIndicators();
        adjustBackgroundHeight();
        bindListeners();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.custom_action_search:
                RefEventTracker.trackClick(getRefBase(), "search_toolbar_title");
                SearchActivity.Companion.start(appContext, "type_game", new RefBase("games_search", null));
                break;
            case R.id.btn_add_comment:
                openAddComment();
                break;
            case R.id.custom_action_back:
                finish();
                break;
            case R.id.installGuideImg1:
            case R.id.installGuideImg2:
            case R.id.installGuideImg3:
                // Tapping any guide image acts as a tap on the body install button.
                mInstallBtn.performClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        RefEventTracker.trackPage(getRefBase());
        // The pager height is fixed once, on the first resume, and that step also unlocks the
        // end-scroll listener.
        if (!tabsInitialized) {
            adjustLayoutMargins();
            tabsInitialized = true;
        }
    }

    public final void adjustLayoutMargins() {
        ViewGroup.LayoutParams pagerParams = mViewPager.getLayoutParams();
        // Pager height is the screen height minus the top bar, navigation bar dimension and status
        // bar, plus the real navigation bar height when one exists. Example: 2000 - 150 - 100 - 60
        // = 1690, and 1810 with a 120 px navigation bar.
        int height = ScreenUtils.getScreenHeight(getApplicationContext()) - statusBarHeightOffset - navBarHeight - statusBarHeight;
        if (DensityUtil.hasNavigationBar(this.getApplicationContext())) {
            height += DensityUtil.getNavigationBarHeight(this.getApplicationContext());
        }
        boolean hasNavBar = DensityUtil.isNotchScreen();
        boolean hasInnerNotch = DensityUtil.isNotchScreen();
        // On notch screens the video player (or its stub) and the background image are pushed down
        // by statusBarHeight. The casts require the player to sit in a FrameLayout and the stub
        // and background in a LinearLayout.
        if (hasNavBar) {
            if (youTubePlayerView != null) {
                FrameLayout.LayoutParams uiParams = (FrameLayout.LayoutParams) youTubePlayerView.getLayoutParams();
                uiParams.setMargins(0, hasInnerNotch ? statusBarHeight : 0, 0, 0);
                youTubePlayerView.setLayoutParams(uiParams);
            } else if (viewStub != null) {
                LinearLayout.LayoutParams uiParams = (LinearLayout.LayoutParams) viewStub.getLayoutParams();
                uiParams.setMargins(0, hasInnerNotch ? statusBarHeight : 0, 0, 0);
                viewStub.setLayoutParams(uiParams);
            }
            LinearLayout.LayoutParams uiParams = (LinearLayout.LayoutParams) mBackground.getLayoutParams();
            uiParams.setMargins(0, hasInnerNotch ? statusBarHeight : 0, 0, 0);
            mBackground.setLayoutParams(uiParams);
            // From API 28 the pager also grows by the status bar height on these screens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                height += statusBarHeight;
            }
        }
        pagerParams.height = height;
        mViewPager.setLayoutParams(pagerParams);
    }

    public final void setupViewPager() {
        // Insertion order fixes the tab indices, comments 0, features 1, forum 2, which
        // onPageSelected, selectRecommendsTab, onBackPressed and the refresh rules rely on;
        // initFragments must run first so none is null.
        List<Fragment> fragments = new ArrayList<>();
        initFragments();
        commentFragment.setLiveData(resultBus);
        fragments.add(commentFragment);
        fragments.add(featureFragment);
        forumFragment.setParentPager(mViewPager);
        fragments.add(forumFragment);
        mViewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pull-to-refresh is enabled only on the forum tab, and the comment action bar
                // only on tab 0; each tab change also logs a click with that tab's block name.
                tabIndex = position;
                setActionBarVisible(position == 0 ? View.VISIBLE : View.GONE);
                GameDetailActivity.this.forumFragment.setPageSelected(position == 2);
                GameDetailActivity.this.featureFragment.setPageSelected(position == 1);
                offsetSwipyRefreshLayout.setEnabled(position == 2);
                switch (tabIndex) {
                    case 0:
                        RefEventTracker.trackClick(getRefBase(), "tab_detail_details", gameInfo);
                        break;
                    case 1:
                        RefEventTracker.trackClick(getRefBase(), "tab_detail_recommends", gameInfo);
                        break;
                    case 2:
                        RefEventTracker.trackClick(getRefBase(), "tab_detail_community", gameInfo);
                        break;
                    default:
                }
            }
        });
        // The start tab is applied through a posted runnable rather than right after the adapter
        // is set.
        getAppComponents().post(() -> {
            mViewPager.setCurrentItem(tabIndex);
        });
    }

    public final void initScrollListeners() {
        // In colour mode the header cannot be scrolled above headerScrollRange: a smaller scrollY
        // calls resetHeaderImages, which scrolls back, and landing exactly on the range makes the
        // bar opaque white with the title hidden. In image or video mode the bar fades over the
        // whole range.
        mScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (headerMode != 0) {
                dismissGuide();
            } else {
                if (scrollY < headerScrollRange) {
                    resetHeaderImages();
                    return;
                }
                if (scrollY == headerScrollRange) {
                    mGameTitleInBar.setAlpha(0);
                    int alpha = scrollY * 255 / headerScrollRange;
                    // Puts the alpha into the top byte over white; scrollY 100 with range 400
                    // gives alpha 63, colour 0x3FFFFFFF and title alpha 0.25.
                    int color = 0x00FFFFFF | (alpha << 24);
                    mTopBarPanel.setBackgroundColor(color);
                    ThemeHelper.apply(this, true);
                    return;
                }
                dismissGuide();
            }
            if (scrollY <= headerScrollRange) {
                mGameTitleInBar.setAlpha(1.f * scrollY / headerScrollRange);
                int alpha = scrollY * 255 / headerScrollRange;
                int color = 0x00FFFFFF | (alpha << 24);
                mTopBarPanel.setBackgroundColor(color);

                // The first third of the range keeps the shadowed icons and fades them out, and
                // starts video exposure. Past it the plain icons fade in and exposure stops; with
                // range 400, scrollY 100 is in the first third and 200 is past it.
                if (scrollY * 3 < headerScrollRange) {
                    mBackView.setImageResource(R.drawable.ic_arrow_back_white_24dp_shadowed);
                    mBackView.setAlpha(1.f * (headerScrollRange - scrollY) / headerScrollRange);
                    mSearchView.setImageResource(R.drawable.actionbar_search_bar_shadowed);
                    mSearchView.setAlpha(1.f * (headerScrollRange - scrollY) / headerScrollRange);
                    // start play exposure
                    ExposureHelper.startExposure(appContext, youTubePlayerView);
                } else {
                    mBackView.setImageResource(R.drawable.ic_arrow_back_white_24dp);
                    mBackView.setAlpha(1.f * scrollY / headerScrollRange);
                    mSearchView.setImageResource(R.drawable.actionbar_search_bar);
                    mSearchView.setAlpha(1.f * scrollY / headerScrollRange);
                    ExposureHelper.stop(youTubePlayerView);
                }
                ThemeHelper.apply(this, false);
            } else {
                mGameTitleInBar.setAlpha(1);
                mTopBarPanel.setBackgroundColor(Color.WHITE);
                ThemeHelper.apply(this, true);
            }
        });
        // Runs when a scroll ends. Once the indicator's screen top passes under the top bar's
        // bottom edge, the pinned title indicator shows and the scroll view stops claiming
        // scrolls. The install button likewise swaps for the bar copy once it passes that edge.
        mScrollView.setOnEndScrollListener(isScrolling -> {
            if (!tabsInitialized) {
                return;
            }
            int[] indicatorLocation = ViewUtils.getLocationOnScreen(mIndicator);
            if (indicatorLocation[1] < statusBarHeightOffset + statusBarHeight) {
                mIndicatorTitle.setVisibility(View.VISIBLE);
                mIndicatorDividerTitle.setVisibility(View.VISIBLE);
                mScrollView.setNeedScroll(false);
            } else {
                mIndicatorTitle.setVisibility(View.GONE);
                mIndicatorDividerTitle.setVisibility(View.GONE);
                mScrollView.setNeedScroll(true);
            }
            int[] installButtonLocation = ViewUtils.getLocationOnScreen(mInstallBtn);
            if (installButtonLocation[1] < statusBarHeightOffset + statusBarHeight) {
                animFadeOut(mSearchView);
                animFadeOut(mInstallBtn);
                animFadeIn(mInstallBtnInBar);
            } else {
                animFadeOut(mInstallBtnInBar);
                animFadeIn(mInstallBtn);
                animFadeIn(mSearchView);
            }
        });
    }

    public final void initFragments() {
        // The recommendations tab gets a copy of the page ref whose click block is
        // tab_detail_recommends, so its clicks are logged apart from the other tabs.
        RefBase featureRefBase = new RefBase(getRefBase().getRef(), getRefBase().getRefs());
        featureRefBase.setPosChain(getRefBase().getPosChain());
        featureRefBase.setClickEventWhichBlock("tab_detail_recommends");
        List<Fragment> fragList = getSupportFragmentManager().getFragments();
        // After recreation the fragment manager still holds the old fragments, so they are reused
        // when at least three exist. Their ref fields are set again, and the loop stops once all
        // three are found.
        if (fragList != null && fragList.size() >= 3) {
            for (Fragment fragment : fragList) {
                if (commentFragment != null && featureFragment != null && forumFragment != null) {
                    break;
                }
                if (fragment instanceof CommentListFragment) {
                    commentFragment = (CommentListFragment) fragment;
                    commentFragment.setRefBase(getRefBase());
                } else if (fragment instanceof FeatureFragment) {
                    featureFragment = (FeatureFragment) fragment;
                    featureFragment.setRefBase(featureRefBase);
                } else if (fragment instanceof ForumFragment) {
                    forumFragment = (ForumFragment) fragment;
                    forumFragment.setRefBase(getRefBase());
                }
            }
        }
        // Only a newly created comment fragment gets the listener that reloads the score through
        // handleRatingResult(null).
        if (commentFragment == null) {
            commentFragment = CommentListFragment.newInstance(gameId);
            commentFragment.setRefBase(getRefBase());
            commentFragment.setListener(() -> handleRatingResult(null));
        }
        if (featureFragment == null) {
            featureFragment = new FeatureFragment();
            Bundle bundle = new Bundle();
            bundle.putString("gameId", String.valueOf(gameId));
            featureFragment.setArguments(bundle);
            featureFragment.setParentPager(mViewPager);
            featureFragment.setRefBase(featureRefBase);
            // A new feature fragment starts marked as selected and with its own refresh turned
            // off.
            featureFragment.setPageSelected(true);
            featureFragment.setRefreshEnabled(false);
        }
        if (forumFragment == null) {
            forumFragment = ForumFragment.newInstance(gameId);
            forumFragment.setRefBase(getRefBase());
        }
    }

    public final void handleRatingResult(Intent result) {
        // Guards against callbacks that arrive after the page is closing.
        if (isFinishingOrDestroyed()) {
            return;
        }
        if (result != null) {
            // A result intent carries the new rating (0 when the RATING extra is absent); with no
            // intent the score is reloaded from the server instead.
            float rating = result.getFloatExtra("RATING", 0f);
            commentFragment.setRating(rating);
        } else if (presenter != null) {
            presenter.loadScore(gameId);
        }
    }

    public final void initIndicators() {
        // Two navigators are built from the same names and pager, one for the indicator in the
        // content and one for the pinned title copy, so both follow the pager.
        final List<String> indicatorNames = Arrays.asList(getStringArray(R.array.game_detail_indicators));
        int markWidth = getDimensionPixelSize(R.dimen.game_detail_indicator_underline_padding);
        IndicatorNavigator contentNavigator = IndicatorHelper.createNavigator(indicatorNames, mViewPager, markWidth);
        IndicatorHelper.bind(this, mIndicator, contentNavigator, mViewPager);
        IndicatorNavigator titleNavigator = IndicatorHelper.createNavigator(indicatorNames, mViewPager, markWidth);
        IndicatorHelper.bind(this, mIndicatorTitle, titleNavigator, mViewPager);
    }

    public final void openAddComment() {
        // Does nothing until details have loaded, and asks for login first.
        if (gameInfo == null) {
            return;
        }
        if (!accountComponent.isLoggedIn()) {
            accountComponent.login(this);
        } else {
            GuideEventLogger.logAddComment(gameInfo, "button");
            // The form opens with the comment fragment's score, or 5.0 when there is no fragment.
            float defRating = commentFragment == null ? 5.0f : commentFragment.getScore();
            AddCommentActivity.start(this, gameInfo, defRating, 0, RefEventTracker.createRef(getRefBase(), "addComment", "comments_rate"));
        }
    }

    @Override
    public void onLoadFailed() {
        resetState();
    }

    public final void removeFavoriteShortcut() {
        if (gameInfo.isFavorite()) {
            EventTracker.trackFavorite(gameInfo);
        }
    }

    public final void loadBackground(GameInfo gameInfo) {
        mBackground.setVisibility(View.VISIBLE);
        // The parsed colour, or placeholderColor, fills the view while the image loads.
        int bgColor = ViewUtils.parseColor(appContext, gameInfo.getBgColor(), R.color.placeholderColor);
        mBackground.setBackgroundColor(bgColor);
        ImageLoader.loadImage(mBackground, gameInfo.getThumbnailUrlPrefix(), gameInfo.getBackground());
    }

    public final void measureInstallButton() {
        mInstallBtn.setTextHintPadding(0, 0, 0, 0);
        mInstallBtnInBar.setTextHintPadding(0, 0, 0, 0);
        // Only after layout does the button have a real screen position; the bottom edge recorded
        // here anchors the guide overlay.
        ViewUtils.runAfterLayout(mInstallBtn, () -> {
            int[] location = new int[2];
            mInstallBtn.getLocationOnScreen(location);
            installBtnBottom = location[1] + mInstallBtn.getHeight();
            showInstallGuide();
        });
    }

    public final void playVideo(String videoId) {
        mBackground.setVisibility(View.GONE);
        // The stub is inflated at most once: a ViewStub leaves its parent when inflated, and the
        // null check on the player also prevents a second inflate.
        if (viewStub != null && viewStub.getParent() != null && youTubePlayerView == null) {
            View root = viewStub.inflate();
            youTubePlayerView = (YouTubePlayerView) root.findViewById(R.id.youtube_view);
        }
        // Autoplay needs both a Wi-Fi connection and the user setting.
        boolean autoplay = NetworkUtils.isWifiConnected(appContext) && AppSettings.isAutoPlayEnabled(appContext);
        youTubePlayerView.updateReportInfo(new VideoReportInfo(gameInfo.getDisplayName(),
                gameInfo.getPackageName(),
                gameInfo.getCategoryName(),
                String.valueOf(gameInfo.getUpdateTime()),
                "es_game_detail_head", autoplay));
        // Player setup is posted to the player's own queue, with the background image URL as its
        // default image.
        youTubePlayerView.post(() -> {
            String defaultImage = ImageLoader.loadImage(youTubePlayerView, gameInfo.getThumbnailUrlPrefix(), gameInfo.getBackground());
            youTubePlayerView.initialize(videoId, defaultImage, autoplay, null, null, null, null, null, Glide.with(this), getRefBase(),
                    "game_detail", gameInfo, null);
        });
        // Registering the player as a lifecycle observer lets it follow the activity's lifecycle.
        getLifecycle().addObserver(youTubePlayerView);
        VideoStatsTracker.reportVideoExposure(NetworkUtils.getNetworkType(BaseApplication.getInstance()), gameInfo.getDisplayName(), gameInfo.getPackageName(), gameInfo.getCategoryName(), "", gameInfo.getVideo(), "", "", "es_game_detail_head", false);
    }

    public final void resetHeaderImages() {
        // Restores plain, fully opaque icons and pins the scroll at headerScrollRange; colour mode
        // calls it whenever the scroll goes above that point.
        mBackView.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        mBackView.setAlpha(1.0f);
        mSearchView.setImageResource(R.drawable.actionbar_search_bar);
        mSearchView.setAlpha(1.0f);
        mScrollView.scrollTo(0, headerScrollRange);
    }

    public final void selectRecommendsTab() {
        int status = appStatusChecker.getAppStatus(gameInfo.getPackageName(), gameInfo.getVersionCode());
        // Switches to tab 1 unless the checker reports status 6.
        if (status != 6) {
            mViewPager.setCurrentItem(1);
        }
    }

    public final void scrollToComments() {
        dismissGuide();
        int status = appStatusChecker.getAppStatus(gameInfo.getPackageName(), gameInfo.getVersionCode());
        if (status != 6) {
            // Selects tab 1, the same page selectRecommendsTab picks, then 100 ms later scrolls so
            // the indicator top meets the top bar's bottom edge. Example: indicator top 900, bar
            // 150, status 60, scrollY 200 gives 490.
            mViewPager.setCurrentItem(1);
            mScrollView.postDelayed(() -> {
                int needScrollY = mIndicator.getTop() - statusBarHeightOffset - statusBarHeight - mScrollView.getScrollY();
                Logger.debug("needScrollY : " + needScrollY);
                mScrollView.smoothScrollBy(0, needScrollY);
            }, 100);
        }
    }

    public final void checkFavoriteOnInstall() {
        if (isFinishingOrDestroyed() || gameInfo == null) {
            return;
        }
        // Auto-favourite goes through the presenter, as a favourite click does. Its result arrives
        // in onFavoriteChanged, which flips the local state, shows the toast and subscribes the
        // push topic.
        if (!gameInfo.isFavorite() && AppSettings.isAutoFavoriteEnabled()) {
            // Can only add a favourite, never remove one.
            presenter.toggleFavorite(gameId, gameInfo.isFavorite());
        }
    }

    public final void updateFavoriteButton() {
        mFavoriteBtn.setVisibility(View.VISIBLE);
        mFavoriteBtn.setImageResource(gameInfo.isFavorite() ? R.drawable.ic_favourite_checked : R.drawable.ic_favourite_normal);
    }

    public final void setActionBarVisible(int visibility) {
        // The current state is changed in place and set again so the observer reruns; when no
        // state is held, null is set and the button is hidden.
        CommentState commentState = (CommentState) resultBus.getValue();
        if (commentState != null)
            commentState.setTabVisible(visibility == View.VISIBLE);
        resultBus.setValue(commentState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the end-scroll listener stops a late scroll event from touching views after
        // destroy.
        mScrollView.setOnEndScrollListener(null);
        presenter.dispose();
        if (gameInfo != null) {
            // Read time is recorded only if the game actually loaded.
            PushTopicManager.recordReadDuration(appContext, startTime, gameInfo.getPackageName());
        }
        // If the guide is still showing, leaving the page dismisses it, which also turns it off
        // for later visits.
        dismissGuide();
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public void onNetworkError() {
        resetState();
    }

    public final void resetState() {
        // Clears both guide conditions so a later load can show the guide again, then swaps the
        // content for the error view and hides the search icon by alpha.
        installGuideShown = false;
        ratingPending = false;
        dismissInstallGuide();
        mDefaultError.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.GONE);
        setActionBarVisible(View.GONE);
        mBackView.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        mSearchView.setAlpha(0f);
    }

    public final void showInstallGuide() {
        if (!AppSettings.isInstallGuideEnabled()) {
            return;
        }
        // All of these must hold: the setting is on, the button is measured, the guide is not
        // already up, and details have loaded while the score has not yet arrived.
        if (installBtnBottom == -1 || installGuideShown || !ratingPending) {
            return;
        }
        GuideEventLogger.log("install_guide");
        installGuideShown = true;
        installGuideView = View.inflate(this, R.layout.guide_install, null);
        guideMask = installGuideView.findViewById(R.id.guide_mask);
        installGuideImg1 = installGuideView.findViewById(R.id.installGuideImg1);
        installGuideImg2 = installGuideView.findViewById(R.id.installGuideImg2);
        installGuideImg3 = installGuideView.findViewById(R.id.installGuideImg3);
        installGuideImg1.setOnClickListener(this);
        installGuideImg2.setOnClickListener(this);
        installGuideImg3.setOnClickListener(this);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END);
        // In colour mode the content opens scrolled by headerScrollRange, so the button sits that
        // much higher on screen; a bottom of 800 with range 400 becomes 400.
        if (headerMode == 0) {
            installBtnBottom -= headerScrollRange;
        }
        // The overlay is aligned to the end edge, 10 dp above the button's bottom and 5 dp in from
        // the end.
        params.setMargins(0, installBtnBottom - DensityUtil.dp2px(appContext, 10), DensityUtil.dp2px(appContext, 5), 0);
        root.addView(installGuideView, params);
        // Tapping anywhere on the overlay dismisses it.
        installGuideView.setOnClickListener(v -> dismissGuide());
        GuideViewHelper.showGuide(installGuideView, guideMask, installGuideImg1, installGuideImg2, 1);
    }

    public final void dismissGuide() {
        // Has an effect only while the guide is up, and clears the shown flag afterwards.
        if (installGuideShown) {
            // Dismissing the guide turns it off in AppSettings, so later visits do not show it.
            AppSettings.disableInstallGuide();
            GuideViewHelper.hideGuide(installGuideView, guideMask, installGuideImg1, installGuideImg2);
            installGuideShown = false;
        }
    }

    public final void dismissInstallGuide() {
        // Removes the overlay view only while the setting is still on; after dismissGuide has
        // turned it off this returns without removing anything.
        if (!AppSettings.isInstallGuideEnabled()) {
            return;
        }
        if (installGuideView != null) {
            GuideViewHelper.removeGuide(installGuideView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // Request 0 refreshes the list only on success, but always passes the result to
                // handleRatingResult, so missing data reloads the score.
                if (resultCode == RESULT_OK) {
                    commentFragment.refresh();
                }
                handleRatingResult(data);
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    // Request 1 is passed to the comment fragment only on success with data;
                    // request 93 goes to the forum fragment unchanged.
                    if (data != null)
                        commentFragment.handleReviewResult(data);
                }
                break;
            case 93:
                forumFragment.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // On the comments tab an open reply dialog takes the back press; otherwise the page
        // closes.
        if (mViewPager.getCurrentItem() == 0 && commentFragment.dismissReplyDialog()) {
            return;
        }
        super.onBackPressed();
    }

    public final void adjustBackgroundHeight() {
        int backgroundHeight;
        // The header is 16:9 of the screen width: 1080 gives 607 after integer division, and with
        // a 60 px status bar and 150 px top bar the range becomes 397.
        backgroundHeight = ScreenUtils.getScreenWidth(this) * 9 / 16;
        ViewGroup.LayoutParams params = mBackground.getLayoutParams();
        params.height = backgroundHeight;
        headerScrollRange = backgroundHeight - statusBarHeight - statusBarHeightOffset;
    }

    public final void loadAddCommentState() {
        // Starts the detail load and resets the bus to a fresh CommentState; onRetry calls it too,
        // so a retry restarts both.
        presenter.loadGameDetail(gameId);
        resultBus.setValue(new CommentState());
        resultBus.observe(this, new Observer<CommentState>() {
            @Override
            public void onChanged(CommentState commentState) {
                boolean showAddAction = commentState != null && commentState.isTabVisible() && commentState.isAddCommentEnabled();
                mBtnAddComment.setVisibility(showAddAction ? View.VISIBLE : View.GONE);
            }
        });
    }


    public static void animFadeIn(final View view) {
        // Skips while the view holds a started animation or is already visible, so the repeated
        // calls from end-scroll events fade in just once.
        if (view.getAnimation() != null && view.getAnimation().hasStarted()) {
            return;
        }
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }

        // Visibility is set first so the 300 ms fade from 0 to 1 can be seen.
        view.setVisibility(View.VISIBLE);

        AlphaAnimation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(300);
        view.startAnimation(anim);
    }

    public static void animFadeOut(final View view) {
        if (view.getAnimation() != null && view.getAnimation().hasStarted()) {
            return;
        }
        // Already gone views are skipped; the view only becomes GONE when the 300 ms fade ends.
        if (view.getVisibility() == View.GONE) {
            return;
        }

        AlphaAnimation anim = new AlphaAnimation(1f, 0f);
        anim.setDuration(300);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(anim);
    }

    public final void bindListeners() {
        mDefaultError.setmRetryListener(this);
        mDefaultEmpty.setmRetryListener(this);
        mBtnAddComment.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mSearchView.setOnClickListener(this);
        // Favourite taps are throttled, logged, then require login, a network connection and
        // loaded details before counting.
        ViewUtils.setOnThrottledClickListener(v -> {
            if (isFinishingOrDestroyed()) {
                return;
            }
            RefEventTracker.trackClick(getRefBase(), "icon_follow", this.gameInfo);
            if (!accountComponent.isLoggedIn()) {
                accountComponent.login(this);
                return;
            }
            if (!NetworkUtils.isConnected(appContext)) {
                showToast(R.string.ax_game_list_not_available_network);
                return;
            }
            if (gameInfo == null) {
                return;
            }
            // The counter is never lowered by successful taps, so the eleventh tap since the last
            // reset is refused and starts the 3-second reset.
            favoriteClickCount++;
            if (favoriteClickCount > 10) {
                mFavoriteBtn.postDelayed(() -> {
                    if (isFinishingOrDestroyed()) {
                        return;
                    }
                    favoriteClickCount = 0;
                }, 3000L);
                showToast(R.string.too_many_request);
                return;
            }
            presenter.toggleFavorite(gameId, gameInfo.isFavorite());
        }, mFavoriteBtn);
        // The forum fragment handles refreshes and calls back to stop the spinner.
        forumFragment.setPendingCallback(() -> offsetSwipyRefreshLayout.setRefreshing(false));
        offsetSwipyRefreshLayout.setOnRefreshListener(forumFragment);
        // After layout, the offset is the indicator height plus the info block height; refresh is
        // enabled only on tab 2 for touches below it, so with 120 + 500 = 620 a touch at y 300
        // turns it off.
        ViewUtils.runAfterLayout(mIndicator, () -> {
            int topOffset = mIndicator.getHeight() + gameInfoContainer.getHeight();
            offsetSwipyRefreshLayout.setTopOffset(topOffset);
            mScrollView.setTouchDownYNotify(y -> offsetSwipyRefreshLayout.setEnabled(tabIndex == 2 && y > 1f * topOffset));
        });
    }

    @Override
    public void onNetworkEvent(ConnectivityEvent.Event event) {
        // Only a reconnect matters, and it retries only when the game has not loaded yet; the
        // lambda returns Unit for the Kotlin function type.
        if (!event.isConnected()) {
            return;
        }
        AdapterRefresher.runIf(gameInfo == null, () -> {
            onRetry();
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onRetry() {
        loadAddCommentState();
    }

}
