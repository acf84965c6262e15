/*
 * Binds the six child views of layout R.layout.w0 (one CardView, four ImageViews and one TextView)
 * under a ConstraintLayout root. inflate builds the tree and delegates to bind, which looks up
 * each id in a fixed order and either returns a fully populated binding or throws naming the first
 * absent id. The rank container binding calls this bind on each of its three slot views, so every
 * slot must carry all six ids.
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

public final class ItemHomeGameRankBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView ivBadge;

  @NonNull
  public final ImageView ivBgIcon;

  @NonNull
  public final ImageView ivBottom;

  @NonNull
  public final TextView tvTitle;

  private ItemHomeGameRankBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardView,
      @NonNull ImageView icon, @NonNull ImageView ivBadge, @NonNull ImageView ivBgIcon,
      @NonNull ImageView ivBottom, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.icon = icon;
    this.ivBadge = ivBadge;
    this.ivBgIcon = ivBgIcon;
    this.ivBottom = ivBottom;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeGameRankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeGameRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.w0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeGameRankBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out of the block with its id.
    int id;
    missingId: {
      // Lookups run in field order; if R.id.f0 and R.id.Z0 resolve but R.id.C1 does not, id still
      // holds R.id.C1 at the break, so the message names that entry and the later ids are never
      // tried.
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

      id = R.id.H1;
      ImageView ivBgIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBgIcon == null) {
        break missingId;
      }

      id = R.id.M1;
      ImageView ivBottom = ViewBindings.findChildViewById(rootView, id);
      if (ivBottom == null) {
        break missingId;
      }

      id = R.id.C7;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast happens only after every lookup succeeds, so a root of another type passes
      // the id checks and then fails here with ClassCastException rather than the missing-view
      // exception.
      return new ItemHomeGameRankBinding((ConstraintLayout) rootView, cardView, icon, ivBadge,
          ivBgIcon, ivBottom, tvTitle);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
