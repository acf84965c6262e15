/*
 * Inflates a layout whose root is a ConstraintLayout and binds it to one ImageView and one
 * TextView found beneath that root. Both inflate overloads end in bind, which looks up each child
 * by id and either builds the binding or throws, naming the first missing id. The fields are
 * final, so a binding holds the same views for its whole life.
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

import com.xiaomi.glgm.R$id;
import com.xiaomi.glgm.R$layout;

public final class ItemRankTabTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIndex;

  @NonNull
  public final TextView tvTag;

  private ItemRankTabTitleBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivIndex,
      @NonNull TextView tvTag) {
    this.rootView = rootView;
    this.ivIndex = ivIndex;
    this.tvTag = tvTag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRankTabTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRankTabTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here lets the inflater use parent only to build the root's layout params.
    // Attaching, when asked, happens in the next step through addView.
    View root = inflater.inflate(R$layout.N0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRankTabTitleBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    // ivIndex is checked before tvTag, so if both are missing, only ivIndex's id is reported.
    missingId: {
      id = R$id.J2;
      ImageView ivIndex = ViewBindings.findChildViewById(rootView, id);
      if (ivIndex == null) {
        break missingId;
      }

      id = R$id.Y7;
      TextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      return new ItemRankTabTitleBinding((ConstraintLayout) rootView, ivIndex, tvTag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
