/*
 * Binds a ConstraintLayout-rooted tree with three ImageViews and two TextViews. It is used both on
 * its own through inflate and as the nested binder that LayoutMultiResultBinding.bind applies to
 * each of its two included subtrees. Its missing-view message can therefore surface from either
 * path.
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

public final class LayoutMultiResultInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView background;

  @NonNull
  public final ImageView ivResultAvatar;

  @NonNull
  public final ImageView ivResultAvatarFrame;

  @NonNull
  public final TextView tvResultGem;

  @NonNull
  public final TextView tvResultName;

  private LayoutMultiResultInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView background, @NonNull ImageView ivResultAvatar,
      @NonNull ImageView ivResultAvatarFrame, @NonNull TextView tvResultGem,
      @NonNull TextView tvResultName) {
    this.rootView = rootView;
    this.background = background;
    this.ivResultAvatar = ivResultAvatar;
    this.ivResultAvatarFrame = ivResultAvatarFrame;
    this.tvResultGem = tvResultGem;
    this.tvResultName = tvResultName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMultiResultInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMultiResultInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is consulted only for layout params. When this class is reached through
    // LayoutMultiResultBinding, inflate is bypassed and bind receives an already inflated subtree.
    View root = inflater.inflate(R.layout.l1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMultiResultInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The five lookups run in field order. If background is found but ivResultAvatar is missing,
      // the block exits with id equal to R.id.q3 and the message names that entry, not the outer
      // layout's id.
      id = R.id.B;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.q3;
      ImageView ivResultAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivResultAvatar == null) {
        break missingId;
      }

      id = R.id.r3;
      ImageView ivResultAvatarFrame = ViewBindings.findChildViewById(rootView, id);
      if (ivResultAvatarFrame == null) {
        break missingId;
      }

      id = R.id.A7;
      TextView tvResultGem = ViewBindings.findChildViewById(rootView, id);
      if (tvResultGem == null) {
        break missingId;
      }

      id = R.id.B7;
      TextView tvResultName = ViewBindings.findChildViewById(rootView, id);
      if (tvResultName == null) {
        break missingId;
      }

      // The cast succeeds only if the passed root is a ConstraintLayout. In the nested case, that
      // root is the view LayoutMultiResultBinding found under R.id.Y3 or R.id.k4.
      return new LayoutMultiResultInfoBinding((ConstraintLayout) rootView, background,
          ivResultAvatar, ivResultAvatarFrame, tvResultGem, tvResultName);
    }
    // getResourceName yields the full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
