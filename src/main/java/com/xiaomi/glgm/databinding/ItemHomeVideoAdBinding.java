/*
 * Binds a video ad card: a LinearLayout root with a required cover container, cover image and
 * title. bind checks them in that order and throws at the first one that is absent, and both
 * inflate forms end in bind. It uses the same ids as the big card's cover container, cover image
 * and title, but has no instant tag or rating.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

/**
 * Holds the cover and title of a video ad among the big cards.
 */
public final class ItemHomeVideoAdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout coverLayout;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView title;

  private ItemHomeVideoAdBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout coverLayout, @NonNull ImageView ivCover, @NonNull TextView title) {
    this.rootView = rootView;
    this.coverLayout = coverLayout;
    this.ivCover = ivCover;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeVideoAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeVideoAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent applies its layout params to the root; the root is added to the
    // parent only afterwards, and only when asked.
    View root = inflater.inflate(R.layout.item_home_video_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeVideoAdBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.cover_layout;
      FrameLayout coverLayout = ViewBindings.findChildViewById(rootView, id);
      if (coverLayout == null) {
        break missingId;
      }

      // For example, if cover_layout is found but i2 is not, the block breaks with id equal to
      // R.id.i2 and the title is never searched.
      id = R.id.i2;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is taken by cast; a root that is not a LinearLayout throws ClassCastException
      // after all three children were found.
      return new ItemHomeVideoAdBinding((LinearLayout) rootView, coverLayout, ivCover, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
