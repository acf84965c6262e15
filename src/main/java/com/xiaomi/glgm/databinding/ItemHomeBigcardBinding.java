/*
 * Binds a home big card: a LinearLayout root holding a cover container, a cover image, an instant
 * tag, a title and a rating text, all required. bind looks them up in that order and stops at the
 * first absent one, so a layout that lacks several of them reports only the earliest. inflate
 * creates the tree and routes it through bind.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

/**
 * Holds the views of one big card; the video player adds its view into the Z0 container.
 */
public final class ItemHomeBigcardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as FrameLayout, so bind's lookup of cover_layout is cast to that type; a view of
   * another class under that id fails with ClassCastException.
   */
  @NonNull
  public final FrameLayout coverLayout;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivInstantTag;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvRating;

  private ItemHomeBigcardBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout coverLayout, @NonNull ImageView ivCover, @NonNull ImageView ivInstantTag, @NonNull TextView title, @NonNull TextView tvRating) {
    this.rootView = rootView;
    this.coverLayout = coverLayout;
    this.ivCover = ivCover;
    this.ivInstantTag = ivInstantTag;
    this.title = title;
    this.tvRating = tvRating;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeBigcardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeBigcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_home_bigcard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind either returns a complete binding or throws a NullPointerException naming the missing
    // id; inflate adds nothing beyond the optional attach.
    return bind(root);
  }

  @NonNull
  public static ItemHomeBigcardBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.cover_layout;
      FrameLayout coverLayout = ViewBindings.findChildViewById(rootView, id);
      if (coverLayout == null) {
        break missingId;
      }

      // The cover image uses id i2, the same id that the history row and video ad bindings use for
      // their covers.
      id = R.id.i2;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_instant_tag;
      ImageView ivInstantTag = ViewBindings.findChildViewById(rootView, id);
      if (ivInstantTag == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_rating;
      TextView tvRating = ViewBindings.findChildViewById(rootView, id);
      if (tvRating == null) {
        break missingId;
      }

      // The root is cast rather than looked up, because findChildViewById searches only below the
      // root. The layout's root must be a LinearLayout or this cast throws ClassCastException.
      return new ItemHomeBigcardBinding((LinearLayout) rootView, coverLayout, ivCover, ivInstantTag, title, tvRating);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
