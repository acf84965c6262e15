/*
 * Binds the layout R.layout.f0, whose root is a ConstraintLayout, to one ImageView and four
 * TextView fields. inflate creates the tree and hands the root to bind. bind resolves each child
 * by id before constructing the binding and aborts at the first id it cannot find with a
 * NullPointerException carrying that resource name. No partially filled instance is ever returned.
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

public final class InstantGameBackLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBg1;

  @NonNull
  public final TextView tvLoading;

  @NonNull
  public final TextView tvPlay;

  @NonNull
  public final TextView tvQuite;

  @NonNull
  public final TextView tvSubTitle;

  /**
   * Private so that instances come only from bind, where each argument has already been checked
   * for null.
   */
  private InstantGameBackLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBg1, @NonNull TextView tvLoading, @NonNull TextView tvPlay,
      @NonNull TextView tvQuite, @NonNull TextView tvSubTitle) {
    this.rootView = rootView;
    this.ivBg1 = ivBg1;
    this.tvLoading = tvLoading;
    this.tvPlay = tvPlay;
    this.tvQuite = tvQuite;
    this.tvSubTitle = tvSubTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InstantGameBackLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): with no parent the root has no container layout
    // params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InstantGameBackLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the root on its own; the explicit addView below does it, so a null
    // parent combined with attachToParent true throws a NullPointerException there.
    View root = inflater.inflate(R.layout.f0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InstantGameBackLayoutBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.F1;
      ImageView ivBg1 = ViewBindings.findChildViewById(rootView, id);
      if (ivBg1 == null) {
        break missingId;
      }

      id = R.id.x6;
      TextView tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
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

      id = R.id.z7;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      // All five children were found. The root itself must still be a ConstraintLayout for this
      // cast to succeed.
      return new InstantGameBackLayoutBinding((ConstraintLayout) rootView, ivBg1, tvLoading,
          tvPlay, tvQuite, tvSubTitle);
    }
    // With the order F1, x6, H6, M6, z7, a root where only M6 is absent leaves id at R.id.M6, and
    // the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
