/*
 * Binds a layout to typed fields for a confirm TextView, a content ConstraintLayout, a description
 * TextView and a title that is a GradientTextView. inflate passes the inflated root to bind, which
 * finds the four children by id in order. bind throws, naming the id, at the first one missing,
 * and the root itself must be a ConstraintLayout.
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

import com.fenririx.play.ui.widget.GradientTextView;
import com.xiaomi.glgm.R;

public final class DialogMultiRewardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final GradientTextView tvTitle;

  private DialogMultiRewardBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnConfirm, @NonNull ConstraintLayout layoutContent,
      @NonNull TextView tvDesc, @NonNull GradientTextView tvTitle) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.layoutContent = layoutContent;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMultiRewardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMultiRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and the root is attached afterwards if asked. The
    // returned view is therefore always the inflated root.
    View root = inflater.inflate(R.layout.t, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMultiRewardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.T;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.T3;
      ConstraintLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.r6;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.a8;
      // findChildViewById is generic, so its result is assigned as a GradientTextView without an
      // explicit cast. If the view with R.id.a8 is some other TextView, this assignment throws
      // ClassCastException.
      GradientTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogMultiRewardBinding((ConstraintLayout) rootView, btnConfirm, layoutContent,
          tvDesc, tvTitle);
    }
    // id holds whichever of R.id.T, R.id.T3, R.id.r6 or R.id.a8 was being searched when the block
    // was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
