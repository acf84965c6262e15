/*
 * Binds the views of the reward layout inflated from R.layout.x1 into typed final fields, so
 * callers reach them without repeated lookups. Callers get an instance either through inflate,
 * which builds the view tree and hands it to bind, or by calling bind on an existing tree. The
 * private constructor is reached only from bind. bind resolves each child by id in a fixed order
 * and throws on the first one that is absent, so a returned instance has every field set. One
 * field, ivRewardDefault, is the root view itself rather than a child.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class LayoutRewardLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivNoReward;

  /**
   * Holds the same object as rootView, because bind assigns the cast root to it instead of
   * searching for a child.
   */
  @NonNull
  public final ConstraintLayout ivRewardDefault;

  @NonNull
  public final ImageView ivRewardExp;

  @NonNull
  public final ImageView ivRewardGem;

  @NonNull
  public final LinearLayout rewardContentExp;

  @NonNull
  public final LinearLayout rewardContentGem;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvRewardExpContent;

  @NonNull
  public final TextView tvRewardExpCount;

  @NonNull
  public final TextView tvRewardGemContent;

  @NonNull
  public final TextView tvRewardGemCount;

  private LayoutRewardLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivNoReward, @NonNull ConstraintLayout ivRewardDefault,
      @NonNull ImageView ivRewardExp, @NonNull ImageView ivRewardGem,
      @NonNull LinearLayout rewardContentExp, @NonNull LinearLayout rewardContentGem,
      @NonNull TextView tvConfirm, @NonNull TextView tvRewardExpContent,
      @NonNull TextView tvRewardExpCount, @NonNull TextView tvRewardGemContent,
      @NonNull TextView tvRewardGemCount) {
    this.rootView = rootView;
    this.ivNoReward = ivNoReward;
    this.ivRewardDefault = ivRewardDefault;
    this.ivRewardExp = ivRewardExp;
    this.ivRewardGem = ivRewardGem;
    this.rewardContentExp = rewardContentExp;
    this.rewardContentGem = rewardContentGem;
    this.tvConfirm = tvConfirm;
    this.tvRewardExpContent = tvRewardExpContent;
    this.tvRewardExpCount = tvRewardExpCount;
    this.tvRewardGemContent = tvRewardGemContent;
    this.tvRewardGemCount = tvRewardGemCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRewardLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the new tree gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRewardLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view by hand keeps the layout params generated from parent,
    // while attachToParent alone decides whether the view joins it. When attachToParent is true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.x1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRewardLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // For example, if T2 and u3 resolve but v3 does not, id still holds R.id.v3 when the break
    // runs, and the exception message carries that resource's name.
    missingId: {
      id = R.id.T2;
      ImageView ivNoReward = ViewBindings.findChildViewById(rootView, id);
      if (ivNoReward == null) {
        break missingId;
      }

      // The root is cast rather than looked up because findChildViewById only searches beneath
      // rootView. A root that is not a ConstraintLayout fails here with ClassCastException, after
      // the T2 lookup has already succeeded.
      ConstraintLayout ivRewardDefault = (ConstraintLayout) rootView;

      id = R.id.u3;
      ImageView ivRewardExp = ViewBindings.findChildViewById(rootView, id);
      if (ivRewardExp == null) {
        break missingId;
      }

      id = R.id.v3;
      ImageView ivRewardGem = ViewBindings.findChildViewById(rootView, id);
      if (ivRewardGem == null) {
        break missingId;
      }

      id = R.id.M4;
      LinearLayout rewardContentExp = ViewBindings.findChildViewById(rootView, id);
      if (rewardContentExp == null) {
        break missingId;
      }

      id = R.id.N4;
      LinearLayout rewardContentGem = ViewBindings.findChildViewById(rootView, id);
      if (rewardContentGem == null) {
        break missingId;
      }

      id = R.id.n6;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.D7;
      TextView tvRewardExpContent = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardExpContent == null) {
        break missingId;
      }

      id = R.id.E7;
      TextView tvRewardExpCount = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardExpCount == null) {
        break missingId;
      }

      id = R.id.F7;
      TextView tvRewardGemContent = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardGemContent == null) {
        break missingId;
      }

      id = R.id.G7;
      TextView tvRewardGemCount = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardGemCount == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null, which is what lets every field carry
      // @NonNull.
      return new LayoutRewardLoginBinding((ConstraintLayout) rootView, ivNoReward,
          ivRewardDefault, ivRewardExp, ivRewardGem, rewardContentExp, rewardContentGem,
          tvConfirm, tvRewardExpContent, tvRewardExpCount, tvRewardGemContent, tvRewardGemCount);
    }
    // Turns the numeric id into its full resource name, so the exception says which view the
    // inflated tree lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
