/*
 * Binds a layout with a ConstraintLayout root to typed fields for three children: a circular
 * progress indicator, an image view and a card view. inflate builds the view tree without
 * attaching it, adds it to the parent only when asked, then hands the root to bind. bind fetches
 * the children in a fixed order and returns a binding only when all three exist. Otherwise it
 * throws a NullPointerException that names the first missing id.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.xiaomi.glgm.R;

public final class LayoutInstantIconLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircularProgressIndicator insProgressBar;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final CardView ivIconBack;

  private LayoutInstantIconLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircularProgressIndicator insProgressBar, @NonNull ImageView ivIcon,
      @NonNull CardView ivIconBack) {
    this.rootView = rootView;
    this.insProgressBar = insProgressBar;
    this.ivIcon = ivIcon;
    this.ivIconBack = ivIconBack;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutInstantIconLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false yields a detached view whose root has no layout params from
    // a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutInstantIconLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that attaching is controlled by attachToParent alone. Passing
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.d1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutInstantIconLoadingBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    // If both the n2 and q2 views were absent, the block exits at the n2 lookup and the message
    // names that id; q2 is never searched.
    missingId: {
      id = R.id.e1;
      CircularProgressIndicator insProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (insProgressBar == null) {
        break missingId;
      }

      id = R.id.n2;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.q2;
      CardView ivIconBack = ViewBindings.findChildViewById(rootView, id);
      if (ivIconBack == null) {
        break missingId;
      }

      // The cast happens only after all three lookups succeed, so a root of another type throws
      // ClassCastException rather than the missing-view error.
      return new LayoutInstantIconLoadingBinding((ConstraintLayout) rootView, insProgressBar, ivIcon,
          ivIconBack);
    }
    // The resource name replaces the raw integer id so the failure message identifies which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
