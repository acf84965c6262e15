/*
 * Binds one inflated dialog layout to typed fields for its eight child views, so callers reach
 * them without repeated lookups. Either inflate overload inflates the layout and hands the root to
 * bind. bind looks up each child by id in a fixed order and builds the instance only once all of
 * them are found. A missing child ends the lookup at that point and raises an exception naming the
 * id. The root itself must be a ConstraintLayout, because bind casts it.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class DialogGameShortcutPermissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageFilterView ivIcon;

  @NonNull
  public final AppCompatImageView ivShortcutTag;

  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final TextView tvObtain;

  @NonNull
  public final TextView tvShortcut;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView vTopTitle;

  /**
   * Private, so instances come only from bind, which passes each view only after checking it is
   * non-null; this keeps the NonNull fields true.
   */
  private DialogGameShortcutPermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivClose, @NonNull ImageFilterView ivIcon,
      @NonNull AppCompatImageView ivShortcutTag, @NonNull ConstraintLayout layoutContent,
      @NonNull TextView tvObtain, @NonNull TextView tvShortcut, @NonNull TextView tvTitle,
      @NonNull TextView vTopTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivIcon = ivIcon;
    this.ivShortcutTag = ivShortcutTag;
    this.layoutContent = layoutContent;
    this.tvObtain = tvObtain;
    this.tvShortcut = tvShortcut;
    this.tvTitle = tvTitle;
    this.vTopTitle = vTopTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGameShortcutPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes from the XML are not applied, and the
    // caller must add the returned root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGameShortcutPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build layout params that match
    // the parent, while still returning the inflated root rather than the parent, which is what
    // bind needs.
    View root = inflater.inflate(R.layout.n, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so that case needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGameShortcutPermissionBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so a break out of this block leaves id
    // naming the first view that was not found.
    missingId: {
      id = R.id.f2;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.F2;
      ImageFilterView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.C3;
      AppCompatImageView ivShortcutTag = ViewBindings.findChildViewById(rootView, id);
      if (ivShortcutTag == null) {
        break missingId;
      }

      id = R.id.T3;
      ConstraintLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.e7;
      TextView tvObtain = ViewBindings.findChildViewById(rootView, id);
      if (tvObtain == null) {
        break missingId;
      }

      id = R.id.R7;
      TextView tvShortcut = ViewBindings.findChildViewById(rootView, id);
      if (tvShortcut == null) {
        break missingId;
      }

      id = R.id.a8;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.n8;
      TextView vTopTitle = ViewBindings.findChildViewById(rootView, id);
      if (vTopTitle == null) {
        break missingId;
      }

      return new DialogGameShortcutPermissionBinding((ConstraintLayout) rootView, ivClose, ivIcon,
          ivShortcutTag, layoutContent, tvObtain, tvShortcut, tvTitle, vTopTitle);
    }
    // For example, if the views for R.id.f2, R.id.F2 and R.id.C3 are found but R.id.T3 is not, id
    // still holds R.id.T3 and the message carries that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
