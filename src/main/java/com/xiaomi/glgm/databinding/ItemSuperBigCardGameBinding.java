/*
 * Inflates a layout whose root is a CardView and binds it to eight views found beneath that root:
 * a CardView, three ImageViews, three TextViews and a plain View. It also binds the root itself as
 * layoutRoot. inflate passes the view to bind, which looks the children up by id in a fixed order
 * and builds the binding only when all are present. Otherwise bind throws a NullPointerException
 * with the resource name of the first id not found. getRoot() returns the root CardView.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R$id;
import com.xiaomi.glgm.R$layout;

public final class ItemSuperBigCardGameBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView ivBlur;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final CardView layoutRoot;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvPlay;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewMask;

  private ItemSuperBigCardGameBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull ImageView ivBlur, @NonNull ImageView ivCover, @NonNull ImageView ivIcon,
      @NonNull CardView layoutRoot, @NonNull TextView tvDesc, @NonNull TextView tvPlay,
      @NonNull TextView tvTitle, @NonNull View viewMask) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.ivBlur = ivBlur;
    this.ivCover = ivCover;
    this.ivIcon = ivIcon;
    this.layoutRoot = layoutRoot;
    this.tvDesc = tvDesc;
    this.tvPlay = tvPlay;
    this.tvTitle = tvTitle;
    this.viewMask = viewMask;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSuperBigCardGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSuperBigCardGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the shorter overload, the parent only supplies layout params. The root is attached by
    // addView only when attachToParent is true, and before bind, so it stays attached if bind
    // throws.
    View root = inflater.inflate(R$layout.T0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSuperBigCardGameBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    // Eight lookups run in order, cardView through viewMask. Each sets id before searching, so a
    // break leaves id holding exactly the id that failed. For example, when only viewMask is
    // missing, the reported id is R$id.s8.
    missingId: {
      id = R$id.m0;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R$id.a2;
      ImageView ivBlur = ViewBindings.findChildViewById(rootView, id);
      if (ivBlur == null) {
        break missingId;
      }

      id = R$id.i2;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R$id.F2;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      // layoutRoot is the root view cast to CardView, not a looked-up child, so it equals
      // getRoot(). A root of any other type throws ClassCastException here.
      CardView layoutRoot = (CardView) rootView;

      id = R$id.r6;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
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

      id = R$id.s8;
      View viewMask = ViewBindings.findChildViewById(rootView, id);
      if (viewMask == null) {
        break missingId;
      }

      return new ItemSuperBigCardGameBinding((CardView) rootView, cardView, ivBlur, ivCover, ivIcon,
          layoutRoot, tvDesc, tvPlay, tvTitle, viewMask);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
