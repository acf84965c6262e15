/*
 * Binds a ConstraintLayout-rooted tree holding a confirm TextView, three ImageViews and two
 * included subtrees, each bound through LayoutMultiResultInfoBinding. bind looks the children up
 * in order and hands each included subtree to the nested binder as soon as it is found. It builds
 * the outer binding only after both nested bindings succeed.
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

public final class LayoutMultiResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final ImageView ivBigIcon;

  @NonNull
  public final ImageView ivQuit;

  @NonNull
  public final ImageView ivResultText;

  /**
   * Both fields share one binding class, so the win and lose panels expose the same five child
   * fields and differ only by the subtree each was bound from.
   */
  @NonNull
  public final LayoutMultiResultInfoBinding layoutLose;

  @NonNull
  public final LayoutMultiResultInfoBinding layoutWin;

  private LayoutMultiResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnConfirm, @NonNull ImageView ivBigIcon, @NonNull ImageView ivQuit,
      @NonNull ImageView ivResultText, @NonNull LayoutMultiResultInfoBinding layoutLose,
      @NonNull LayoutMultiResultInfoBinding layoutWin) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.ivBigIcon = ivBigIcon;
    this.ivQuit = ivQuit;
    this.ivResultText = ivResultText;
    this.layoutLose = layoutLose;
    this.layoutWin = layoutWin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMultiResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMultiResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate never attaches, so bind gets the inflated root. Passing attachToParent true with a
    // null parent throws from addView.
    View root = inflater.inflate(R.layout.k1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMultiResultBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.T;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.Z1;
      ImageView ivBigIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBigIcon == null) {
        break missingId;
      }

      id = R.id.c3;
      ImageView ivQuit = ViewBindings.findChildViewById(rootView, id);
      if (ivQuit == null) {
        break missingId;
      }

      id = R.id.s3;
      ImageView ivResultText = ViewBindings.findChildViewById(rootView, id);
      if (ivResultText == null) {
        break missingId;
      }

      id = R.id.Y3;
      // Found as a plain View because its type is settled by the nested binder, which casts it to
      // ConstraintLayout and checks its own five children. A failure there throws with an id from
      // the inner layout before R.id.k4 is ever looked up.
      View layoutLose = ViewBindings.findChildViewById(rootView, id);
      if (layoutLose == null) {
        break missingId;
      }
      LayoutMultiResultInfoBinding binding_layoutLose = LayoutMultiResultInfoBinding.bind(layoutLose);

      id = R.id.k4;
      View layoutWin = ViewBindings.findChildViewById(rootView, id);
      if (layoutWin == null) {
        break missingId;
      }
      LayoutMultiResultInfoBinding binding_layoutWin = LayoutMultiResultInfoBinding.bind(layoutWin);

      // Both nested bindings are already built by this point, so a partially bound result is never
      // returned.
      return new LayoutMultiResultBinding((ConstraintLayout) rootView, btnConfirm, ivBigIcon,
          ivQuit, ivResultText, binding_layoutLose, binding_layoutWin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
