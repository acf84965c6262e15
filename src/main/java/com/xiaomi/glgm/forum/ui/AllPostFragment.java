/*
 * Shows the stream of all forum posts, reusing PostStreamFragment's list, adapter and presenter;
 * loadData asks the presenter for posts, and isEmptyResult decides what to show when a response
 * has no posts. With nothing listed it swaps the refresh list for a go-to-plaza layer carrying a
 * hint and icon, or shows state 3 when there is no network.
 */
package com.xiaomi.glgm.forum.ui;

import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.view.ViewGroup;

import butterknife.BindView;

import com.xiaomi.glgm.R;

import unnamed.CollectionUtils;
import unnamed.ListDividerDecoration;
import unnamed.NetworkUtils;
import unnamed.PostResponse;
import unnamed.ViewUtils;

public class AllPostFragment extends PostStreamFragment {
    @BindView(R.id.frame_container)
    public ViewGroup frameContainer;

    @Override
    public void updateEmptyView() {
        // Network is checked first, so offline users see state 3 instead of the plaza hint.
        if (!NetworkUtils.isConnected(context)) {
            showState(3);
            return;
        }

        // Without an attached context the drawable below cannot be loaded, so nothing is changed.
        if (getContext() == null) {
            return;
        }

        ViewUtils.hide(mSwipeRefreshLayout);
        ViewUtils.show(mGoToPlazaLayer);
        adapter.setNewData(null);
        mGoToPlazaBtn.setBackgroundResource(R.drawable.bg_blue_gradient_light);
        mGoToPlazaHint.setText(R.string.post_label_plaza_tips);
        Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.no_game);
        mGoToPlazaHint.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
    }

    @Override
    public ListDividerDecoration createItemDecoration() {
        ListDividerDecoration.Builder builder = new ListDividerDecoration.Builder(getContext());
        builder.drawable(R.drawable.divider_game_vertical);
        return builder.build();
    }

    @Override
    public String getExposedSite() {
        return "es_all_post";
    }

    @Override
    public boolean isFavoriteTab() {
        return false;
    }

    @Override
    public void initViews() {
        super.initViews();
        // Hides the plaza button container right after the base views are set up.
        ViewUtils.hide(mGoToPlazaBtnContainer);
    }

    @Override
    public void loadData() {
        presenter.loadPosts();
    }

    @Override
    public boolean isEmptyResult(PostResponse data) {
        showState(1);
        stopRefreshing();
        // An empty response while the adapter already holds posts, such as an empty later page,
        // keeps the list and only hides the plaza layer; the empty view appears only when nothing
        // is listed.
        if (data == null || CollectionUtils.isEmpty(data.getPostList())) {
            if (CollectionUtils.isEmpty(adapter.getData())) {
                updateEmptyView();
            } else {
                ViewUtils.hide(mGoToPlazaLayer);
            }
            return true;
        }
        return false;
    }
}
