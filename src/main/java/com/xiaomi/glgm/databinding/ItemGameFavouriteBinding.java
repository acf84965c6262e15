/*
 * Binds the layout R.layout.k0 to typed fields. inflate builds the tree and hands it to bind. bind
 * resolves five children in a fixed order and aborts at the first missing id with a
 * NullPointerException naming that resource. The favGameRoot field is not looked up but is the
 * ConstraintLayout root itself, so it and getRoot() return the same view. Only a fully resolved
 * set reaches the private constructor.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class ItemGameFavouriteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView;

  /**
   * Set in bind from the root cast to ConstraintLayout rather than found by id; it is the same
   * object as rootView.
   */
  @NonNull
  public final ConstraintLayout favGameRoot;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView tvPlay;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTitle;

  private ItemGameFavouriteBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardView, @NonNull ConstraintLayout favGameRoot,
      @NonNull ImageView ivCover, @NonNull TextView tvPlay, @NonNull TextView tvTips,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.favGameRoot = favGameRoot;
    this.ivCover = ivCover;
    this.tvPlay = tvPlay;
    this.tvTips = tvTips;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGameFavouriteBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false), leaving the root detached and without
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGameFavouriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, and the addView below does it instead, so attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.k0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGameFavouriteBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.f0;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      // The cast happens only once f0 has been found, so a root that is not a ConstraintLayout
      // throws ClassCastException here, before S1 through C7 are checked.
      ConstraintLayout favGameRoot = (ConstraintLayout) rootView;

      id = R.id.S1;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.H6;
      TextView tvPlay = ViewBindings.findChildViewById(rootView, id);
      if (tvPlay == null) {
        break missingId;
      }

      id = R.id.B7;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.C7;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemGameFavouriteBinding((ConstraintLayout) rootView, cardView, favGameRoot,
          ivCover, tvPlay, tvTips, tvTitle);
    }
    // The order is f0, S1, H6, B7, C7. A root containing the first three but not B7 leaves id at
    // R.id.B7, and that name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
