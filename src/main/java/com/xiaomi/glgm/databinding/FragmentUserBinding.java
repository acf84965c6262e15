/*
 * Holds typed references to the views of one inflated layout: a ConstraintLayout root plus fifteen
 * descendants, among them a card, a ViewPager2 with a TabLayout, six images, five text views and a
 * button. Both inflate methods build the view tree and pass its root to bind, and bind can also be
 * called on a tree inflated elsewhere. bind looks the ids up one by one and either returns a
 * binding with every field set or throws for the first id it cannot find.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.xiaomi.glgm.R;

public final class FragmentUserBinding implements ViewBinding {
  /**
   * Same object bind received, cast to ConstraintLayout; exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView bannerContainer;

  @NonNull
  public final ViewPager2 favPager;

  @NonNull
  public final TabLayout favTab;

  @NonNull
  public final ImageView ivAddWidget;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivAvatarFrame;

  @NonNull
  public final ImageView ivBadge;

  @NonNull
  public final ImageView ivBanner;

  @NonNull
  public final ImageView ivMeBg;

  @NonNull
  public final TextView meHeader;

  @NonNull
  public final TextView tvAddWidget;

  @NonNull
  public final TextView tvFid;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final Button tvSet;

  /**
   * Private, and within this class only bind calls it, after all fifteen lookups returned
   * non-null, so no public field is ever null.
   */
  private FragmentUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView bannerContainer, @NonNull ViewPager2 favPager, @NonNull TabLayout favTab,
      @NonNull ImageView ivAddWidget, @NonNull ImageView ivAvatar, @NonNull ImageView ivAvatarFrame, @NonNull ImageView ivBadge,
      @NonNull ImageView ivBanner, @NonNull ImageView ivMeBg, @NonNull TextView meHeader,
      @NonNull TextView tvAddWidget, @NonNull TextView tvFid, @NonNull TextView tvLogin, @NonNull TextView tvName,
      @NonNull Button tvSet) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.favPager = favPager;
    this.favTab = favTab;
    this.ivAddWidget = ivAddWidget;
    this.ivAvatar = ivAvatar;
    this.ivAvatarFrame = ivAvatarFrame;
    this.ivBadge = ivBadge;
    this.ivBanner = ivBanner;
    this.ivMeBg = ivMeBg;
    this.meHeader = meHeader;
    this.tvAddWidget = tvAddWidget;
    this.tvFid = tvFid;
    this.tvLogin = tvLogin;
    this.tvName = tvName;
    this.tvSet = tvSet;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container and is added nowhere;
    // attaching is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because with true LayoutInflater returns the
    // parent instead of the inflated view that bind needs; parent is still used to build the
    // root's layout params, and attachToParent true therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.Y, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id whose lookup
    // failed.
    int id;
    // Each step sets id before its lookup and breaks out on null, so only the first missing view
    // in this order is reported and later ids go unchecked; e.g. if both the pager and tvName are
    // absent, the message names the pager's id.
    missingId: {
      id = R.id.z;
      CardView bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.E0;
      ViewPager2 favPager = ViewBindings.findChildViewById(rootView, id);
      if (favPager == null) {
        break missingId;
      }

      id = R.id.F0;
      TabLayout favTab = ViewBindings.findChildViewById(rootView, id);
      if (favTab == null) {
        break missingId;
      }

      id = R.id.K1;
      ImageView ivAddWidget = ViewBindings.findChildViewById(rootView, id);
      if (ivAddWidget == null) {
        break missingId;
      }

      id = R.id.L1;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_avatar_frame;
      ImageView ivAvatarFrame = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatarFrame == null) {
        break missingId;
      }

      id = R.id.C1;
      ImageView ivBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivBadge == null) {
        break missingId;
      }

      id = R.id.T1;
      ImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      id = R.id.x2;
      ImageView ivMeBg = ViewBindings.findChildViewById(rootView, id);
      if (ivMeBg == null) {
        break missingId;
      }

      id = R.id.c4;
      TextView meHeader = ViewBindings.findChildViewById(rootView, id);
      if (meHeader == null) {
        break missingId;
      }

      id = R.id.r5;
      TextView tvAddWidget = ViewBindings.findChildViewById(rootView, id);
      if (tvAddWidget == null) {
        break missingId;
      }

      id = R.id.tv_fid;
      TextView tvFid = ViewBindings.findChildViewById(rootView, id);
      if (tvFid == null) {
        break missingId;
      }

      id = R.id.T6;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.b7;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.Q7;
      Button tvSet = ViewBindings.findChildViewById(rootView, id);
      if (tvSet == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the cast throws ClassCastException if rootView is
      // not a ConstraintLayout.
      return new FragmentUserBinding((ConstraintLayout) rootView, bannerContainer, favPager, favTab,
          ivAddWidget, ivAvatar, ivAvatarFrame, ivBadge, ivBanner, ivMeBg, meHeader, tvAddWidget, tvFid, tvLogin, tvName,
          tvSet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
