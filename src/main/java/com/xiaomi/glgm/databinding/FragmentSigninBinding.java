/*
 * Binds the view tree of layout R$layout.V, whose root must be a ConstraintLayout, to five
 * ImageViews, one RecyclerView and two TextViews. Either inflate overload passes the inflated root
 * to bind. bind finds the eight children by id in order and returns the binding, or throws naming
 * the first id it could not find.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R$id;
import com.xiaomi.glgm.R$layout;

public final class FragmentSigninBinding implements ViewBinding {
  /**
   * The inflated root, exposed through getRoot and cast from the view passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAlert;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivHightlight;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final ImageView ivSiginBg;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final TextView tvSignin;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so the only path to an instance is bind after all eight lookups succeed.
   */
  private FragmentSigninBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivAlert,
      @NonNull ImageView ivClose, @NonNull ImageView ivHightlight, @NonNull ImageView ivLoading,
      @NonNull ImageView ivSiginBg, @NonNull RecyclerView rvContent, @NonNull TextView tvSignin,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivAlert = ivAlert;
    this.ivClose = ivClose;
    this.ivHightlight = ivHightlight;
    this.ivLoading = ivLoading;
    this.ivSiginBg = ivSiginBg;
    this.rvContent = rvContent;
    this.tvSignin = tvSignin;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSigninBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so no container layout params are applied and the root is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSigninBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching, if asked for, happens through the addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R$layout.V, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSigninBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error below can name it.
    int id;
    missingId: {
      // Checked in this order, from R$id.x1 to R$id.C7, which decides the id reported when several
      // are missing.
      id = R$id.x1;
      ImageView ivAlert = ViewBindings.findChildViewById(rootView, id);
      if (ivAlert == null) {
        break missingId;
      }

      id = R$id.P1;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R$id.i2;
      ImageView ivHightlight = ViewBindings.findChildViewById(rootView, id);
      if (ivHightlight == null) {
        break missingId;
      }

      id = R$id.v2;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R$id.i3;
      ImageView ivSiginBg = ViewBindings.findChildViewById(rootView, id);
      if (ivSiginBg == null) {
        break missingId;
      }

      id = R$id.D4;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R$id.t7;
      TextView tvSignin = ViewBindings.findChildViewById(rootView, id);
      if (tvSignin == null) {
        break missingId;
      }

      id = R$id.C7;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Only reached when every lookup found its view; the root must be a ConstraintLayout or this
      // cast throws.
      return new FragmentSigninBinding((ConstraintLayout) rootView, ivAlert, ivClose, ivHightlight,
          ivLoading, ivSiginBg, rvContent, tvSignin, tvTitle);
    }
    // getResourceName gives the package:type/entry name of the id held at the break, which goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
