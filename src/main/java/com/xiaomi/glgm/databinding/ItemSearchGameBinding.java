/*
 * Inflates a layout rooted at a ConstraintLayout and binds it to a CardView, an ImageView and
 * three TextViews found beneath that root. It also binds the root itself under a second name.
 * inflate leads to bind, which fetches each child by id in a fixed order. bind either returns a
 * binding holding those views or throws a NullPointerException carrying the resource name of the
 * first id it could not find.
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

import com.xiaomi.glgm.R$id;
import com.xiaomi.glgm.R$layout;

public final class ItemSearchGameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ConstraintLayout layoutRoot;

  @NonNull
  public final TextView rating;

  @NonNull
  public final TextView tvPlay;

  @NonNull
  public final TextView tvTitle;

  private ItemSearchGameBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardView,
      @NonNull ImageView ivCover, @NonNull ConstraintLayout layoutRoot, @NonNull TextView rating,
      @NonNull TextView tvPlay, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.ivCover = ivCover;
    this.layoutRoot = layoutRoot;
    this.rating = rating;
    this.tvPlay = tvPlay;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so only its layout params are applied. The
    // view is added afterwards only when attachToParent is true.
    View root = inflater.inflate(R$layout.O0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchGameBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    // Lookups run in the order cardView, ivCover, rating, tvPlay, tvTitle. When several are
    // missing, the earliest in that order is the one named in the exception.
    missingId: {
      id = R$id.m0;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R$id.i2;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      // layoutRoot needs no lookup because it is the root view itself cast to ConstraintLayout, so
      // layoutRoot and getRoot() return the same object. A root of any other type throws
      // ClassCastException here.
      ConstraintLayout layoutRoot = (ConstraintLayout) rootView;

      id = R$id.J4;
      TextView rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R$id.h7;
      TextView tvPlay = ViewBindings.findChildViewById(rootView, id);
      if (tvPlay == null) {
        break missingId;
      }

      id = R$id.a8;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemSearchGameBinding((ConstraintLayout) rootView, cardView, ivCover, layoutRoot,
          rating, tvPlay, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
