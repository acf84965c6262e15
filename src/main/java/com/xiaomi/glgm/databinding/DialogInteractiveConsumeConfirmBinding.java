/*
 * Wraps an inflated dialog view tree and exposes typed references to its eight required child
 * views. Callers either inflate a fresh tree through one of the two inflate overloads, both of
 * which end in bind, or pass an existing root straight to bind. bind looks up each child in a
 * fixed order and builds the object only when all are found; otherwise it throws naming the first
 * missing id. All fields are final, so the references never change for the binding's lifetime.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R$id;
import com.xiaomi.glgm.R$layout;

public final class DialogInteractiveConsumeConfirmBinding implements ViewBinding {
  /**
   * Root of the inflated tree, reachable from outside only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbReminder;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivConsume;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvConsumeCount;

  @NonNull
  public final TextView tvMsg;

  @NonNull
  public final View viewContent;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private DialogInteractiveConsumeConfirmBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbReminder, @NonNull ImageView ivBg, @NonNull ImageView ivClose,
      @NonNull ImageView ivConsume, @NonNull TextView tvConfirm, @NonNull TextView tvConsumeCount,
      @NonNull TextView tvMsg, @NonNull View viewContent) {
    this.rootView = rootView;
    this.cbReminder = cbReminder;
    this.ivBg = ivBg;
    this.ivClose = ivClose;
    this.ivConsume = ivConsume;
    this.tvConfirm = tvConfirm;
    this.tvConsumeCount = tvConsumeCount;
    this.tvMsg = tvMsg;
    this.viewContent = viewContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root receives no layout params generated from a parent.
   */
  @NonNull
  public static DialogInteractiveConsumeConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInteractiveConsumeConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so that the layout's own root is returned rather than the parent;
    // attaching, when asked for, is done separately below.
    View root = inflater.inflate(R$layout.o, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since parent is dereferenced
    // here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInteractiveConsumeConfirmBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that after a break it still holds the id of the
    // lookup that failed.
    int id;
    missingId: {
      id = R$id.h0;
      // findChildViewById searches the descendants of rootView; a null result jumps straight to
      // the error path, skipping the remaining lookups.
      CheckBox cbReminder = ViewBindings.findChildViewById(rootView, id);
      if (cbReminder == null) {
        break missingId;
      }

      id = R$id.E1;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R$id.P1;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R$id.Q1;
      ImageView ivConsume = ViewBindings.findChildViewById(rootView, id);
      if (ivConsume == null) {
        break missingId;
      }

      id = R$id.O5;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R$id.Q5;
      TextView tvConsumeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvConsumeCount == null) {
        break missingId;
      }

      id = R$id.C6;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      id = R$id.R7;
      View viewContent = ViewBindings.findChildViewById(rootView, id);
      if (viewContent == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type fails
      // here with ClassCastException.
      return new DialogInteractiveConsumeConfirmBinding((ConstraintLayout) rootView, cbReminder,
          ivBg, ivClose, ivConsume, tvConfirm, tvConsumeCount, tvMsg, viewContent);
    }
    // Reached only via break; for example, if the CheckBox lookup fails, id is still R$id.h0 and
    // the message carries that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
