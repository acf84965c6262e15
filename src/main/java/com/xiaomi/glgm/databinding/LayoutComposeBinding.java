/*
 * Binds a layout whose only view is a ComposeView root, giving callers a typed handle for setting
 * Compose content inside a View hierarchy.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import com.xiaomi.glgm.R;

/**
 * Holds the views of layout R.layout.layout_compose: one ComposeView, the root.
 */
public final class LayoutComposeBinding implements ViewBinding {
  @NonNull
  private final ComposeView rootView;

  private LayoutComposeBinding(@NonNull ComposeView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ComposeView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutComposeBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the ComposeView without a parent; the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutComposeBinding bind(@NonNull View rootView) {
    // No children are looked up, so bind cannot throw the missing-view error; a root of another
    // type fails the cast with ClassCastException.
    return new LayoutComposeBinding((ComposeView) rootView);
  }
}
