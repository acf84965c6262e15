/*
 * Binds the root and four required children of one inflated layout to typed final fields. inflate
 * builds the tree and passes its root to bind. bind looks up each id in order and constructs the
 * holder only when none is missing; otherwise it throws, naming the first missing id.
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

public final class FragmentPrivacySecurityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvRecommendSetting;

  @NonNull
  public final TextView tvRecommendTitle;

  @NonNull
  public final TextView tvTitle;

  private FragmentPrivacySecurityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack, @NonNull TextView tvRecommendSetting,
      @NonNull TextView tvRecommendTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvRecommendSetting = tvRecommendSetting;
    this.tvRecommendTitle = tvRecommendTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrivacySecurityBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent with no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrivacySecurityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is the layout's own top view; it is added to parent
    // afterwards, which then must be non-null.
    View root = inflater.inflate(R.layout.fragment_privacy_security, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrivacySecurityBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // A view of another class at this id throws ClassCastException at the assignment rather than
      // reaching the null check.
      id = R.id.tv_recommend_setting;
      TextView tvRecommendSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendSetting == null) {
        break missingId;
      }

      id = R.id.tv_recommend_title;
      TextView tvRecommendTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all four
      // lookups have succeeded.
      return new FragmentPrivacySecurityBinding((ConstraintLayout) rootView, ivBack,
          tvRecommendSetting, tvRecommendTitle, tvTitle);
    }
    // id still holds the failed id; for example, if tvRecommendSetting is missing, the message
    // names it and the two later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
