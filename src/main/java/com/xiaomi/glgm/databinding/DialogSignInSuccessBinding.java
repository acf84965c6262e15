/*
 * Binds the child views of layout R$layout.B to typed fields so a dialog can reach them without
 * repeated lookups. Either inflate overload inflates that layout, optionally adds the root to a
 * parent, and hands the root to bind. bind looks up each child id in turn and wraps the view at
 * R$id.S7 in a nested LayoutSignInRewardBinding before building the holder. A missing child ends
 * bind with an exception naming its id, so a holder is only built once every required view has
 * been found; getRoot then returns the ConstraintLayout root.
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

import com.xiaomi.glgm.R$id;
import com.xiaomi.glgm.R$layout;

public final class DialogSignInSuccessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvSigninSuccess;

  @NonNull
  public final View viewContent;

  /**
   * Holds the nested binding built from the view at R$id.S7, not that view itself, so callers
   * reach its children through this object.
   */
  @NonNull
  public final LayoutSignInRewardBinding viewLogin;

  private DialogSignInSuccessBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBg,
      @NonNull ImageView ivClose, @NonNull TextView tvContent, @NonNull TextView tvSigninSuccess,
      @NonNull View viewContent, @NonNull LayoutSignInRewardBinding viewLogin) {
    this.rootView = rootView;
    this.ivBg = ivBg;
    this.ivClose = ivClose;
    this.tvContent = tvContent;
    this.tvSigninSuccess = tvSigninSuccess;
    this.viewContent = viewContent;
    this.viewLogin = viewLogin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSignInSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSignInSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params, and attaching
    // happens in the next step. A true attachToParent with a null parent therefore fails at
    // addView.
    View root = inflater.inflate(R$layout.B, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSignInSuccessBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Checks run in field order. If both ivBg and ivClose are absent, the message names R$id.E1,
    // because it is the first id tried.
    missingId: {
      id = R$id.E1;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R$id.P1;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R$id.R5;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R$id.u7;
      TextView tvSigninSuccess = ViewBindings.findChildViewById(rootView, id);
      if (tvSigninSuccess == null) {
        break missingId;
      }

      id = R$id.R7;
      View viewContent = ViewBindings.findChildViewById(rootView, id);
      if (viewContent == null) {
        break missingId;
      }

      id = R$id.S7;
      View viewLogin = ViewBindings.findChildViewById(rootView, id);
      if (viewLogin == null) {
        break missingId;
      }
      LayoutSignInRewardBinding binding_viewLogin = LayoutSignInRewardBinding.bind(viewLogin);

      // The cast requires the inflated layout's root to be a ConstraintLayout; any other root type
      // throws ClassCastException here instead of producing the missing-view message.
      return new DialogSignInSuccessBinding((ConstraintLayout) rootView, ivBg, ivClose, tvContent,
          tvSigninSuccess, viewContent, binding_viewLogin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
