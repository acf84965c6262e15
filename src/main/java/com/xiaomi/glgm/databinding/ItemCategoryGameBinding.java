/*
 * Binds the layout R.layout.g0, whose root is a ConstraintLayout, to typed fields. inflate builds
 * the tree and calls bind. bind checks five ids under the root in order, and only a complete set
 * reaches the private constructor; otherwise it throws a NullPointerException naming the first one
 * not found. The categoryGamesRoot field is not looked up by id but is the root view itself.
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

public final class ItemCategoryGameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView;

  /**
   * Holds the same object as rootView and getRoot(); bind assigns it from the cast root rather
   * than from an id lookup.
   */
  @NonNull
  public final ConstraintLayout categoryGamesRoot;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView rating;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPlay;

  private ItemCategoryGameBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardView, @NonNull ConstraintLayout categoryGamesRoot,
      @NonNull ImageView ivIcon, @NonNull TextView rating, @NonNull TextView tvName,
      @NonNull TextView tvPlay) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.categoryGamesRoot = categoryGamesRoot;
    this.ivIcon = ivIcon;
    this.rating = rating;
    this.tvName = tvName;
    this.tvPlay = tvPlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below. parent only shapes the root's layout params and must
    // be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.g0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryGameBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.f0;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      // The root is cast here, before the remaining lookups, so a root that is not a
      // ConstraintLayout throws ClassCastException even if a later id is missing.
      ConstraintLayout categoryGamesRoot = (ConstraintLayout) rootView;

      id = R.id.n2;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.n4;
      TextView rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.D6;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.H6;
      TextView tvPlay = ViewBindings.findChildViewById(rootView, id);
      if (tvPlay == null) {
        break missingId;
      }

      return new ItemCategoryGameBinding((ConstraintLayout) rootView, cardView, categoryGamesRoot,
          ivIcon, rating, tvName, tvPlay);
    }
    // The order is f0, n2, n4, D6, H6. A root holding f0 and n2 but not n4 ends here with id equal
    // to R.id.n4.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
