/*
 * Binds the small search-widget layout: a RelativeLayout root holding a hint text, two title texts
 * and four images, with the root repeated as layoutRoot. bind fetches the seven children in a
 * fixed order and throws on the first one it does not find. As a result, every public field of a
 * returned binding is non-null.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

/**
 * Holds the small search-widget preview of the add-widget dialog; layoutRoot is the root itself.
 */
public final class LayoutAppwidgetSearchSBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The image fields are paired with their ids only in bind: ivPop1 with M2, ivPop2 with N2,
   * ivRec1 with T2 and ivRec2 with U2.
   */
  @NonNull
  public final ImageView ivPop1;

  @NonNull
  public final ImageView ivPop2;

  @NonNull
  public final ImageView ivRec1;

  @NonNull
  public final ImageView ivRec2;

  @NonNull
  public final RelativeLayout layoutRoot;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvPopTitle;

  @NonNull
  public final TextView tvRecTitle;

  private LayoutAppwidgetSearchSBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivPop1, @NonNull ImageView ivPop2, @NonNull ImageView ivRec1, @NonNull ImageView ivRec2, @NonNull RelativeLayout layoutRoot, @NonNull TextView tvHint, @NonNull TextView tvPopTitle, @NonNull TextView tvRecTitle) {
    this.rootView = rootView;
    this.ivPop1 = ivPop1;
    this.ivPop2 = ivPop2;
    this.ivRec1 = ivRec1;
    this.ivRec2 = ivRec2;
    this.layoutRoot = layoutRoot;
    this.tvHint = tvHint;
    this.tvPopTitle = tvPopTitle;
    this.tvRecTitle = tvRecTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAppwidgetSearchSBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAppwidgetSearchSBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_appwidget_search_s, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAppwidgetSearchSBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // The lookup order decides which id the error names: M2, N2, T2, U2, then z6, T6 and c7.
      // With both M2 and c7 absent, only M2 is reported.
      id = R.id.M2;
      ImageView ivPop1 = ViewBindings.findChildViewById(rootView, id);
      if (ivPop1 == null) {
        break missingId;
      }

      id = R.id.N2;
      ImageView ivPop2 = ViewBindings.findChildViewById(rootView, id);
      if (ivPop2 == null) {
        break missingId;
      }

      id = R.id.T2;
      ImageView ivRec1 = ViewBindings.findChildViewById(rootView, id);
      if (ivRec1 == null) {
        break missingId;
      }

      id = R.id.U2;
      ImageView ivRec2 = ViewBindings.findChildViewById(rootView, id);
      if (ivRec2 == null) {
        break missingId;
      }

      // layoutRoot is taken by cast rather than lookup, since findChildViewById never matches the
      // root itself. It sits in the middle of the sequence but cannot make it fail.
      RelativeLayout layoutRoot = (RelativeLayout) rootView;

      // The texts follow: tvHint from z6, tvPopTitle from T6 and tvRecTitle from c7.
      id = R.id.z6;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.T6;
      TextView tvPopTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPopTitle == null) {
        break missingId;
      }

      id = R.id.c7;
      TextView tvRecTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRecTitle == null) {
        break missingId;
      }

      // rootView is passed twice, once as the private root and once as layoutRoot, so getRoot()
      // and layoutRoot return the same object.
      return new LayoutAppwidgetSearchSBinding((RelativeLayout) rootView, ivPop1, ivPop2, ivRec1, ivRec2, layoutRoot, tvHint, tvPopTitle, tvRecTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
