/*
 * Binds the splash layout's root FrameLayout and its two required children. bind throws if either
 * child is absent, so callers can use the public fields without null checks. inflate builds the
 * view tree and then calls bind; bind can also be used on a root that is already inflated.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenririx.play.ad.backup.BackupAdView;
import com.xiaomi.glgm.R;

/**
 * Holds the views of layout R.layout.X: the splash logo and the backup open-screen ad over it.
 */
public final class FragmentSplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BackupAdView backupAdView;

  @NonNull
  public final ImageView ivSplash;

  private FragmentSplashBinding(@NonNull FrameLayout rootView, @NonNull BackupAdView backupAdView,
      @NonNull ImageView ivSplash) {
    this.rootView = rootView;
    this.backupAdView = backupAdView;
    this.ivSplash = ivSplash;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater apply the parent's layout params
    // to the root; if attaching is asked for, it happens in the next step with addView.
    View root = inflater.inflate(R.layout.X, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSplashBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it searches, so breaking out leaves id at the view that was not
    // found; on success the method returns from inside the block.
    missingId: {
      id = R.id.backup_ad_view;
      BackupAdView backupAdView = ViewBindings.findChildViewById(rootView, id);
      if (backupAdView == null) {
        break missingId;
      }

      id = R.id.iv_splash;
      ImageView ivSplash = ViewBindings.findChildViewById(rootView, id);
      if (ivSplash == null) {
        break missingId;
      }

      return new FragmentSplashBinding((FrameLayout) rootView, backupAdView, ivSplash);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
