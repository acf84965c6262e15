/*
 * Binds the layout_game_top1 layout. It inflates that layout, or accepts an existing
 * ConstraintLayout root, and pulls out eight required children by id: one plain background view,
 * five images and two texts. inflate always routes into bind, which checks each child in turn,
 * builds the immutable binding only after all eight are found, and throws on the first absent one.
 * The top2 and top3 bindings below have the same structure and differ only in layout and id names.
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

public final class LayoutGameTop1Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so the layout may use any view class for icon_top1_bg and bind still
   * accepts it without a cast.
   */
  @NonNull
  public final View iconTop1Bg;

  @NonNull
  public final ImageView ivTop1Badge;

  @NonNull
  public final ImageView ivTop1Bg;

  @NonNull
  public final ImageView ivTop1Cover;

  @NonNull
  public final ImageView ivTop1DecL;

  @NonNull
  public final ImageView ivTop1DecR;

  @NonNull
  public final TextView tvTop1Play;

  @NonNull
  public final TextView tvTop1Title;

  private LayoutGameTop1Binding(@NonNull ConstraintLayout rootView, @NonNull View iconTop1Bg,
      @NonNull ImageView ivTop1Badge, @NonNull ImageView ivTop1Bg, @NonNull ImageView ivTop1Cover,
      @NonNull ImageView ivTop1DecL, @NonNull ImageView ivTop1DecR, @NonNull TextView tvTop1Play,
      @NonNull TextView tvTop1Title) {
    this.rootView = rootView;
    this.iconTop1Bg = iconTop1Bg;
    this.ivTop1Badge = ivTop1Badge;
    this.ivTop1Bg = ivTop1Bg;
    this.ivTop1Cover = ivTop1Cover;
    this.ivTop1DecL = ivTop1DecL;
    this.ivTop1DecR = ivTop1DecR;
    this.tvTop1Play = tvTop1Play;
    this.tvTop1Title = tvTop1Title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGameTop1Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, which yields a detached root with no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGameTop1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; when attachToParent is true the root is added by addView
    // instead, so parent must then be non-null.
    View root = inflater.inflate(R.layout.layout_game_top1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGameTop1Binding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id and report it.
    int id;
    missingId: {
      // id is assigned before each lookup so that a failed lookup leaves the matching id behind
      // for the error below.
      id = R.id.icon_top1_bg;
      View iconTop1Bg = ViewBindings.findChildViewById(rootView, id);
      if (iconTop1Bg == null) {
        break missingId;
      }

      id = R.id.iv_top1_badge;
      ImageView ivTop1Badge = ViewBindings.findChildViewById(rootView, id);
      if (ivTop1Badge == null) {
        break missingId;
      }

      id = R.id.iv_top1_bg;
      ImageView ivTop1Bg = ViewBindings.findChildViewById(rootView, id);
      if (ivTop1Bg == null) {
        break missingId;
      }

      id = R.id.iv_top1_cover;
      ImageView ivTop1Cover = ViewBindings.findChildViewById(rootView, id);
      if (ivTop1Cover == null) {
        break missingId;
      }

      id = R.id.iv_top1_dec_l;
      ImageView ivTop1DecL = ViewBindings.findChildViewById(rootView, id);
      if (ivTop1DecL == null) {
        break missingId;
      }

      id = R.id.iv_top1_dec_r;
      ImageView ivTop1DecR = ViewBindings.findChildViewById(rootView, id);
      if (ivTop1DecR == null) {
        break missingId;
      }

      id = R.id.tv_top1_play;
      TextView tvTop1Play = ViewBindings.findChildViewById(rootView, id);
      if (tvTop1Play == null) {
        break missingId;
      }

      id = R.id.tv_top1_title;
      TextView tvTop1Title = ViewBindings.findChildViewById(rootView, id);
      if (tvTop1Title == null) {
        break missingId;
      }

      // Casting only after all eight lookups means a root of the wrong type surfaces as
      // ClassCastException, never as the missing-view exception.
      return new LayoutGameTop1Binding((ConstraintLayout) rootView, iconTop1Bg, ivTop1Badge,
          ivTop1Bg, ivTop1Cover, ivTop1DecL, ivTop1DecR, tvTop1Play, tvTop1Title);
    }
    // For example, if all views up to iv_top1_dec_l exist and iv_top1_dec_r is missing, id holds
    // R.id.iv_top1_dec_r and its resource name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
