/*
 * Binds a reward dialog layout with a ConstraintLayout root, including two nested layouts that are
 * wrapped in their own binding classes rather than exposed as raw views. inflate inflates the
 * layout detached and calls bind, which checks eight children in a fixed order. For each nested
 * child, bind first finds the view and then hands it to that class's bind. The constructor runs
 * only after every lookup and nested bind has returned, so a partly built binding is never
 * returned.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class DialogRewardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivHolder;

  /**
   * Holds a nested binding, not a view; its references come from LayoutRewardLoginBinding.bind
   * applied to the child found under R.id.Y2.
   */
  @NonNull
  public final LayoutRewardLoginBinding ivRewardDefault;

  @NonNull
  public final ImageView ivRewardIcon;

  @NonNull
  public final LayoutRewardUnLoginBinding ivRewardUnLogin;

  /**
   * Typed as plain View, so any view class is accepted for this id without a cast failure.
   */
  @NonNull
  public final View rewardBg;

  @NonNull
  public final TextView tvRewardTitle;

  @NonNull
  public final FrameLayout viewContent;

  private DialogRewardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBg,
      @NonNull ImageView ivHolder, @NonNull LayoutRewardLoginBinding ivRewardDefault,
      @NonNull ImageView ivRewardIcon, @NonNull LayoutRewardUnLoginBinding ivRewardUnLogin,
      @NonNull View rewardBg, @NonNull TextView tvRewardTitle, @NonNull FrameLayout viewContent) {
    this.rootView = rootView;
    this.ivBg = ivBg;
    this.ivHolder = ivHolder;
    this.ivRewardDefault = ivRewardDefault;
    this.ivRewardIcon = ivRewardIcon;
    this.ivRewardUnLogin = ivRewardUnLogin;
    this.rewardBg = rewardBg;
    this.tvRewardTitle = tvRewardTitle;
    this.viewContent = viewContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRewardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is this layout's root; attachToParent true
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.z, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRewardBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.E1;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.l2;
      ImageView ivHolder = ViewBindings.findChildViewById(rootView, id);
      if (ivHolder == null) {
        break missingId;
      }

      id = R.id.Y2;
      View ivRewardDefault = ViewBindings.findChildViewById(rootView, id);
      if (ivRewardDefault == null) {
        break missingId;
      }
      // Runs only after the null check above, so the nested bind always receives a found view; an
      // exception thrown inside it propagates out of this bind instead of producing the missing-id
      // message.
      LayoutRewardLoginBinding binding_ivRewardDefault = LayoutRewardLoginBinding.bind(ivRewardDefault);

      id = R.id.b3;
      ImageView ivRewardIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRewardIcon == null) {
        break missingId;
      }

      id = R.id.c3;
      View ivRewardUnLogin = ViewBindings.findChildViewById(rootView, id);
      if (ivRewardUnLogin == null) {
        break missingId;
      }
      // Same pattern as the login child: the raw view is found first, then wrapped, and later
      // lookups run only if this nested bind returns normally.
      LayoutRewardUnLoginBinding binding_ivRewardUnLogin = LayoutRewardUnLoginBinding.bind(ivRewardUnLogin);

      id = R.id.q4;
      View rewardBg = ViewBindings.findChildViewById(rootView, id);
      if (rewardBg == null) {
        break missingId;
      }

      id = R.id.h7;
      TextView tvRewardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardTitle == null) {
        break missingId;
      }

      id = R.id.R7;
      // DialogRequestAddWidgetBinding binds this same id as a ConstraintLayout; in this layout it
      // must be a FrameLayout or the assignment cast throws ClassCastException.
      FrameLayout viewContent = ViewBindings.findChildViewById(rootView, id);
      if (viewContent == null) {
        break missingId;
      }

      return new DialogRewardBinding((ConstraintLayout) rootView, ivBg, ivHolder,
          binding_ivRewardDefault, ivRewardIcon, binding_ivRewardUnLogin, rewardBg, tvRewardTitle,
          viewContent);
    }
    // If ivHolder and rewardBg are both missing, id still holds R.id.l2 when the block is left, so
    // the message names only that first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
