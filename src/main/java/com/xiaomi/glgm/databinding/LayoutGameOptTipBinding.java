/*
 * Binds a layout with a ConstraintLayout root to typed fields for its two child views. inflate
 * creates the layout, adds it to a parent only when asked, and passes the new root to bind. bind
 * looks up each child by id and either builds the binding or throws a NullPointerException naming
 * the first id not found.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class LayoutGameOptTipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivTriangle;

  @NonNull
  public final TextView tvDragOptTips;

  private LayoutGameOptTipBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivTriangle, @NonNull TextView tvDragOptTips) {
    this.rootView = rootView;
    this.ivTriangle = ivTriangle;
    this.tvDragOptTips = tvDragOptTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGameOptTipBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the result is detached and its root gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGameOptTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag passed to the inflater is always false, so parent only supplies layout
    // params. Attaching happens below under the caller's flag, and with attachToParent true the
    // parent must be non-null.
    View root = inflater.inflate(R.layout.c1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGameOptTipBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    missingId: {
      // ivTriangle is looked up first, so if both children are missing the message names its id.
      id = R.id.w3;
      ImageView ivTriangle = ViewBindings.findChildViewById(rootView, id);
      if (ivTriangle == null) {
        break missingId;
      }

      id = R.id.U5;
      TextView tvDragOptTips = ViewBindings.findChildViewById(rootView, id);
      if (tvDragOptTips == null) {
        break missingId;
      }

      // The cast runs only after both lookups succeed; a root that is not a ConstraintLayout fails
      // here with ClassCastException instead of the missing-view error.
      return new LayoutGameOptTipBinding((ConstraintLayout) rootView, ivTriangle, tvDragOptTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
