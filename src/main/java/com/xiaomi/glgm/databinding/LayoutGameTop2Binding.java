/*
 * Resolves the views of the layout_game_top2 layout into final public fields: a plain background
 * view, five ImageViews and two TextViews under a ConstraintLayout root. Callers either inflate,
 * which creates the tree and then calls bind, or call bind directly on a tree they already hold.
 * bind succeeds only when every required child id resolves; on the first miss it looks up that
 * id's resource name and throws. No field can be null or change after construction, so holders of
 * a binding can use its views without checks.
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

public final class LayoutGameTop2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as View rather than a concrete widget, so any view type carrying icon_top2_bg
   * satisfies bind.
   */
  @NonNull
  public final View iconTop2Bg;

  @NonNull
  public final ImageView ivTop2Badge;

  @NonNull
  public final ImageView ivTop2Bg;

  @NonNull
  public final ImageView ivTop2Cover;

  @NonNull
  public final ImageView ivTop2DecL;

  @NonNull
  public final ImageView ivTop2DecR;

  @NonNull
  public final TextView tvTop2Play;

  @NonNull
  public final TextView tvTop2Title;

  private LayoutGameTop2Binding(@NonNull ConstraintLayout rootView, @NonNull View iconTop2Bg,
      @NonNull ImageView ivTop2Badge, @NonNull ImageView ivTop2Bg, @NonNull ImageView ivTop2Cover,
      @NonNull ImageView ivTop2DecL, @NonNull ImageView ivTop2DecR, @NonNull TextView tvTop2Play,
      @NonNull TextView tvTop2Title) {
    this.rootView = rootView;
    this.iconTop2Bg = iconTop2Bg;
    this.ivTop2Badge = ivTop2Badge;
    this.ivTop2Bg = ivTop2Bg;
    this.ivTop2Cover = ivTop2Cover;
    this.ivTop2DecL = ivTop2DecL;
    this.ivTop2DecR = ivTop2DecR;
    this.tvTop2Play = tvTop2Play;
    this.tvTop2Title = tvTop2Title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGameTop2Binding inflate(@NonNull LayoutInflater inflater) {
    // Forwards to the three-argument overload with no container, so the root is neither attached
    // nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGameTop2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView keeps the layout params from parent
    // while deciding attachment here; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_game_top2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGameTop2Binding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id and report it.
    int id;
    missingId: {
      // The order of these lookups decides which id is reported when several children are missing:
      // the earliest in this sequence wins.
      id = R.id.icon_top2_bg;
      View iconTop2Bg = ViewBindings.findChildViewById(rootView, id);
      if (iconTop2Bg == null) {
        break missingId;
      }

      id = R.id.iv_top2_badge;
      ImageView ivTop2Badge = ViewBindings.findChildViewById(rootView, id);
      if (ivTop2Badge == null) {
        break missingId;
      }

      id = R.id.iv_top2_bg;
      ImageView ivTop2Bg = ViewBindings.findChildViewById(rootView, id);
      if (ivTop2Bg == null) {
        break missingId;
      }

      id = R.id.iv_top2_cover;
      ImageView ivTop2Cover = ViewBindings.findChildViewById(rootView, id);
      if (ivTop2Cover == null) {
        break missingId;
      }

      id = R.id.iv_top2_dec_l;
      ImageView ivTop2DecL = ViewBindings.findChildViewById(rootView, id);
      if (ivTop2DecL == null) {
        break missingId;
      }

      id = R.id.iv_top2_dec_r;
      ImageView ivTop2DecR = ViewBindings.findChildViewById(rootView, id);
      if (ivTop2DecR == null) {
        break missingId;
      }

      id = R.id.tv_top2_play;
      TextView tvTop2Play = ViewBindings.findChildViewById(rootView, id);
      if (tvTop2Play == null) {
        break missingId;
      }

      id = R.id.tv_top2_title;
      TextView tvTop2Title = ViewBindings.findChildViewById(rootView, id);
      if (tvTop2Title == null) {
        break missingId;
      }

      // rootView is cast only after all eight children are found, so a non-ConstraintLayout root
      // gives ClassCastException rather than the missing-view error.
      return new LayoutGameTop2Binding((ConstraintLayout) rootView, iconTop2Bg, ivTop2Badge,
          ivTop2Bg, ivTop2Cover, ivTop2DecL, ivTop2DecR, tvTop2Play, tvTop2Title);
    }
    // For example, if tv_top2_play is the first id not found, id holds R.id.tv_top2_play and the
    // message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
