/*
 * Binds FavoritePostFragment's favorite bar, plaza layer and hint views to its fields after the
 * base class binds its own, and unbind clears those fields before running the base cleanup. Butter
 * Knife's findRequired calls fail when an id is absent from the layout, so the layout must contain
 * all seven ids.
 */
package com.xiaomi.glgm.forum.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.view.BaseRecyclerView;

public class FavoritePostFragment_ViewBinding extends PostStreamFragment_ViewBinding {
    public FavoritePostFragment target;

    public FavoritePostFragment_ViewBinding(FavoritePostFragment target, View source) {
        // The base binding runs first, filling PostStreamFragment's fields before this class's.
        super(target, source);

        this.target = target;

        // frame_container is bound to mPlazaLayoutRoot here, the same id AllPostFragment binds as
        // frameContainer.
        target.mPlazaLayoutRoot = Utils.findRequiredViewAsType(source, R.id.frame_container, "field 'mPlazaLayoutRoot'", ViewGroup.class);
        target.mGoToPlazaLayer = Utils.findRequiredView(source, R.id.go_to_plaza_layer, "field 'mGoToPlazaLayer'");
        target.mGoToPlazaHint = Utils.findRequiredViewAsType(source, R.id.go_to_plaza_hint, "field 'mGoToPlazaHint'", TextView.class);
        target.mFavoriteBarLayout = Utils.findRequiredViewAsType(source, R.id.favorite_bar_layout, "field 'mFavoriteBarLayout'", RelativeLayout.class);
        target.mFavoriteBar = Utils.findRequiredViewAsType(source, R.id.favorite_bar, "field 'mFavoriteBar'", BaseRecyclerView.class);
        target.mMoreFavoriteIcon = Utils.findRequiredViewAsType(source, R.id.more_favorite_icon, "field 'mMoreFavoriteIcon'", ImageView.class);
        target.mFavoriteBarShadow = Utils.findRequiredView(source, R.id.favorite_bar_shadow, "field 'mFavoriteBarShadow'");
    }

    @Override
    public void unbind() {
        FavoritePostFragment target = this.target;
        // Throws on a second unbind, since the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPlazaLayoutRoot = null;
        target.mGoToPlazaLayer = null;
        target.mGoToPlazaHint = null;
        target.mFavoriteBarLayout = null;
        target.mFavoriteBar = null;
        target.mMoreFavoriteIcon = null;
        target.mFavoriteBarShadow = null;

        // Base fields are cleared last, reversing the order in which they were bound.
        super.unbind();
    }
}
