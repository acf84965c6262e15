/*
 * Binds layout R.layout.y0: a ConstraintLayout root with seven children (two TextViews, four
 * ImageViews and one CardView) that bind checks in a fixed order. inflate builds the tree and
 * passes its root to bind, which throws naming the first absent id or returns a binding whose
 * fields are all non-null. The top container binding calls bind on each of its three slot views,
 * so each slot must include all seven ids.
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

public final class ItemHomeGameTopBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnPlay;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView ivBadge;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView tvTop;

  private ItemHomeGameTopBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnPlay,
      @NonNull CardView cardView, @NonNull ImageView icon, @NonNull ImageView ivBadge,
      @NonNull ImageView ivBg, @NonNull TextView tvTitle, @NonNull ImageView tvTop) {
    this.rootView = rootView;
    this.btnPlay = btnPlay;
    this.cardView = cardView;
    this.icon = icon;
    this.ivBadge = ivBadge;
    this.ivBg = ivBg;
    this.tvTitle = tvTitle;
    this.tvTop = tvTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeGameTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeGameTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.y0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeGameTopBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out of the block with its id.
    int id;
    missingId: {
      id = R.id.Y;
      // findChildViewById is generic, so the cast to each declared type happens at this
      // assignment; a view of another type under the id throws ClassCastException instead of the
      // missing-view exception.
      TextView btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      // R.id.f0, R.id.Z0, R.id.C1 and R.id.C7 are the same ids the rank binding looks up, so both
      // layouts share those entries.
      id = R.id.f0;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.Z0;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.C1;
      ImageView ivBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivBadge == null) {
        break missingId;
      }

      id = R.id.E1;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      // If R.id.Y through R.id.E1 all resolve but R.id.C7 is absent, id is left at R.id.C7, the
      // message names it, and R.id.G7 is never tried.
      id = R.id.C7;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.G7;
      ImageView tvTop = ViewBindings.findChildViewById(rootView, id);
      if (tvTop == null) {
        break missingId;
      }

      return new ItemHomeGameTopBinding((ConstraintLayout) rootView, btnPlay, cardView, icon,
          ivBadge, ivBg, tvTitle, tvTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
