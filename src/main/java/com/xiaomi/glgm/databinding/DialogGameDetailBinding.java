/*
 * Inflates one dialog layout and binds 23 views plus the root into final fields, following the
 * same inflate-then-bind path as the other dialog bindings. bind resolves the ids one by one in a
 * fixed order and gives up at the first absent view with a NullPointerException naming its
 * resource. Every view is required here, including the drag bar, so a binding that is returned has
 * no null field. The bound views include an AppBarLayout and CollapsingToolbarLayout inside a
 * CoordinatorLayout, a NestedScrollView, and several text views and containers.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.xiaomi.glgm.R;

public final class DialogGameDetailBinding implements ViewBinding {
  /**
   * Returned by getRoot and cast from the view passed to bind, so that view's class must be
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final LinearLayout bottomContent;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final View dragBar;

  @NonNull
  public final ImageFilterView icon;

  @NonNull
  public final FrameLayout iconBack;

  @NonNull
  public final ImageFilterView ivCover;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final View spacer;

  @NonNull
  public final ConstraintLayout topContent;

  @NonNull
  public final TextView tvGameContactValue;

  @NonNull
  public final TextView tvGameInfo;

  @NonNull
  public final TextView tvGameSizeValue;

  @NonNull
  public final TextView tvGameVersionValue;

  @NonNull
  public final TextView tvPlay;

  @NonNull
  public final AppCompatImageView tvQuite;

  @NonNull
  public final TextView tvSubContent;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ConstraintLayout vGameInfo;

  @NonNull
  public final LinearLayout vGameInfoContent;

  @NonNull
  public final ConstraintLayout vSubContent;

  /**
   * Takes all 24 references exactly as bind found them and checks none of them itself.
   */
  private DialogGameDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull LinearLayout bottomContent,
      @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull View dragBar,
      @NonNull ImageFilterView icon, @NonNull FrameLayout iconBack, @NonNull ImageFilterView ivCover,
      @NonNull NestedScrollView nestedScrollView, @NonNull View spacer,
      @NonNull ConstraintLayout topContent, @NonNull TextView tvGameContactValue,
      @NonNull TextView tvGameInfo, @NonNull TextView tvGameSizeValue,
      @NonNull TextView tvGameVersionValue, @NonNull TextView tvPlay,
      @NonNull AppCompatImageView tvQuite, @NonNull TextView tvSubContent,
      @NonNull TextView tvSubTitle, @NonNull TextView tvTitle,
      @NonNull ConstraintLayout vGameInfo, @NonNull LinearLayout vGameInfoContent,
      @NonNull ConstraintLayout vSubContent) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.bottomContent = bottomContent;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.dragBar = dragBar;
    this.icon = icon;
    this.iconBack = iconBack;
    this.ivCover = ivCover;
    this.nestedScrollView = nestedScrollView;
    this.spacer = spacer;
    this.topContent = topContent;
    this.tvGameContactValue = tvGameContactValue;
    this.tvGameInfo = tvGameInfo;
    this.tvGameSizeValue = tvGameSizeValue;
    this.tvGameVersionValue = tvGameVersionValue;
    this.tvPlay = tvPlay;
    this.tvQuite = tvQuite;
    this.tvSubContent = tvSubContent;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
    this.vGameInfo = vGameInfo;
    this.vGameInfoContent = vGameInfoContent;
    this.vSubContent = vSubContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Gives back the view passed to bind; for the inflate overloads that is the freshly inflated
    // layout root.
    return rootView;
  }

  @NonNull
  public static DialogGameDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving the root detached for the caller to
    // place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGameDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root that bind expects; a non-null
    // parent only supplies layout params. Passing attachToParent true with a null parent fails at
    // addView with NullPointerException.
    View root = inflater.inflate(R.layout.k, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attachment, so an exception from bind leaves the root already added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static DialogGameDetailBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing required view; id then names it.
    int id;
    // The first id checked that has no view is the one reported; for example, with R.id.y and
    // R.id.n0 both absent, the message names R.id.y.
    missingId: {
      id = R.id.y;
      // Each lookup's result is cast to the declared type through generic inference, so a view of
      // the wrong class under an id throws ClassCastException rather than reaching the
      // missing-view message.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.G;
      LinearLayout bottomContent = ViewBindings.findChildViewById(rootView, id);
      if (bottomContent == null) {
        break missingId;
      }

      id = R.id.j0;
      CollapsingToolbarLayout collapsingToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.n0;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      // Unlike the other dialog bindings, R.id.t0 is required here, so a missing drag bar aborts
      // binding. Making it optional would also mean changing the field's annotation, because
      // callers currently use it without a null check.
      id = R.id.t0;
      View dragBar = ViewBindings.findChildViewById(rootView, id);
      if (dragBar == null) {
        break missingId;
      }

      // R.id.Z0 and R.id.S1 bind ImageFilterView here, while the same ids bind plain ImageView in
      // another dialog. The field types must follow each layout's own view types.
      id = R.id.Z0;
      ImageFilterView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.a1;
      FrameLayout iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.S1;
      ImageFilterView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.g4;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.V4;
      // spacer is declared as plain View, so any view class under R.id.V4 satisfies it; only its
      // absence fails.
      View spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.o5;
      ConstraintLayout topContent = ViewBindings.findChildViewById(rootView, id);
      if (topContent == null) {
        break missingId;
      }

      id = R.id.d6;
      TextView tvGameContactValue = ViewBindings.findChildViewById(rootView, id);
      if (tvGameContactValue == null) {
        break missingId;
      }

      id = R.id.e6;
      TextView tvGameInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvGameInfo == null) {
        break missingId;
      }

      id = R.id.f6;
      TextView tvGameSizeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvGameSizeValue == null) {
        break missingId;
      }

      id = R.id.i6;
      TextView tvGameVersionValue = ViewBindings.findChildViewById(rootView, id);
      if (tvGameVersionValue == null) {
        break missingId;
      }

      // R.id.H6 and R.id.C7 are bound as TextView here just as in the other dialog binding that
      // uses them, so layouts sharing these ids must keep text views under them.
      id = R.id.H6;
      TextView tvPlay = ViewBindings.findChildViewById(rootView, id);
      if (tvPlay == null) {
        break missingId;
      }

      // The field is named tv but is declared as AppCompatImageView. The view at R.id.M6 in this
      // layout must be of that type, otherwise the implicit cast in this assignment throws
      // ClassCastException.
      id = R.id.M6;
      AppCompatImageView tvQuite = ViewBindings.findChildViewById(rootView, id);
      if (tvQuite == null) {
        break missingId;
      }

      id = R.id.x7;
      TextView tvSubContent = ViewBindings.findChildViewById(rootView, id);
      if (tvSubContent == null) {
        break missingId;
      }

      id = R.id.z7;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.C7;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The last three lookups are containers; each must still exist, so removing any of them from
      // the layout makes every bind call throw.
      id = R.id.M7;
      ConstraintLayout vGameInfo = ViewBindings.findChildViewById(rootView, id);
      if (vGameInfo == null) {
        break missingId;
      }

      id = R.id.N7;
      LinearLayout vGameInfoContent = ViewBindings.findChildViewById(rootView, id);
      if (vGameInfoContent == null) {
        break missingId;
      }

      id = R.id.O7;
      ConstraintLayout vSubContent = ViewBindings.findChildViewById(rootView, id);
      if (vSubContent == null) {
        break missingId;
      }

      // Reached only when all 23 lookups succeeded; the root cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new DialogGameDetailBinding((ConstraintLayout) rootView, appBarLayout, bottomContent,
          collapsingToolbarLayout, coordinatorLayout, dragBar, icon, iconBack, ivCover,
          nestedScrollView, spacer, topContent, tvGameContactValue, tvGameInfo, tvGameSizeValue,
          tvGameVersionValue, tvPlay, tvQuite, tvSubContent, tvSubTitle, tvTitle, vGameInfo,
          vGameInfoContent, vSubContent);
    }
    // id still holds the value set just before the failing lookup, so getResourceName reports that
    // view's full resource name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a binding with a null field, because all fields are declared
    // @NonNull.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
