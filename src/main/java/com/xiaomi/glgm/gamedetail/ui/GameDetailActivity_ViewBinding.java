/*
 * Looks up every view the game detail screen uses inside the inflated source hierarchy, stores
 * each one on the activity, and clears them all again in unbind(). The constructor has to run
 * against a fully inflated layout before the activity reads these fields, and unbind() may run
 * only once afterwards, since a second call throws. The scroll view is bound as the concrete
 * GameDetailScrollView, and an in-page InstallButton and an in-bar InstallButton are bound as two
 * separate views.
 */
package com.xiaomi.glgm.gamedetail.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltarel.widget.swipe.OffsetSwipyRefreshLayout;
import com.raltarel.widget.swipe.SwipeControlViewPager;
import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.view.EmptyView;
import com.xiaomi.glgm.base.view.ErrorView;
import com.xiaomi.glgm.base.view.InstallButton;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class GameDetailActivity_ViewBinding implements Unbinder {
  public GameDetailActivity target;

  /**
   * Each lookup returns the view with the given id, cast to the requested class, or throws
   * IllegalStateException with the quoted field description if the id is absent or the view has
   * another type. A failure part way through leaves the fields above it already assigned.
   */
  public GameDetailActivity_ViewBinding(GameDetailActivity target, View source) {
    this.target = target;

    target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", ImageView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", SwipeControlViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.custom_indicator, "field 'mIndicator'", MagicIndicator.class);
    target.mIndicatorTitle = Utils.findRequiredViewAsType(source, R.id.custom_indicator_title, "field 'mIndicatorTitle'", MagicIndicator.class);
    target.mIndicatorDivider = Utils.findRequiredView(source, R.id.divider, "field 'mIndicatorDivider'");
    target.mIndicatorDividerTitle = Utils.findRequiredView(source, R.id.divider_title, "field 'mIndicatorDividerTitle'");
    // Binding the concrete GameDetailScrollView type lets the activity call setNeedScroll and
    // setTouchDownYNotify without a cast.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'mScrollView'", GameDetailScrollView.class);
    target.mTopBarPanel = Utils.findRequiredView(source, R.id.titlebar_panel, "field 'mTopBarPanel'");
    target.mGameTitleInBar = Utils.findRequiredViewAsType(source, R.id.gameTitleInBar, "field 'mGameTitleInBar'", TextView.class);
    // mInstallBtn and mInstallBtnInBar are independent views, so nothing in this binding keeps
    // their states in step.
    target.mInstallBtn = Utils.findRequiredViewAsType(source, R.id.install, "field 'mInstallBtn'", InstallButton.class);
    target.mInstallBtnInBar = Utils.findRequiredViewAsType(source, R.id.installBtnInBar, "field 'mInstallBtnInBar'", InstallButton.class);
    target.mBackView = Utils.findRequiredViewAsType(source, R.id.custom_action_back, "field 'mBackView'", ImageView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.custom_action_search, "field 'mSearchView'", ImageView.class);
    target.mGameIcon = Utils.findRequiredViewAsType(source, R.id.gameIcon, "field 'mGameIcon'", ImageView.class);
    target.mGameTitle = Utils.findRequiredViewAsType(source, R.id.game_name, "field 'mGameTitle'", TextView.class);
    target.mGameSize = Utils.findRequiredViewAsType(source, R.id.game_size, "field 'mGameSize'", TextView.class);
    target.mGameTag = Utils.findRequiredViewAsType(source, R.id.gameTag, "field 'mGameTag'", TextView.class);
    target.mFavoriteBtn = Utils.findRequiredViewAsType(source, 2131296342, "field 'mFavoriteBtn'", ImageView.class);
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.rating_score, "field 'mRatingBar'", RatingBar.class);
    target.mRatingText = Utils.findRequiredViewAsType(source, R.id.rating_value, "field 'mRatingText'", TextView.class);
    target.mBtnAddComment = Utils.findRequiredView(source, R.id.btn_add_comment, "field 'mBtnAddComment'");
    // Once a ViewStub inflates, it removes itself from its parent, so after that this field points
    // at a detached view.
    target.viewStub = Utils.findRequiredViewAsType(source, 2131296620, "field 'viewStub'", ViewStub.class);
    target.mDefaultError = Utils.findRequiredViewAsType(source, R.id.defaultError, "field 'mDefaultError'", ErrorView.class);
    target.mDefaultEmpty = Utils.findRequiredViewAsType(source, R.id.defaultEmpty, "field 'mDefaultEmpty'", EmptyView.class);
    target.root = Utils.findRequiredViewAsType(source, 2131296465, "field 'root'", ViewGroup.class);
    target.offsetSwipyRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'offsetSwipyRefreshLayout'", OffsetSwipyRefreshLayout.class);
    target.gameInfoContainer = Utils.findRequiredView(source, R.id.gameInfoContainer, "field 'gameInfoContainer'");
  }

  @Override
  public void unbind() {
    // The target is read into a local and the stored reference is nulled before any field is
    // cleared, so a repeated unbind() fails fast with IllegalStateException.
    GameDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor set is nulled here, which releases the activity's hold on the
    // view tree; a field added to the constructor also has to be added to this list.
    target.mBackground = null;
    target.mViewPager = null;
    target.mIndicator = null;
    target.mIndicatorTitle = null;
    target.mIndicatorDivider = null;
    target.mIndicatorDividerTitle = null;
    target.mScrollView = null;
    target.mTopBarPanel = null;
    target.mGameTitleInBar = null;
    target.mInstallBtn = null;
    target.mInstallBtnInBar = null;
    target.mBackView = null;
    target.mSearchView = null;
    target.mGameIcon = null;
    target.mGameTitle = null;
    target.mGameSize = null;
    target.mGameTag = null;
    target.mFavoriteBtn = null;
    target.mRatingBar = null;
    target.mRatingText = null;
    target.mBtnAddComment = null;
    target.viewStub = null;
    target.mDefaultError = null;
    target.mDefaultEmpty = null;
    target.root = null;
    target.offsetSwipyRefreshLayout = null;
    target.gameInfoContainer = null;
  }
}
