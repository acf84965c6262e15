/*
 * Binds layout R.layout.C0, a ConstraintLayout root with a CardView under R.id.f0, an ImageView
 * under R.id.Z0 and TextViews under R.id.b5 and R.id.O6. inflate builds the tree and passes its
 * root to bind, which resolves the ids in that order and throws naming the first one absent.
 * homeRecommendRoot and the private root are the same view.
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

public final class ItemHomeRecommendBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ConstraintLayout homeRecommendRoot;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvRating;

  private ItemHomeRecommendBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardView,
      @NonNull ConstraintLayout homeRecommendRoot, @NonNull ImageView icon, @NonNull TextView title,
      @NonNull TextView tvRating) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.homeRecommendRoot = homeRecommendRoot;
    this.icon = icon;
    this.title = title;
    this.tvRating = tvRating;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.C0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeRecommendBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out of the block with its id.
    int id;
    missingId: {
      id = R.id.f0;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      // Placed after the R.id.f0 lookup, this cast means a missing card view is reported as a
      // missing id even when the root is not a ConstraintLayout; otherwise a wrong root type
      // throws ClassCastException here.
      ConstraintLayout homeRecommendRoot = (ConstraintLayout) rootView;

      id = R.id.Z0;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.b5;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Last lookup; with the three earlier ids present and R.id.O6 absent, id stays R.id.O6 and
      // the message names it.
      id = R.id.O6;
      TextView tvRating = ViewBindings.findChildViewById(rootView, id);
      if (tvRating == null) {
        break missingId;
      }

      return new ItemHomeRecommendBinding((ConstraintLayout) rootView, cardView, homeRecommendRoot,
          icon, title, tvRating);
    }
    // Reached only through a break; getResourceName maps the numeric id to its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
