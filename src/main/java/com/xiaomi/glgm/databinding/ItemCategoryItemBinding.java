/*
 * Exposes the views of the layout R.layout.h0 as typed fields. inflate creates the tree, and bind
 * finds three children by id in order before building the binding. The categoryItemRoot field is
 * taken from the root itself, so it and getRoot() return one object. If any id is not found, bind
 * throws a NullPointerException naming that id instead of returning a partial binding.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class ItemCategoryItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView;

  /**
   * Set from the root view cast to ConstraintLayout, not from an id, so it is identical to
   * rootView.
   */
  @NonNull
  public final ConstraintLayout categoryItemRoot;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView tvPlay;

  @NonNull
  public final TextView tvTitle;

  private ItemCategoryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardView, @NonNull ConstraintLayout categoryItemRoot,
      @NonNull ImageView ivCover, @NonNull TextView tvPlay, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.categoryItemRoot = categoryItemRoot;
    this.ivCover = ivCover;
    this.tvPlay = tvPlay;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflate(inflater, null, false); the returned root has no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets attachToParent false so the explicit addView below is the only attach,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.h0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryItemBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.f0;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      // The cast runs only after cardView was found, so a missing f0 is reported before a wrong
      // root type would be.
      ConstraintLayout categoryItemRoot = (ConstraintLayout) rootView;

      id = R.id.S1;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.H6;
      TextView tvPlay = ViewBindings.findChildViewById(rootView, id);
      if (tvPlay == null) {
        break missingId;
      }

      id = R.id.C7;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemCategoryItemBinding((ConstraintLayout) rootView, cardView, categoryItemRoot,
          ivCover, tvPlay, tvTitle);
    }
    // Checked in order f0, S1, H6, C7. If S1 and H6 are both missing, the loop stops at S1 and
    // only R.id.S1 is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
