/*
 * Gives typed access to the views of the layout R.layout.l0, whose root is a LinearLayout. inflate
 * creates the tree and passes it to bind. bind finds an ImageView, a ConstraintLayout, a
 * RecyclerView and a TextView by id, in that order, and constructs the binding only when all four
 * exist. If one is missing, bind throws a NullPointerException naming the first missing id.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class ItemGameFeedbackContainerBinding implements ViewBinding {
  /**
   * getRoot() returns this as a LinearLayout, narrowing the View return type of
   * ViewBinding.getRoot().
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ConstraintLayout layoutMoreFeedback;

  @NonNull
  public final RecyclerView rvOpt;

  @NonNull
  public final TextView tvTitle;

  private ItemGameFeedbackContainerBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon,
      @NonNull ConstraintLayout layoutMoreFeedback, @NonNull RecyclerView rvOpt,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.layoutMoreFeedback = layoutMoreFeedback;
    this.rvOpt = rvOpt;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGameFeedbackContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGameFeedbackContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; attaching is left to the addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.l0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGameFeedbackContainerBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.n2;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.G3;
      ConstraintLayout layoutMoreFeedback = ViewBindings.findChildViewById(rootView, id);
      if (layoutMoreFeedback == null) {
        break missingId;
      }

      id = R.id.M4;
      RecyclerView rvOpt = ViewBindings.findChildViewById(rootView, id);
      if (rvOpt == null) {
        break missingId;
      }

      id = R.id.C7;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the root must be a LinearLayout or the cast
      // throws ClassCastException.
      return new ItemGameFeedbackContainerBinding((LinearLayout) rootView, ivIcon,
          layoutMoreFeedback, rvOpt, tvTitle);
    }
    // Checked in order n2, G3, M4, C7. If G3 is absent, id is R.id.G3 and later ids are never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
