/*
 * Binds the continue-play bar inflated from R.layout.B1 into typed final fields. inflate builds
 * the tree and hands it to bind. bind requires three children by id and reuses the root as
 * continuePlayBar.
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

public final class ViewContinuePlayBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView continuePlayAction;

  /**
   * Holds the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout continuePlayBar;

  @NonNull
  public final ImageView continuePlayIcon;

  @NonNull
  public final TextView continuePlayTitle;

  private ViewContinuePlayBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView continuePlayAction, @NonNull ConstraintLayout continuePlayBar,
      @NonNull ImageView continuePlayIcon, @NonNull TextView continuePlayTitle) {
    this.rootView = rootView;
    this.continuePlayAction = continuePlayAction;
    this.continuePlayBar = continuePlayBar;
    this.continuePlayIcon = continuePlayIcon;
    this.continuePlayTitle = continuePlayTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewContinuePlayBarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewContinuePlayBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but not attached, so layout params come from parent and
    // attachToParent alone decides addView.
    View root = inflater.inflate(R.layout.B1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewContinuePlayBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Only t0 is checked before the root cast below. A root of the wrong type is therefore
      // reported after t0 is found but before v0 and x0 are checked.
      id = R.id.t0;
      TextView continuePlayAction = ViewBindings.findChildViewById(rootView, id);
      if (continuePlayAction == null) {
        break missingId;
      }

      ConstraintLayout continuePlayBar = (ConstraintLayout) rootView;

      id = R.id.v0;
      ImageView continuePlayIcon = ViewBindings.findChildViewById(rootView, id);
      if (continuePlayIcon == null) {
        break missingId;
      }

      id = R.id.x0;
      TextView continuePlayTitle = ViewBindings.findChildViewById(rootView, id);
      if (continuePlayTitle == null) {
        break missingId;
      }

      return new ViewContinuePlayBarBinding((ConstraintLayout) rootView, continuePlayAction,
          continuePlayBar, continuePlayIcon, continuePlayTitle);
    }
    // For example, with t0 and v0 present but x0 absent, id holds R.id.x0 here and the message
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
