/*
 * Binds the views of the layout inflated from R.layout.y1 into typed final fields, including a
 * nested block bound by LayoutSignInRewardBinding. inflate creates the tree and forwards it to
 * bind. bind casts the root, looks up each child in a fixed order and builds the instance only
 * once all are found. The nested block is found as a plain View and then handed to
 * LayoutSignInRewardBinding.bind, so that class's own checks run as part of this one and its
 * failures surface from here too.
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

public final class LayoutRewardUnLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind takes it from the root cast, not from a child search.
   */
  @NonNull
  public final ConstraintLayout ivRewardUnLogin;

  @NonNull
  public final ImageView ivRewardUnLoginExp;

  @NonNull
  public final ImageView ivRewardUnLoginGem;

  @NonNull
  public final ConstraintLayout rewardUnLoginContentExp;

  @NonNull
  public final ConstraintLayout rewardUnLoginContentGem;

  @NonNull
  public final TextView tvRewardUnLoginExpContent;

  @NonNull
  public final TextView tvRewardUnLoginExpCount;

  @NonNull
  public final TextView tvRewardUnLoginGemContent;

  @NonNull
  public final TextView tvRewardUnLoginGemCount;

  /**
   * Not a View but the binding for the nested block, so callers reach that block's children
   * through it.
   */
  @NonNull
  public final LayoutSignInRewardBinding viewLogin;

  private LayoutRewardUnLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout ivRewardUnLogin, @NonNull ImageView ivRewardUnLoginExp,
      @NonNull ImageView ivRewardUnLoginGem, @NonNull ConstraintLayout rewardUnLoginContentExp,
      @NonNull ConstraintLayout rewardUnLoginContentGem, @NonNull TextView tvRewardUnLoginExpContent,
      @NonNull TextView tvRewardUnLoginExpCount, @NonNull TextView tvRewardUnLoginGemContent,
      @NonNull TextView tvRewardUnLoginGemCount, @NonNull LayoutSignInRewardBinding viewLogin) {
    this.rootView = rootView;
    this.ivRewardUnLogin = ivRewardUnLogin;
    this.ivRewardUnLoginExp = ivRewardUnLoginExp;
    this.ivRewardUnLoginGem = ivRewardUnLoginGem;
    this.rewardUnLoginContentExp = rewardUnLoginContentExp;
    this.rewardUnLoginContentGem = rewardUnLoginContentGem;
    this.tvRewardUnLoginExpContent = tvRewardUnLoginExpContent;
    this.tvRewardUnLoginExpCount = tvRewardUnLoginExpCount;
    this.tvRewardUnLoginGemContent = tvRewardUnLoginGemContent;
    this.tvRewardUnLoginGemCount = tvRewardUnLoginGemCount;
    this.viewLogin = viewLogin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRewardUnLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRewardUnLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and calling addView afterwards keeps the layout params
    // derived from parent, whichever way attachToParent is set. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.y1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRewardUnLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of the wrong type fails with
      // ClassCastException before any missing child is reported.
      ConstraintLayout ivRewardUnLogin = (ConstraintLayout) rootView;

      id = R.id.y3;
      ImageView ivRewardUnLoginExp = ViewBindings.findChildViewById(rootView, id);
      if (ivRewardUnLoginExp == null) {
        break missingId;
      }

      id = R.id.z3;
      ImageView ivRewardUnLoginGem = ViewBindings.findChildViewById(rootView, id);
      if (ivRewardUnLoginGem == null) {
        break missingId;
      }

      id = R.id.P4;
      ConstraintLayout rewardUnLoginContentExp = ViewBindings.findChildViewById(rootView, id);
      if (rewardUnLoginContentExp == null) {
        break missingId;
      }

      id = R.id.Q4;
      ConstraintLayout rewardUnLoginContentGem = ViewBindings.findChildViewById(rootView, id);
      if (rewardUnLoginContentGem == null) {
        break missingId;
      }

      id = R.id.I7;
      TextView tvRewardUnLoginExpContent = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardUnLoginExpContent == null) {
        break missingId;
      }

      id = R.id.J7;
      TextView tvRewardUnLoginExpCount = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardUnLoginExpCount == null) {
        break missingId;
      }

      id = R.id.K7;
      TextView tvRewardUnLoginGemContent = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardUnLoginGemContent == null) {
        break missingId;
      }

      id = R.id.L7;
      TextView tvRewardUnLoginGemCount = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardUnLoginGemCount == null) {
        break missingId;
      }

      // Looked up as a generic View because only its presence is checked at this level; the nested
      // bind checks its type.
      id = R.id.r8;
      View viewLogin = ViewBindings.findChildViewById(rootView, id);
      if (viewLogin == null) {
        break missingId;
      }
      // The found view must be a ConstraintLayout, because LayoutSignInRewardBinding.bind casts
      // it. That bind throws its own NullPointerException naming z2, B2, I6, K6 or T6 if one of
      // the block's children is missing, even after every check in this method has passed.
      LayoutSignInRewardBinding binding_viewLogin = LayoutSignInRewardBinding.bind(viewLogin);

      return new LayoutRewardUnLoginBinding((ConstraintLayout) rootView, ivRewardUnLogin,
          ivRewardUnLoginExp, ivRewardUnLoginGem, rewardUnLoginContentExp, rewardUnLoginContentGem,
          tvRewardUnLoginExpContent, tvRewardUnLoginExpCount, tvRewardUnLoginGemContent,
          tvRewardUnLoginGemCount, binding_viewLogin);
    }
    // Reached only through a break. For example, if y3 through L7 all resolve but r8 does not, id
    // still holds R.id.r8 and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
