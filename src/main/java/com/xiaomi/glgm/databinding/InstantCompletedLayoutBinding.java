/*
 * Gives typed access to the views of the layout R.layout.e0. Either inflate overload builds the
 * view tree and passes its root to bind. bind looks up six children by id in a fixed order and
 * only then calls the private constructor. An instance therefore exists only when every view was
 * found; otherwise bind throws a NullPointerException naming the first missing id.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class InstantCompletedLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout insBack;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageFilterView ivIcon;

  @NonNull
  public final TextView tvCompleteTitle;

  @NonNull
  public final TextView tvPlay;

  @NonNull
  public final TextView tvTitle;

  private InstantCompletedLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout insBack, @NonNull ImageView ivClose, @NonNull ImageFilterView ivIcon,
      @NonNull TextView tvCompleteTitle, @NonNull TextView tvPlay, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.insBack = insBack;
    this.ivClose = ivClose;
    this.ivIcon = ivIcon;
    this.tvCompleteTitle = tvCompleteTitle;
    this.tvPlay = tvPlay;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InstantCompletedLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InstantCompletedLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root, and passing false keeps the inflater
    // from attaching it. The add is done explicitly below, so parent must not be null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.e0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InstantCompletedLayoutBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.f1;
      ConstraintLayout insBack = ViewBindings.findChildViewById(rootView, id);
      if (insBack == null) {
        break missingId;
      }

      id = R.id.f2;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.n2;
      ImageFilterView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.N5;
      TextView tvCompleteTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCompleteTitle == null) {
        break missingId;
      }

      id = R.id.h7;
      TextView tvPlay = ViewBindings.findChildViewById(rootView, id);
      if (tvPlay == null) {
        break missingId;
      }

      id = R.id.C7;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast requires the inflated root to be a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new InstantCompletedLayoutBinding((ConstraintLayout) rootView, insBack, ivClose,
          ivIcon, tvCompleteTitle, tvPlay, tvTitle);
    }
    // Lookups run in the order f1, f2, n2, N5, h7, C7. A layout lacking both f2 and C7 stops at
    // f2, so id is R.id.f2 and the message names only that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
