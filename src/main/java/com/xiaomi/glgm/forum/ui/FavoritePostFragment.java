/*
 * Shows posts for the user's favorited games beneath a horizontal bar of those games. Loading
 * starts with reloadFavoriteData, which resets the FavoriteGamePresenter's page and requests
 * favorites; onDataLoaded merges each page into the bar adapter, dropping games already present,
 * and on a first page asks the post presenter to load posts. Post responses then reach
 * onRefreshResult and onLoadMoreResult, which show the bar and list when posts exist and pass the
 * result to handleFavoriteState for favoritePostPresenter. The bar adapter's contents decide which
 * empty hint appears, and scrollOffset, kept by a scroll listener, decides whether the bar
 * reappears when the fragment is unhidden.
 */
package com.xiaomi.glgm.forum.ui;

import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.raltarel.widget.recyclerView.BaseLinearLayoutManager;
import com.raltarel.widget.swipe.SwipyRefreshLayout;
import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.http.ListDataWithFlag;
import com.xiaomi.glgm.base.view.BaseRecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityUtils;
import unnamed.CollectionUtils;
import unnamed.ListDividerDecoration;
import unnamed.ExposurePresenter;
import unnamed.ExposurePresenterImpl;
import unnamed.ExposureView;
import unnamed.FavoriteBarAdapter;
import unnamed.FavoriteBarScrollListener;
import unnamed.FavoriteGamePresenter;
import unnamed.FavoriteGamePresenterImpl;
import unnamed.FavoriteGameView;
import unnamed.FavoritePostListener;
import unnamed.FavoriteTabView;
import unnamed.GameInfo;
import unnamed.HorizontalLoadMoreView;
import unnamed.NetworkUtils;
import unnamed.PostListener;
import unnamed.PostRefreshEvent;
import unnamed.PostResponse;
import unnamed.ViewUtils;

public class FavoritePostFragment extends PostStreamFragment implements FavoriteTabView, SwipyRefreshLayout.OnRefreshListener, FavoriteGameView, ExposureView {
    /**
     * Backs the horizontal favorite bar; whether it holds any games decides the empty hint, the
     * bar's visibility on unhide and whether onDataLoaded treats a result as a refresh.
     */
    public FavoriteBarAdapter favoriteAdapter;

    @BindView(R.id.favorite_bar_layout)
    public RelativeLayout mFavoriteBarLayout;

    @BindView(R.id.frame_container)
    public ViewGroup mPlazaLayoutRoot;

    @BindView(R.id.favorite_bar)
    public BaseRecyclerView mFavoriteBar;

    @BindView(R.id.favorite_bar_shadow)
    public View mFavoriteBarShadow;
    @BindView(R.id.more_favorite_icon)
    public ImageView mMoreFavoriteIcon;
    @BindView(R.id.go_to_plaza_hint)
    public TextView mGoToPlazaHint;
    @BindView(R.id.go_to_plaza_layer)
    public View mGoToPlazaLayer;

    /**
     * Loads favorite games page by page; created and started in initPresenter and disposed in
     * onDestroy.
     */
    public FavoriteGamePresenter postLoader;
    public ExposurePresenter exposureHelper;
    /**
     * Run through ActivityUtils.runSafely when the go-to-plaza button is tapped; supplied by
     * setPlazaAction.
     */
    public Runnable plazaAction;

    @Override
    public void updateEmptyView() {
        if (!NetworkUtils.isConnected(context)) {
            showState(3);
            return;
        }

        if (getContext() == null) {
            return;
        }

        // Clears the post list before the plaza layer is shown.
        adapter.setNewData(null);

        boolean favoriteEmpty = CollectionUtils.isEmpty(favoriteAdapter.getData());
        // No favorites shows the no-favorites text with the no_collect icon; favorites but no
        // posts shows the plaza tips with the no_game icon. The chosen drawable is placed above
        // the hint text, not on the button.
        int hintResId = favoriteEmpty ? R.string.label_no_favorites : R.string.post_label_plaza_tips;
        mGoToPlazaHint.setText(hintResId);
        int btnBgResId = favoriteEmpty ? R.drawable.no_collect : R.drawable.no_game;
        Drawable d = ContextCompat.getDrawable(getContext(), btnBgResId);
        mGoToPlazaHint.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
        ViewUtils.show(mGoToPlazaLayer);
        mGoToPlazaBtn.setBackgroundResource(R.drawable.bg_blue_gradient_light);

        // Only with no favorites are the bar and refresh list hidden; otherwise the bar stays so
        // the user still sees their games.
        if (favoriteEmpty) {
            ViewUtils.hide(mFavoriteBarLayout, mSwipeRefreshLayout);
        }
    }

    @Override
    public ListDividerDecoration createItemDecoration() {
        ListDividerDecoration.Builder builder = new ListDividerDecoration.Builder(getContext());
        builder.drawable(R.drawable.divider_game_vertical);
        // 第一个帖子前面不画分割线
        builder.visibilityProvider((i, parent) -> i == 0);
        return builder.build();
    }

    @Override
    public void initPresenter() {
        // reloadFavoriteData and onResume call postLoader and exposureHelper without a null check,
        // so both must be created and started here.
        super.initPresenter();
        postLoader = new FavoriteGamePresenterImpl(getComponents(), this);
        postLoader.start();
        this.exposureHelper = new ExposurePresenterImpl(getComponents(), this);
        this.exposureHelper.start();
    }

    /**
     * 初始化收藏栏和滚动监听
     */
    @Override
    public void initViews() {
        super.initViews();

        setupFavoriteBar();

        mPostRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                super.onScrollStateChanged(recyclerView, i);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Sums every vertical delta, so scrolling down 300 px and back up 300 px returns
                // it to 0; onHiddenChanged treats 0 or less as the list being at the top.
                scrollOffset += dy;
            }
        });
    }

    @Override
    public void onFavoriteTabSelected() {
        super.onFavoriteTabSelected();
        reloadFavoriteData();
    }

    @Override
    public void onPageChanged() {}

    /**
     * 需要刷新主体列表数据
     */
    @Override
    public void loadData() {
        reloadFavoriteData();
    }

    public final void loadFavoriteBarData() {
        // Asks for the forum page only when that presenter has been set and reports its content is
        // not ready yet.
        if (favoritePostPresenter != null && !favoritePostPresenter.isContentReady()) {
            favoritePostPresenter.showForumPage();
        }
    }

    public void setPlazaAction(Runnable plazaAction) {
        this.plazaAction = plazaAction;
    }

    public final void expandFavoriteBar() {
        // Tapping the bar layout calls this; nothing happens until setFavoriteBarPresenter has
        // supplied a presenter.
        if (favoriteBarPresenter != null) {
            favoriteBarPresenter.openPersonalPage();
        }
    }

    public final void setupFavoriteBar() {
        initFavoriteBar();

        // A blank header as tall as the bar reserves space at the top of the post list, and the
        // refresh indicator is offset by the same height; FavoriteBarScrollListener receives that
        // height and the bar layout.
        View headerSpace = new View(getContext());
        int favoriteBarHeight = getDimensionPixelSize(R.dimen.favorite_bar_height);
        headerSpace.setMinimumHeight(favoriteBarHeight);
        adapter.addHeaderView(headerSpace);
        mSwipeRefreshLayout.setTopOffset(favoriteBarHeight);
        mPostRecyclerView.addOnScrollListener(new FavoriteBarScrollListener(favoriteBarHeight, mFavoriteBarLayout));
    }

    public final void initFavoriteBar() {
        mFavoriteBar.setExposedSiteStr("es_favorite_bar_in_forum");
        mFavoriteBar.setNestedScrollingEnabled(false);
        BaseLinearLayoutManager layout = new BaseLinearLayoutManager(getActivity(), 0, false);
        mFavoriteBar.setLayoutManager(layout);
        ViewUtils.setOnClickListener(view -> {
            expandFavoriteBar();
        }, mFavoriteBarLayout);
        favoriteAdapter = new FavoriteBarAdapter(new ArrayList<>(), getRefBase(), "");
        mFavoriteBar.setAdapter(favoriteAdapter);
        favoriteAdapter.setLoadMoreView(new HorizontalLoadMoreView());
        // Reaching the end of the bar requests the next favorites page without resetting, so
        // onDataLoaded takes the merge path.
        favoriteAdapter.setOnLoadMoreListener(() -> {
            postLoader.loadFavorites();
        }, mFavoriteBar);
        ViewUtils.setOnClickListener(view -> {
            ActivityUtils.runSafely(plazaAction);
        }, mGoToPlazaBtn);
    }

    @Override
    public boolean isEmptyResult(PostResponse data) {
        showState(1);
        stopRefreshing();
        // Unlike the all-posts tab, any empty post response shows the empty view, which also
        // clears posts already listed.
        if (data == null || CollectionUtils.isEmpty(data.getPostList())) {
            updateEmptyView();
            return true;
        }
        return false;
    }

    @Override
    public String getExposedSite() {
        return "es_favorite_post";
    }

    /**
     * 加载收藏数据
     */
    public final void reloadFavoriteData() {
        // Resetting first makes the request start again from the first page.
        postLoader.resetPage();
        postLoader.loadFavorites();
    }

    @Override
    public boolean isFavoriteTab() {
        return true;
    }

    public final void handleFavoriteState(PostResponse data) {
        // No posts asks the forum page to show; any posts hide that presenter's loading cover
        // instead.
        if (data == null || CollectionUtils.isEmpty(data.getPostList())) {
            loadFavoriteBarData();
        } else {
            notifyPresenterError();
        }
    }

    public final void showFavoriteContent() {
        ViewUtils.show(mFavoriteBarLayout, mSwipeRefreshLayout);
        ViewUtils.hide(mGoToPlazaLayer);
    }

    @Override
    public void onRefresh() {
        // A swipe refresh empties the bar and resets its page, then ends the loading indicator; it
        // does not request favorites itself.
        clearFavoriteData();
        finishLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (postLoader != null) {
            postLoader.dispose();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && scrollOffset <= 0 && !CollectionUtils.isEmpty(favoriteAdapter.getData())
                && mFavoriteBarLayout.getVisibility() == View.GONE) {
            // 列表在顶部且有收藏数据时重新显示收藏栏
            ViewUtils.show(mFavoriteBarLayout);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        exposureHelper.onPageResume();
    }

    /**
     * 清除收藏贴数据
     */
    @Override
    public void clearFavoriteData() {
        // Emptying the adapter makes the next onDataLoaded a refresh that replaces rather than
        // merges.
        ViewUtils.hide(mFavoriteBarLayout);
        favoriteAdapter.setNewData(null);
        postLoader.resetPage();
    }

    /**
     * 顺便把收藏贴也加载一下
     */
    @Override
    public void onEmptyData() {
        // Clears the bar like clearFavoriteData but keeps the page counter, then ends loading and
        // asks for the forum page.
        ViewUtils.hide(mFavoriteBarLayout);
        favoriteAdapter.setNewData(null);
        finishLoading();
        loadFavoriteBarData();
    }

    /**
     * 收藏没有更多了
     */
    @Override
    public void onFavoriteLoadMoreEnd() {
        favoriteAdapter.loadMoreEnd(false);
    }

    @Override
    public void onLoadMoreResult(PostResponse data) {
        super.onLoadMoreResult(data);
        handleFavoriteState(data);
        // Shows the bar and list only for a non-empty post page; empty pages are left to
        // handleFavoriteState.
        if (data != null && CollectionUtils.isNotEmpty(data.getPostList())) {
            showFavoriteContent();
        }
    }

    @Override
    public void onRefreshResult(PostResponse data) {
        super.onRefreshResult(data);
        handleFavoriteState(data);
        if (data != null && CollectionUtils.isNotEmpty(data.getPostList())) {
            showFavoriteContent();
        }

    }

    public final void notifyPresenterError() {
        if (favoritePostPresenter != null) {
            favoritePostPresenter.hideLoadingCover();
        }
    }

    /**
     * Cumulative vertical scroll of the post list, updated by the listener added in initViews.
     */
    public int scrollOffset;
    public PostListener favoriteBarPresenter;
    public FavoritePostListener favoritePostPresenter;

    public void setFavoriteBarPresenter(PostListener presenter) {
        this.favoriteBarPresenter = presenter;
    }

    public void setFavoritePostPresenter(FavoritePostListener presenter) {
        this.favoritePostPresenter = presenter;
    }

    /**
     * 收藏帖子已刷新到最新状态
     */
    @Override
    public void onDataLoaded(ListDataWithFlag<GameInfo> data) {
        // State 1 is shown before either branch, so the loading state ends even for an empty
        // result.
        showState(1);
        if (CollectionUtils.isEmpty(data.getList())) {
            // 关闭load more
            favoriteAdapter.loadMoreEnd(false);
            updateEmptyView();
            loadFavoriteBarData();
        } else {
            // 关闭load more
            if (data.getList().size() < 10) {
                favoriteAdapter.loadMoreEnd(false);
            } else {
                favoriteAdapter.loadMoreComplete();
            }
            showFavoriteContent();
        }
        List<GameInfo> oldData = favoriteAdapter.getData();
        List<GameInfo> favoriteList = new ArrayList<>();
        // 是否刷新(加载列表第一页)
        boolean isRefresh = CollectionUtils.isEmpty(oldData);
        // A refresh takes the new list as is.
        if (isRefresh) {
            favoriteList = data.getList();
        } else {
            // 加载更多分页的情况
            List<Integer> idList = new ArrayList<>();
            // Collects current game ids so an overlapping page adds only new games, e.g. old ids
            // 1,2,3 and new 3,4 add only 4.
            for (GameInfo gameInfo : oldData) {
                idList.add(gameInfo.getGameId());
            }
            for (GameInfo newGame : data.getList()) {
                if (!idList.contains(newGame.getGameId())) {
                    favoriteList.add(newGame);
                }
            }
        }
        // 设置数据
        favoriteAdapter.addData(favoriteList);
        // 刷新时加载帖子列表
        if (isRefresh || data.getPage() == 1) {
            // Holds when the bar was empty before this result or the server reports page 1; later
            // pages only extend the bar.
            presenter.loadPosts();
        }
    }

    /**
     * post页上报后刷新收藏贴（关注贴）列表
     *
     * @param event post页刷新event
     */
    @Override
    public void onRefreshEvent(PostRefreshEvent event) {
        // Requests favorites without resetting the page, so if the bar already holds games the
        // result is merged and deduplicated in onDataLoaded.
        postLoader.loadFavorites();
    }
}
