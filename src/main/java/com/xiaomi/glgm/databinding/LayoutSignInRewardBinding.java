/*
 * Binds the sign-in reward block inflated from R.layout.A1 into typed final fields. It can be used
 * on its own through inflate, or through bind on an existing tree. LayoutRewardUnLoginBinding.bind
 * also calls this bind on the view it finds under r8. As a result, a root that is not a
 * ConstraintLayout, or that lacks one of the five required children, makes that caller fail too.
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

public final class LayoutSignInRewardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivGem;

  @NonNull
  public final ImageView ivHightlight;

  @NonNull
  public final TextView tvGem;

  @NonNull
  public final TextView tvGemContent;

  @NonNull
  public final TextView tvLogin;

  /**
   * Refers to the root itself, the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout viewLogin;

  private LayoutSignInRewardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivGem,
      @NonNull ImageView ivHightlight, @NonNull TextView tvGem, @NonNull TextView tvGemContent,
      @NonNull TextView tvLogin, @NonNull ConstraintLayout viewLogin) {
    this.rootView = rootView;
    this.ivGem = ivGem;
    this.ivHightlight = ivHightlight;
    this.tvGem = tvGem;
    this.tvGemContent = tvGemContent;
    this.tvLogin = tvLogin;
    this.viewLogin = viewLogin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSignInRewardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSignInRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so layout params come from it; attachToParent
    // then decides whether addView runs.
    View root = inflater.inflate(R.layout.A1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSignInRewardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The five children are checked in this order, and the first absent one sets the id in the
      // error. For example, if z2 and B2 exist but I6 does not, the message names I6.
      id = R.id.z2;
      ImageView ivGem = ViewBindings.findChildViewById(rootView, id);
      if (ivGem == null) {
        break missingId;
      }

      id = R.id.B2;
      ImageView ivHightlight = ViewBindings.findChildViewById(rootView, id);
      if (ivHightlight == null) {
        break missingId;
      }

      id = R.id.I6;
      TextView tvGem = ViewBindings.findChildViewById(rootView, id);
      if (tvGem == null) {
        break missingId;
      }

      id = R.id.K6;
      TextView tvGemContent = ViewBindings.findChildViewById(rootView, id);
      if (tvGemContent == null) {
        break missingId;
      }

      id = R.id.T6;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      // The cast runs only after all five lookups succeed, so a missing child is reported before a
      // wrong root type.
      ConstraintLayout viewLogin = (ConstraintLayout) rootView;

      return new LayoutSignInRewardBinding((ConstraintLayout) rootView, ivGem, ivHightlight, tvGem,
          tvGemContent, tvLogin, viewLogin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
