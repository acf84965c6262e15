/*
 * Inflates one dialog layout and resolves its views once into final fields, so callers read fields
 * instead of searching the view tree. Both inflate overloads lead into bind: inflation never
 * attaches the root itself, addView does that on request, and bind then looks up each id in a
 * fixed order. The first required view that is absent stops binding with a NullPointerException
 * naming its resource, so a half-filled binding is never returned. Only dragBar may be absent, and
 * it is then stored as null.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class DialogGameBack3Binding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the view handed to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView container;

  /**
   * Null when the inflated layout has no view with id R.id.t0.
   */
  @Nullable
  public final View dragBar;

  @NonNull
  public final FrameLayout flVideoContainer;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView ivBlur;

  @NonNull
  public final ImageView ivCircle;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivStar;

  @NonNull
  public final ConstraintLayout layoutBottom;

  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final ConstraintLayout layoutTop;

  @NonNull
  public final TextView rating;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvPlay;

  @NonNull
  public final TextView tvQuite;

  @NonNull
  public final TextView tvQuiteTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewMask;

  /**
   * Stores the references as given without checking them; bind has already rejected every null
   * except dragBar.
   */
  private DialogGameBack3Binding(@NonNull ConstraintLayout rootView, @NonNull CardView container,
      @Nullable View dragBar, @NonNull FrameLayout flVideoContainer, @NonNull ImageView icon,
      @NonNull ImageView ivBlur, @NonNull ImageView ivCircle, @NonNull ImageView ivCover,
      @NonNull ImageView ivStar, @NonNull ConstraintLayout layoutBottom,
      @NonNull ConstraintLayout layoutContent, @NonNull ConstraintLayout layoutTop,
      @NonNull TextView rating, @NonNull TextView title, @NonNull TextView tvPlay,
      @NonNull TextView tvQuite, @NonNull TextView tvQuiteTitle, @NonNull TextView tvTitle,
      @NonNull View viewMask) {
    this.rootView = rootView;
    this.container = container;
    this.dragBar = dragBar;
    this.flVideoContainer = flVideoContainer;
    this.icon = icon;
    this.ivBlur = ivBlur;
    this.ivCircle = ivCircle;
    this.ivCover = ivCover;
    this.ivStar = ivStar;
    this.layoutBottom = layoutBottom;
    this.layoutContent = layoutContent;
    this.layoutTop = layoutTop;
    this.rating = rating;
    this.title = title;
    this.tvPlay = tvPlay;
    this.tvQuite = tvQuite;
    this.tvQuiteTitle = tvQuiteTitle;
    this.tvTitle = tvTitle;
    this.viewMask = viewMask;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGameBack3Binding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the root has no parent to build its layout params
    // from and stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGameBack3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent but never attaches there, so inflate returns the layout's own root,
    // which bind needs, rather than the parent. When attachToParent is true, parent must be
    // non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.j, parent, false);
    if (attachToParent) {
      // The root is added with the layout params that inflating against parent produced.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGameBack3Binding bind(@NonNull View rootView) {
    // Leaves the block at the first missing required view; id then names it.
    int id;
    // Lookup order decides the error message: if the views for R.id.k0 and R.id.I0 are both
    // absent, binding stops at the first check and only R.id.k0 is named.
    missingId: {
      id = R.id.k0;
      // The found view is cast to the declared type by generic inference, so a view of another
      // class under this id throws ClassCastException instead of being reported as missing.
      CardView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.t0;
      // dragBar has no null check. It is the one view allowed to be missing, so a layout without
      // R.id.t0 still binds and dragBar stays null; callers must check it before use.
      View dragBar = ViewBindings.findChildViewById(rootView, id);

      // id is overwritten here, so the optional R.id.t0 can never be the id named in the
      // exception.
      id = R.id.I0;
      FrameLayout flVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (flVideoContainer == null) {
        break missingId;
      }

      id = R.id.Z0;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.L1;
      ImageView ivBlur = ViewBindings.findChildViewById(rootView, id);
      if (ivBlur == null) {
        break missingId;
      }

      id = R.id.N1;
      ImageView ivCircle = ViewBindings.findChildViewById(rootView, id);
      if (ivCircle == null) {
        break missingId;
      }

      id = R.id.S1;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.l3;
      ImageView ivStar = ViewBindings.findChildViewById(rootView, id);
      if (ivStar == null) {
        break missingId;
      }

      id = R.id.y3;
      ConstraintLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.A3;
      ConstraintLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.K3;
      ConstraintLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.n4;
      TextView rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.b5;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.H6;
      TextView tvPlay = ViewBindings.findChildViewById(rootView, id);
      if (tvPlay == null) {
        break missingId;
      }

      id = R.id.M6;
      TextView tvQuite = ViewBindings.findChildViewById(rootView, id);
      if (tvQuite == null) {
        break missingId;
      }

      id = R.id.N6;
      TextView tvQuiteTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvQuiteTitle == null) {
        break missingId;
      }

      id = R.id.C7;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.T7;
      View viewMask = ViewBindings.findChildViewById(rootView, id);
      if (viewMask == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout; any other root passes the child checks and
      // then fails here with ClassCastException.
      return new DialogGameBack3Binding((ConstraintLayout) rootView, container, dragBar,
          flVideoContainer, icon, ivBlur, ivCircle, ivCover, ivStar, layoutBottom, layoutContent,
          layoutTop, rating, title, tvPlay, tvQuite, tvQuiteTitle, tvTitle, viewMask);
    }
    // Reached only through a break, so id still holds the id of the view that failed;
    // getResourceName turns it into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
