/*
 * Binds the hot-mark overlay: a FrameLayout root with a Lottie animation and a play label. The
 * root is exposed twice, through getRoot and through the public rootLayout field, and both hold
 * the same object. bind fills rootLayout by casting the root instead of searching for it.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.xiaomi.glgm.R;

/**
 * Holds the hot mark laid over the first big card; rootLayout is the root itself.
 */
public final class ItemHomeBigcardHotMarkBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LottieAnimationView animView;

  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final TextView tvPlay;

  private ItemHomeBigcardHotMarkBinding(@NonNull FrameLayout rootView, @NonNull LottieAnimationView animView, @NonNull FrameLayout rootLayout, @NonNull TextView tvPlay) {
    this.rootView = rootView;
    this.animView = animView;
    this.rootLayout = rootLayout;
    this.tvPlay = tvPlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeBigcardHotMarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeBigcardHotMarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_home_bigcard_hot_mark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeBigcardHotMarkBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // findChildViewById searches only the root's descendants, so the animation view must be one
      // of them.
      id = R.id.anim_view;
      LottieAnimationView animView = ViewBindings.findChildViewById(rootView, id);
      if (animView == null) {
        break missingId;
      }

      // This view is not looked up, because findChildViewById never matches the root itself. The
      // root view is cast and reused, and no missing-id check applies to it.
      FrameLayout rootLayout = (FrameLayout) rootView;

      id = R.id.tv_play;
      TextView tvPlay = ViewBindings.findChildViewById(rootView, id);
      if (tvPlay == null) {
        break missingId;
      }

      return new ItemHomeBigcardHotMarkBinding((FrameLayout) rootView, animView, rootLayout, tvPlay);
    }
    // If anim_view is found but tv_play is not, id still holds R.id.tv_play here and the message
    // names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
