/*
 * Binds the fragment's layout views to its fields when the view is set up, and clears them again
 * on unbind. It uses Butter Knife's Utils lookups, which fail with the quoted field name when a
 * required view is missing or has the wrong type.
 */
package com.xiaomi.glgm.videostream.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.xiaomi.glgm.R;
import com.raltarel.widget.swipe.OffsetSwipyRefreshLayout;
import com.xiaomi.glgm.base.fragment.BaseFragment_ViewBinding;
import com.xiaomi.glgm.base.view.BaseRecyclerView;
import com.xiaomi.glgm.base.view.InstallButton;

public class VideoStreamFragment_ViewBinding extends BaseFragment_ViewBinding {
  public VideoStreamFragment target;

  /**
   * The base class binds its own views first; then each required view is found by id and cast to
   * its field's type.
   */
  public VideoStreamFragment_ViewBinding(VideoStreamFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mPostRecyclerView = Utils.findRequiredViewAsType(source, R.id.post_list_recycler_view, "field 'mPostRecyclerView'", BaseRecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.post_list_swipe_refresh, "field 'mSwipeRefreshLayout'", OffsetSwipyRefreshLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.game_title, "field 'mTitle'", TextView.class);
    target.mTitleDivider = Utils.findRequiredView(source, R.id.divider, "field 'mTitleDivider'");
    target.mGameCard = Utils.findRequiredViewAsType(source, R.id.game_card, "field 'mGameCard'", RelativeLayout.class);
    target.mGameIcon = Utils.findRequiredViewAsType(source, R.id.game_icon, "field 'mGameIcon'", ImageView.class);
    target.mGameTitle = Utils.findRequiredViewAsType(source, R.id.game_title_view, "field 'mGameTitle'", TextView.class);
    target.mGameCate = Utils.findRequiredViewAsType(source, R.id.game_cate_view, "field 'mGameCate'", TextView.class);
    target.mInstallBtn = Utils.findRequiredViewAsType(source, R.id.game_install_btn, "field 'mInstallBtn'", InstallButton.class);
  }

  /**
   * The target is cleared first, so a second unbind throws. Every bound field is then nulled
   * before the base class unbinds its own views.
   */
  @Override
  public void unbind() {
    VideoStreamFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPostRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mTitle = null;
    target.mTitleDivider = null;
    target.mGameCard = null;
    target.mGameIcon = null;
    target.mGameTitle = null;
    target.mGameCate = null;
    target.mInstallBtn = null;

    super.unbind();
  }
}
