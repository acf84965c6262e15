/*
 * Binds layout R.layout.Y0 into typed fields. Its root is a RelativeLayout holding eight image
 * views, three text views and two nested RelativeLayouts. inflate creates the tree and passes it
 * to bind. bind looks up thirteen child ids in a fixed order and takes layoutRoot from the root
 * itself. It then either builds the binding or throws on the first missing id. Every one of these
 * views is required, so a layout variant lacking any of them cannot be bound.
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
 * Instances only hold references: every field is final and set once, through the private
 * constructor.
 */
public final class LayoutAppwidgetSearchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bgSearch;

  @NonNull
  public final ImageView ivFire;

  @NonNull
  public final ImageView ivPop1;

  @NonNull
  public final ImageView ivPop2;

  @NonNull
  public final ImageView ivRec1;

  @NonNull
  public final ImageView ivRec2;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final RelativeLayout layoutPop;

  @NonNull
  public final RelativeLayout layoutRec;

  /**
   * Same object as rootView and getRoot(); bind assigns it by casting the root, not through a
   * lookup.
   */
  @NonNull
  public final RelativeLayout layoutRoot;

  @NonNull
  public final ImageView middle;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvPopTitle;

  @NonNull
  public final TextView tvRecTitle;

  /**
   * The argument order must match the call in bind. Many parameters share the ImageView type, so a
   * swapped pair would still compile and bind the wrong views.
   */
  private LayoutAppwidgetSearchBinding(@NonNull RelativeLayout rootView, @NonNull ImageView bgSearch,
      @NonNull ImageView ivFire, @NonNull ImageView ivPop1, @NonNull ImageView ivPop2,
      @NonNull ImageView ivRec1, @NonNull ImageView ivRec2, @NonNull ImageView ivSearch,
      @NonNull RelativeLayout layoutPop, @NonNull RelativeLayout layoutRec,
      @NonNull RelativeLayout layoutRoot, @NonNull ImageView middle, @NonNull TextView tvHint,
      @NonNull TextView tvPopTitle, @NonNull TextView tvRecTitle) {
    this.rootView = rootView;
    this.bgSearch = bgSearch;
    this.ivFire = ivFire;
    this.ivPop1 = ivPop1;
    this.ivPop2 = ivPop2;
    this.ivRec1 = ivRec1;
    this.ivRec2 = ivRec2;
    this.ivSearch = ivSearch;
    this.layoutPop = layoutPop;
    this.layoutRec = layoutRec;
    this.layoutRoot = layoutRoot;
    this.middle = middle;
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
  public static LayoutAppwidgetSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAppwidgetSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false, so the inflater uses parent only for layout params. The addView below
    // attaches the view only when the caller asked.
    View root = inflater.inflate(R.layout.Y0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAppwidgetSearchBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the lookup in progress. If R.id.f2 is missing, id still holds R.id.f2 at the
    // break, so the message reports it and the remaining eleven lookups are skipped.
    missingId: {
      id = R.id.D;
      ImageView bgSearch = ViewBindings.findChildViewById(rootView, id);
      if (bgSearch == null) {
        break missingId;
      }

      id = R.id.f2;
      ImageView ivFire = ViewBindings.findChildViewById(rootView, id);
      if (ivFire == null) {
        break missingId;
      }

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

      id = R.id.p3;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.R3;
      // The generic result is cast at this assignment. If a view with R.id.R3 exists but is not a
      // RelativeLayout, a ClassCastException is thrown instead of the missing-view error.
      RelativeLayout layoutPop = ViewBindings.findChildViewById(rootView, id);
      if (layoutPop == null) {
        break missingId;
      }

      id = R.id.S3;
      RelativeLayout layoutRec = ViewBindings.findChildViewById(rootView, id);
      if (layoutRec == null) {
        break missingId;
      }

      // The root is cast here, between lookups. A root that is not a RelativeLayout fails with
      // ClassCastException before R.id.q4 and the later ids are checked.
      RelativeLayout layoutRoot = (RelativeLayout) rootView;

      id = R.id.q4;
      ImageView middle = ViewBindings.findChildViewById(rootView, id);
      if (middle == null) {
        break missingId;
      }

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

      // rootView reaches the constructor twice, once as the root and once as layoutRoot.
      return new LayoutAppwidgetSearchBinding((RelativeLayout) rootView, bgSearch, ivFire, ivPop1,
          ivPop2, ivRec1, ivRec2, ivSearch, layoutPop, layoutRec, layoutRoot, middle, tvHint,
          tvPopTitle, tvRecTitle);
    }
    // Only reached by a break. getResourceName gives the package:type/name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
