/*
 * Binds the root and six required child views of one inflated layout to typed final fields.
 * inflate creates the tree and forwards its root to bind, and bind can also wrap a tree that
 * already exists. bind checks the ids in a fixed order and constructs the holder only when all six
 * are present. Otherwise it throws a NullPointerException naming the first id it could not find.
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

public final class FragmentNotificationDisplayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ConstraintLayout layoutFloatWindow;

  /**
   * A sliding switch widget from an external UI library; only its reference is held here.
   */
  @NonNull
  public final SlidingSwitch swFloatWindow;

  @NonNull
  public final TextView tvFloatWindow;

  @NonNull
  public final TextView tvFloatWindowTitle;

  @NonNull
  public final TextView tvTitle;

  private FragmentNotificationDisplayBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack, @NonNull ConstraintLayout layoutFloatWindow,
      @NonNull SlidingSwitch swFloatWindow, @NonNull TextView tvFloatWindow,
      @NonNull TextView tvFloatWindowTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.layoutFloatWindow = layoutFloatWindow;
    this.swFloatWindow = swFloatWindow;
    this.tvFloatWindow = tvFloatWindow;
    this.tvFloatWindowTitle = tvFloatWindowTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent with no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps root as the layout's own top view while still taking
    // layout parameters from parent; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_notification_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationDisplayBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layout_float_window;
      ConstraintLayout layoutFloatWindow = ViewBindings.findChildViewById(rootView, id);
      if (layoutFloatWindow == null) {
        break missingId;
      }

      id = R.id.sw_float_window;
      // The result is cast to its declared type, so a view of another class at this id throws
      // ClassCastException instead of reaching the null check.
      SlidingSwitch swFloatWindow = ViewBindings.findChildViewById(rootView, id);
      if (swFloatWindow == null) {
        break missingId;
      }

      id = R.id.tv_float_window;
      TextView tvFloatWindow = ViewBindings.findChildViewById(rootView, id);
      if (tvFloatWindow == null) {
        break missingId;
      }

      id = R.id.tv_float_window_title;
      TextView tvFloatWindowTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFloatWindowTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only here; if it is not a ConstraintLayout, this throws
      // ClassCastException after all six lookups have succeeded.
      return new FragmentNotificationDisplayBinding((ConstraintLayout) rootView, ivBack,
          layoutFloatWindow, swFloatWindow, tvFloatWindow, tvFloatWindowTitle, tvTitle);
    }
    // id is the id whose lookup returned null; for example, if swFloatWindow is missing, the three
    // text views after it are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
