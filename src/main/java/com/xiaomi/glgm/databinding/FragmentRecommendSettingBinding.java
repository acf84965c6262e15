/*
 * Binds the views of the recommend-setting fragment layout to typed fields. Both inflate overloads
 * load the layout without attaching it, optionally add it to the parent themselves, then pass the
 * root to bind. bind looks up each of the six child views by id and builds the binding only when
 * all are found. The first missing view fails the whole bind with an exception naming that id's
 * resource.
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

import miuix.slidingwidget.widget.SlidingSwitch;

public final class FragmentRecommendSettingBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. It is typed as ConstraintLayout because bind casts the given
   * root view to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ConstraintLayout layoutRecommendContent;

  @NonNull
  public final SlidingSwitch swRecommend;

  @NonNull
  public final TextView tvRecommendSubtitle;

  @NonNull
  public final TextView tvRecommendTitle;

  @NonNull
  public final TextView tvTitle;

  private FragmentRecommendSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack, @NonNull ConstraintLayout layoutRecommendContent,
      @NonNull SlidingSwitch swRecommend, @NonNull TextView tvRecommendSubtitle,
      @NonNull TextView tvRecommendTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.layoutRecommendContent = layoutRecommendContent;
    this.swRecommend = swRecommend;
    this.tvRecommendSubtitle = tvRecommendSubtitle;
    this.tvRecommendTitle = tvRecommendTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecommendSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the inflated root is never attached and gets no layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecommendSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and attaches below by hand. This way the layout's
    // own root, not the parent, is what gets bound.
    View root = inflater.inflate(R.layout.fragment_recommend_setting, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecommendSettingBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are missing, only the earliest one
      // in this sequence is reported.
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layout_recommend_content;
      ConstraintLayout layoutRecommendContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecommendContent == null) {
        break missingId;
      }

      id = R.id.sw_recommend;
      SlidingSwitch swRecommend = ViewBindings.findChildViewById(rootView, id);
      if (swRecommend == null) {
        break missingId;
      }

      id = R.id.tv_recommend_subtitle;
      TextView tvRecommendSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendSubtitle == null) {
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

      // Reached only after every lookup succeeded. The cast assumes the layout's root element is a
      // ConstraintLayout.
      return new FragmentRecommendSettingBinding((ConstraintLayout) rootView, ivBack,
          layoutRecommendContent, swRecommend, tvRecommendSubtitle, tvRecommendTitle, tvTitle);
    }
    // id still holds the last id tried, which is the first missing one. getResourceName turns it
    // into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
