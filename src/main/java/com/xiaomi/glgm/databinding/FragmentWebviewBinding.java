/*
 * Binds a ConstraintLayout root to six descendants: an AppCompatImageView, an ImageView, a nested
 * ConstraintLayout, a ProgressBar, a FrameLayout and an AppCompatTextView. inflate builds the tree
 * and hands its root to bind, which resolves the six ids in a fixed order and throws a
 * NullPointerException naming the first one missing; bind also works on a tree inflated elsewhere.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class FragmentWebviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView closeBtn;

  @NonNull
  public final ImageView iconLoading;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final ProgressBar webProgressBar;

  @NonNull
  public final FrameLayout webViewContainer;

  @NonNull
  public final AppCompatTextView webViewTitle;

  /**
   * Called only from bind once every lookup has produced a view, so each field is non-null and
   * stays fixed for the life of the binding.
   */
  private FragmentWebviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView closeBtn, @NonNull ImageView iconLoading,
      @NonNull ConstraintLayout titleBar, @NonNull ProgressBar webProgressBar,
      @NonNull FrameLayout webViewContainer, @NonNull AppCompatTextView webViewTitle) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.iconLoading = iconLoading;
    this.titleBar = titleBar;
    this.webProgressBar = webProgressBar;
    this.webViewContainer = webViewContainer;
    this.webViewTitle = webViewTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated view, not parent, is what bind must receive, which is why attachToRoot is false
    // and the view is added to parent separately.
    View root = inflater.inflate(R.layout.Z, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout holding all six ids among its descendants; a view of the
   * wrong type under one of those ids fails with ClassCastException at its assignment, not with
   * the missing-view error.
   */
  @NonNull
  public static FragmentWebviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.i0;
      AppCompatImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.c1;
      ImageView iconLoading = ViewBindings.findChildViewById(rootView, id);
      if (iconLoading == null) {
        break missingId;
      }

      id = R.id.c5;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.V7;
      ProgressBar webProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (webProgressBar == null) {
        break missingId;
      }

      id = R.id.X7;
      FrameLayout webViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (webViewContainer == null) {
        break missingId;
      }

      id = R.id.W7;
      AppCompatTextView webViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (webViewTitle == null) {
        break missingId;
      }

      return new FragmentWebviewBinding((ConstraintLayout) rootView, closeBtn, iconLoading,
          titleBar, webProgressBar, webViewContainer, webViewTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message; it
    // throws Resources.NotFoundException if the id has no resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
