/*
 * Butter Knife binding for ArticleActivity. The constructor finds each bound view by id in the
 * source view and assigns it to the activity's public fields. unbind nulls those same fields and
 * drops the target.
 */
package com.xiaomi.glgm.selectedarticle.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.view.BaseRecyclerView;
import com.xiaomi.glgm.base.view.InstallButton;

public class ArticleActivity_ViewBinding implements Unbinder {
  public ArticleActivity target;

  /**
   * findRequiredView throws IllegalStateException when an id is not in the layout. The AsType
   * variants also fail when the view is not of the given class, so a layout change breaks binding
   * at creation rather than later.
   */
  public ArticleActivity_ViewBinding(ArticleActivity target, View source) {
    this.target = target;

    target.mActionBar = Utils.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
    target.mProgressContainer = Utils.findRequiredView(source, R.id.progress, "field 'mProgressContainer'");
    target.mDefaultError = Utils.findRequiredView(source, R.id.default_error, "field 'mDefaultError'");
    target.mMissingPage = Utils.findRequiredView(source, R.id.missing_page, "field 'mMissingPage'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", BaseRecyclerView.class);
    target.mGameCard = Utils.findRequiredView(source, R.id.game_card, "field 'mGameCard'");
    target.mGameIcon = Utils.findRequiredViewAsType(source, R.id.game_icon, "field 'mGameIcon'", ImageView.class);
    target.mGameTitle = Utils.findRequiredViewAsType(source, R.id.game_title, "field 'mGameTitle'", TextView.class);
    target.mGameScore = Utils.findRequiredViewAsType(source, R.id.game_score, "field 'mGameScore'", TextView.class);
    target.mGameCate = Utils.findRequiredViewAsType(source, R.id.game_cate, "field 'mGameCate'", TextView.class);
    target.mInstallBtn = Utils.findRequiredViewAsType(source, R.id.install_btn, "field 'mInstallBtn'", InstallButton.class);
    target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'mBackBtn'", ImageView.class);
    // Only these thirteen fields are bound. Views that ArticleActivity inflates itself, such as
    // the header, title and footer, are not handled here.
    target.articleRoot = Utils.findRequiredViewAsType(source, R.id.article_root, "field 'articleRoot'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    ArticleActivity target = this.target;
    // A second call finds the target already null and throws, so unbind must run exactly once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field releases the activity's references to its views. After this,
    // ArticleActivity code that reads these fields sees null.
    target.mActionBar = null;
    target.mProgressContainer = null;
    target.mDefaultError = null;
    target.mMissingPage = null;
    target.mRecyclerView = null;
    target.mGameCard = null;
    target.mGameIcon = null;
    target.mGameTitle = null;
    target.mGameScore = null;
    target.mGameCate = null;
    target.mInstallBtn = null;
    target.mBackBtn = null;
    target.articleRoot = null;
  }
}
