/*
 * Shows one album screen: the intent supplies a name, an id and an optional hex color, and
 * onCreate parses them, builds the views and then starts the presenter, whose LiveData delivers
 * the album into the adapter, the background image and a comment fragment. Scrolling the detail
 * view fades the title in, fades the back and search icons out and raises the top bar's alpha with
 * scroll distance, up to a threshold derived from half the screen height. When offline the screen
 * shows an error view, and it re-requests the album when that view is clicked or when a network
 * event arrives while the view is visible.
 */
package com.xiaomi.glgm.home.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.core.widget.NestedScrollView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.raltarel.utils.StatusBarUtil;
import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.http.beans.Album;
import com.xiaomi.glgm.base.http.beans.RefBase;
import com.xiaomi.glgm.base.swipeback.BaseSwipeBackActivity;
import com.xiaomi.glgm.base.view.ErrorView;
import com.xiaomi.glgm.gamedetail.ui.GameDetailScrollView;
import com.xiaomi.glgm.search.ui.SearchActivity;

import unnamed.AlbumAdapter;
import unnamed.AlbumPresenter;
import unnamed.AppContext;
import androidx.lifecycle.Observer;
import unnamed.CommentFragment;
import unnamed.ConnectivityEvent;
import unnamed.DensityUtil;
import unnamed.RefEventTracker;
import unnamed.ImageLoader;
import com.fenririx.Logger;
import unnamed.NetworkUtils;
import unnamed.PostDataListener;
import unnamed.ScreenUtils;
import unnamed.ViewUtils;

public class AlbumActivity extends BaseSwipeBackActivity implements PostDataListener {

    @BindView(R.id.default_progress_container)
    public View mProgressContainer;

    @BindView(R.id.default_error)
    public ErrorView mDefaultError;

    @BindView(R.id.top_bar_panel)
    public View mTopBarPanel;

    @BindView(R.id.back)
    public ImageView mBackView;

    @BindView(R.id.search)
    public ImageView mSearchView;

    @BindView(R.id.game_title_in_bar)
    public TextView mGameTitleInBar;

    @BindView(R.id.detail_scroll_view)
    public GameDetailScrollView mScrollView;

    @BindView(R.id.background)
    public ImageView mBackground;

    @BindView(R.id.comment_container)
    public FrameLayout mCommentContainer;

    @BindView(R.id.comment_edit_text)
    public EditText mCommentET;

    @BindView(R.id.play_game_btn)
    public ImageView mSendCommentBtn;

    public CommentFragment commentFragment;

    public int scrollThreshold; //滚动距离跟透明度的对应

    /**
     * Pixel heights of the title bar and status bar, set in initLayoutSizes and read later by the
     * comment height math and the scroll checks.
     */
    public int titleBarHeight;
    public int statusBarHeight;
    public AlbumPresenter presenter;
    public Album album;
    public AlbumAdapter adapter;
    public String gameName;
    public String albumId;
    /**
     * ARGB color for the top bar whose alpha byte is left at zero, so the scroll listener can OR a
     * computed alpha into the top byte.
     */
    public int barColor;

    @Override
    public void onRetry() {
        if(presenter != null) {
            presenter.requestAlbum(albumId);
        }
    }

    @Override
    public boolean shouldMonitorNetwork() {
        return true;
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_album);
    }

    /**
     * Order matters here: initLayoutSizes must run before updateCommentContainerHeight, which
     * reads the bar heights it sets.
     */
    public final void setUpViews() {
        StatusBarUtil.setTopBarPadding(this, mTopBarPanel);

        mBackView.setImageResource(R.drawable.ic_back_arrow);
        mSearchView.setImageResource(R.drawable.ic_search_white);
        mGameTitleInBar.setText(gameName);


        initLayoutSizes();
        initScrollListeners();
        updateCommentContainerHeight();
        initListeners();

        // Created here, before onCreate calls initPresenter, so the album observer and the comment
        // fragment get a non-null adapter.
        adapter = new AlbumAdapter(this);

        // When offline at start, this swaps the progress view for the error view and makes that
        // view retry on click; otherwise the progress view stays until the first album arrives.
        if (!NetworkUtils.isConnected(this)) {
            ViewUtils.setOnClickListener((view) -> {
                onRetry();
            }, mDefaultError);
            ViewUtils.hide(mProgressContainer);
            ViewUtils.show(mDefaultError);
        }
    }

    /**
     * Example: on a 2000 px screen with a 60 px status bar and a 140 px title bar, the background
     * is 1000 px tall and scrollThreshold is 1000 - 60 - 140 = 800, the scroll offset at which the
     * top bar becomes opaque.
     */
    public final void initLayoutSizes() {
        int screenHeight = ScreenUtils.getScreenHeight(this);
        int heightThreshold = screenHeight / 2;
        statusBarHeight = StatusBarUtil.getStatusBarHeight(getApplicationContext());
        titleBarHeight = getDimensionPixelSize(R.dimen.detail_title_height);
        scrollThreshold = heightThreshold - statusBarHeight - titleBarHeight;
        mBackground.getLayoutParams().height = heightThreshold;
    }

    public final void initListeners() {
        mBackView.setOnClickListener(view -> onBackPressed());
        mSearchView.setOnClickListener((view) -> {
            RefEventTracker.trackClick(getRefBase(), "search_toolbar_title");
            SearchActivity.Companion.start(appContext, "type_game", new RefBase("games_search", null));
        });
        // click for edit view and send btn
        mCommentET.setFocusable(false);
        // Because the field is not focusable, a tap fires this click and opens the comment
        // fragment's input; before any album has loaded the fragment is null and the tap does
        // nothing.
        ViewUtils.setOnClickListener(view -> {
            if (commentFragment != null) {
                commentFragment.showCommentInput();
            }
        }, mCommentET);
        ViewUtils.setOnClickListener(view -> {
            Editable editable = mCommentET.getText();
            if (editable == null || TextUtils.isEmpty(editable.toString())) {
                showToast(R.string.hint_for_comment);
            }
            String content = editable.toString();
        }, mSendCommentBtn);
    }

    /**
     * The default is fully transparent white. A supplied color gets a zero alpha byte prefixed, so
     * "336699" gives 0x00336699; an unparsable value is logged and the default is kept.
     */
    public final void parseIntent(Intent intent) {
        gameName = intent.getStringExtra("name");
        albumId = intent.getStringExtra("id");
        String color = intent.getStringExtra("color");

        barColor = Color.parseColor("#00FFFFFF");

        if (!TextUtils.isEmpty(color)) {
            try {
                barColor = Color.parseColor("#00" + color);
            } catch (Exception e) {
                Logger.error("set background color error : " + e);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parseIntent must come first because setUpViews shows gameName and initPresenter requests
        // albumId.
        parseIntent(getIntent());
        setUpViews();
        initPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        RefEventTracker.trackPage(this.getRefBase());
    }

    @Override
    public void onNetworkEvent(ConnectivityEvent.Event event) {
        super.onNetworkEvent(event);
        // Retries only while the error view is shown, so connectivity changes after a successful
        // load trigger no new request.
        if (ViewUtils.isVisible(mDefaultError)) {
            onRetry();
        }
    }

    /**
     * The height starts as screen height minus the title and status bars, adds the navigation bar
     * height when there is one, adds the status bar again on notched screens from Android P on,
     * then subtracts 50 dp; e.g. 2000 - 140 - 60 - 150 (50 dp at 3x density) = 1650 px with no
     * navigation bar and no notch.
     */
    public final void updateCommentContainerHeight() {
        ViewGroup.LayoutParams params = mCommentContainer.getLayoutParams();
        int commentHeight = ScreenUtils.getScreenHeight(getApplicationContext()) -
                titleBarHeight - statusBarHeight;

        if (DensityUtil.hasNavigationBar(getApplicationContext())) {
            int bottomHeight = DensityUtil.getNavigationBarHeight(getApplicationContext());
            commentHeight += bottomHeight;
        }
        boolean isNotch = DensityUtil.isNotchScreen();
        boolean statusBarMargin = DensityUtil.needStatusBarMargin(getApplicationContext());
        // On notched screens the background is pushed down by the status bar height when
        // needStatusBarMargin says so, and set to zero otherwise.
        if (isNotch) {
            LinearLayout.LayoutParams backgroundParams = (LinearLayout.LayoutParams) mBackground.getLayoutParams();
            backgroundParams.setMargins(0, statusBarMargin ? statusBarHeight : 0, 0, 0);
            mBackground.setLayoutParams(backgroundParams);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                commentHeight += statusBarHeight;
            }
        }

        commentHeight -= DensityUtil.dp2px(this, 50f);
        params.height = commentHeight;
        mCommentContainer.setLayoutParams(params);
    }

    public final void initPresenter() {
        presenter = new AlbumPresenter();
        // Each new album hides the progress and error views, then feeds the adapter, loads the
        // background and shows comments for the album's doc id; a null album hides those views but
        // changes no content.
        presenter.getAlbumData().observe(this, new Observer<Album>() {
            @Override
            public void onChanged(Album album) {
                ViewUtils.hide(mProgressContainer, mDefaultError);
                AlbumActivity.this.album = album;
                if(getAlbum(AlbumActivity.this) != null) {
                    getAdapter(AlbumActivity.this).setAlbum(getAlbum(AlbumActivity.this));
                    ImageLoader.load(mBackground,getAlbum(AlbumActivity.this).getUrlPrefix(),getAlbum(AlbumActivity.this).getBackground());
                    showComments(AlbumActivity.this,getAlbum(AlbumActivity.this).getDocId());
                }
            }
        });
        presenter.requestAlbum(albumId);
    }

    /**
     * The theme icons for the scrolled state are resolved once here and captured by the scroll
     * listener.
     */
    public final void initScrollListeners() {
        TypedValue backIcon = new TypedValue();
        TypedValue searchIcon = new TypedValue();
        getTheme().resolveAttribute(R.attr.ic_back2, backIcon, true);
        getTheme().resolveAttribute(R.attr.ic_search2, searchIcon, true);
        mScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Below the threshold every alpha is linear in scrollY: with threshold 800 and scrollY
            // 400, the title is at 0.5, both icons are at 0.5, and the bar's alpha byte is 400 *
            // 255 / 800 = 127, shifted into the top byte and ORed with barColor.
            if (scrollY <= scrollThreshold) {
                mGameTitleInBar.setAlpha(scrollY * 1.0f / scrollThreshold);
                mTopBarPanel.setBackgroundColor(scrollY * 255 / scrollThreshold << 24 | barColor);
                mBackView.setImageResource(R.drawable.ic_back_arrow);
                mBackView.setAlpha((scrollThreshold - scrollY) * 1.0f / scrollThreshold);
                mSearchView.setImageResource(R.drawable.ic_search_white);
                mSearchView.setAlpha((scrollThreshold - scrollY) * 1.0f / scrollThreshold);
            } else {
                mGameTitleInBar.setAlpha(1f);
                mTopBarPanel.setBackgroundColor(0xff << 24 | barColor);
                mBackView.setImageResource(backIcon.resourceId);
                mBackView.setAlpha(1f);
                mSearchView.setImageResource(searchIcon.resourceId);
                mSearchView.setAlpha(1f);
            }
        });

        // Runs when a scroll ends. The comment container's position on screen decides whether the
        // outer view may keep scrolling, and the end event is then passed to the comment fragment.
        mScrollView.setOnEndScrollListener(reachEnd -> {
            // 如果评论容器距离屏幕顶部 不大于标题栏加状态栏高度 表示滑到了评论区域 不能继续上滚
            int location = ViewUtils.getLocationOnScreen(mCommentContainer)[1];
            if (location <= titleBarHeight + statusBarHeight) {
                mScrollView.setNeedScroll(false);
            } else {
                mScrollView.setNeedScroll(true);
            }
            if (commentFragment != null) {
                commentFragment.onScrollEnd(reachEnd);
            }
        });
    }

    /**
     * Static accessors that the album observer uses to reach this activity's album and adapter.
     */
    public static Album getAlbum(AlbumActivity activity) {
        return activity.album;

    }
    public static AlbumAdapter getAdapter(AlbumActivity activity) {
        return activity.adapter;
    }
    public static Album setAlbum(AlbumActivity activity, Album album) {
        activity.album = album;
        return album;
    }
    public static void showComments(AlbumActivity activity,String id){
        activity.showCommentFragment(id);
    }

    /**
     * The fragment is built once, with the shared adapter and the activity's comment field; later
     * calls reuse it and only repeat the replace transaction into comment_container.
     */
    public final void showCommentFragment(String id) {
        if (commentFragment == null) {
            commentFragment = CommentFragment.newInstance(id, adapter);
            commentFragment.commentEditText = mCommentET;
            commentFragment.setRefBase(getRefBase());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.comment_container, commentFragment).commit();
    }

    /**
     * Reads its sizes from the application context, so it needs no activity; returns true when the
     * view's top on screen lies below the status bar plus title bar.
     */
    public static boolean isViewBelowTopBar(View view) {
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(AppContext.get());
        int titleHeight = AppContext.get().getResources().getDimensionPixelSize(R.dimen.detail_title_height);

        int[] coordinate = ViewUtils.getLocationOnScreen(view);
        return coordinate[1] > statusBarHeight + titleHeight;
    }

}
