/*
 * View binding for the activity_cloud_game_detail layout. Its root is itself the
 * FragmentContainerView exposed as tabNavigation, so both fields hold the same view object.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.xiaomi.glgm.R;

public final class ActivityCloudGameDetailBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView tabNavigation;

  private ActivityCloudGameDetailBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView tabNavigation) {
    this.rootView = rootView;
    this.tabNavigation = tabNavigation;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCloudGameDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCloudGameDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the root is added to it only when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_cloud_game_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCloudGameDetailBinding bind(@NonNull View rootView) {
    // No child lookup is needed because the root is cast directly, and a root of any other type
    // throws ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FragmentContainerView tabNavigation = (FragmentContainerView) rootView;

    return new ActivityCloudGameDetailBinding((FragmentContainerView) rootView, tabNavigation);
  }
}
