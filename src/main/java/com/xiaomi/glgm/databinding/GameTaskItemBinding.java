/*
 * Binds a ConstraintLayout root to four descendants, a DrawableTextView, a plain View and two
 * TextViews, and exposes the root a second time as itemTaskBack. inflate hands the inflated root
 * to bind, which checks the four ids in order and throws for the first missing one.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenririx.play.ui.DrawableTextView;
import com.xiaomi.glgm.R$id;
import com.xiaomi.glgm.R$layout;

public final class GameTaskItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout itemTaskBack;

  @NonNull
  public final DrawableTextView itemTaskBtn;

  /**
   * Typed as plain View, so any view class under that id satisfies the lookup.
   */
  @NonNull
  public final View itemTaskBtnLoading;

  @NonNull
  public final TextView itemTaskDesc;

  @NonNull
  public final TextView itemTaskName;

  private GameTaskItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout itemTaskBack, @NonNull DrawableTextView itemTaskBtn,
      @NonNull View itemTaskBtnLoading, @NonNull TextView itemTaskDesc,
      @NonNull TextView itemTaskName) {
    this.rootView = rootView;
    this.itemTaskBack = itemTaskBack;
    this.itemTaskBtn = itemTaskBtn;
    this.itemTaskBtnLoading = itemTaskBtnLoading;
    this.itemTaskDesc = itemTaskDesc;
    this.itemTaskName = itemTaskName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GameTaskItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GameTaskItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R$layout.b0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GameTaskItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Not a lookup but the root itself, so it needs no id or null check and the binding holds
      // the same object in rootView and itemTaskBack; the cast throws ClassCastException for a
      // root of another type.
      ConstraintLayout itemTaskBack = (ConstraintLayout) rootView;

      id = R$id.k1;
      // findChildViewById returns a generic type, so a view under this id that is not a
      // DrawableTextView fails with ClassCastException here.
      DrawableTextView itemTaskBtn = ViewBindings.findChildViewById(rootView, id);
      if (itemTaskBtn == null) {
        break missingId;
      }

      id = R$id.l1;
      View itemTaskBtnLoading = ViewBindings.findChildViewById(rootView, id);
      if (itemTaskBtnLoading == null) {
        break missingId;
      }

      id = R$id.m1;
      TextView itemTaskDesc = ViewBindings.findChildViewById(rootView, id);
      if (itemTaskDesc == null) {
        break missingId;
      }

      id = R$id.n1;
      TextView itemTaskName = ViewBindings.findChildViewById(rootView, id);
      if (itemTaskName == null) {
        break missingId;
      }

      return new GameTaskItemBinding((ConstraintLayout) rootView, itemTaskBack, itemTaskBtn,
          itemTaskBtnLoading, itemTaskDesc, itemTaskName);
    }
    // Reached only through a break, with id set to the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
