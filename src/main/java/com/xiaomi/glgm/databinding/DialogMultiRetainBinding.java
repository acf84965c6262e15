/*
 * Binds a layout to typed fields for two TextViews, btnExit and btnKeep, a content ImageView, the
 * root layout and a title TextView. inflate passes the inflated root to bind, which looks up the
 * children by id in order. bind throws with the first missing id's name, and the root is also
 * exposed as layoutRoot.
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

public final class DialogMultiRetainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnExit;

  @NonNull
  public final TextView btnKeep;

  @NonNull
  public final ImageView ivContent;

  @NonNull
  public final ConstraintLayout layoutRoot;

  @NonNull
  public final TextView tvTitle;

  private DialogMultiRetainBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnExit,
      @NonNull TextView btnKeep, @NonNull ImageView ivContent,
      @NonNull ConstraintLayout layoutRoot, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnExit = btnExit;
    this.btnKeep = btnKeep;
    this.ivContent = ivContent;
    this.layoutRoot = layoutRoot;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMultiRetainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMultiRetainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.s, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMultiRetainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order. The first null stops the block, so later ids are never
      // searched.
      id = R.id.X;
      TextView btnExit = ViewBindings.findChildViewById(rootView, id);
      if (btnExit == null) {
        break missingId;
      }

      id = R.id.Z;
      TextView btnKeep = ViewBindings.findChildViewById(rootView, id);
      if (btnKeep == null) {
        break missingId;
      }

      id = R.id.h2;
      ImageView ivContent = ViewBindings.findChildViewById(rootView, id);
      if (ivContent == null) {
        break missingId;
      }

      // layoutRoot is the root itself, cast rather than searched for, so it and getRoot return the
      // same view. id is not updated because nothing is looked up.
      ConstraintLayout layoutRoot = (ConstraintLayout) rootView;

      id = R.id.a8;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogMultiRetainBinding((ConstraintLayout) rootView, btnExit, btnKeep, ivContent,
          layoutRoot, tvTitle);
    }
    // For example, with btnExit, btnKeep and ivContent found but R.id.a8 absent, id is R.id.a8 and
    // the exception names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
