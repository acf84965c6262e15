/*
 * Maps the layout_game_top3 layout onto typed fields so its eight required children, under a
 * ConstraintLayout root, are found once and then read directly. The no-parent inflate calls the
 * parent-aware inflate, which always finishes in bind; bind can also wrap an already inflated
 * tree. Children are resolved strictly in declaration order, and the constructor runs only when
 * all are present. Otherwise the first missing id is reported through a NullPointerException
 * carrying its resource name.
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

public final class LayoutGameTop3Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Kept as plain View, so bind places no type requirement on the icon_top3_bg child.
   */
  @NonNull
  public final View iconTop3Bg;

  @NonNull
  public final ImageView ivTop3Badge;

  @NonNull
  public final ImageView ivTop3Bg;

  @NonNull
  public final ImageView ivTop3Cover;

  @NonNull
  public final ImageView ivTop3DecL;

  @NonNull
  public final ImageView ivTop3DecR;

  @NonNull
  public final TextView tvTop3Play;

  @NonNull
  public final TextView tvTop3Title;

  private LayoutGameTop3Binding(@NonNull ConstraintLayout rootView, @NonNull View iconTop3Bg,
      @NonNull ImageView ivTop3Badge, @NonNull ImageView ivTop3Bg, @NonNull ImageView ivTop3Cover,
      @NonNull ImageView ivTop3DecL, @NonNull ImageView ivTop3DecR, @NonNull TextView tvTop3Play,
      @NonNull TextView tvTop3Title) {
    this.rootView = rootView;
    this.iconTop3Bg = iconTop3Bg;
    this.ivTop3Badge = ivTop3Badge;
    this.ivTop3Bg = ivTop3Bg;
    this.ivTop3Cover = ivTop3Cover;
    this.ivTop3DecL = ivTop3DecL;
    this.ivTop3DecR = ivTop3DecR;
    this.tvTop3Play = tvTop3Play;
    this.tvTop3Title = tvTop3Title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGameTop3Binding inflate(@NonNull LayoutInflater inflater) {
    // Passing null and false produces a detached root without layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGameTop3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach; addView does it instead when requested, and in that
    // case parent has to be non-null.
    View root = inflater.inflate(R.layout.layout_game_top3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGameTop3Binding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id and report it.
    int id;
    missingId: {
      // Each id is stored before its lookup, which is what lets the failure path name the exact
      // child that was missing.
      id = R.id.icon_top3_bg;
      View iconTop3Bg = ViewBindings.findChildViewById(rootView, id);
      if (iconTop3Bg == null) {
        break missingId;
      }

      id = R.id.iv_top3_badge;
      ImageView ivTop3Badge = ViewBindings.findChildViewById(rootView, id);
      if (ivTop3Badge == null) {
        break missingId;
      }

      id = R.id.iv_top3_bg;
      ImageView ivTop3Bg = ViewBindings.findChildViewById(rootView, id);
      if (ivTop3Bg == null) {
        break missingId;
      }

      id = R.id.iv_top3_cover;
      ImageView ivTop3Cover = ViewBindings.findChildViewById(rootView, id);
      if (ivTop3Cover == null) {
        break missingId;
      }

      id = R.id.iv_top3_dec_l;
      ImageView ivTop3DecL = ViewBindings.findChildViewById(rootView, id);
      if (ivTop3DecL == null) {
        break missingId;
      }

      id = R.id.iv_top3_dec_r;
      ImageView ivTop3DecR = ViewBindings.findChildViewById(rootView, id);
      if (ivTop3DecR == null) {
        break missingId;
      }

      id = R.id.tv_top3_play;
      TextView tvTop3Play = ViewBindings.findChildViewById(rootView, id);
      if (tvTop3Play == null) {
        break missingId;
      }

      id = R.id.tv_top3_title;
      TextView tvTop3Title = ViewBindings.findChildViewById(rootView, id);
      if (tvTop3Title == null) {
        break missingId;
      }

      // The root cast happens only after every lookup passes, so a wrong root type throws
      // ClassCastException and not the missing-view error.
      return new LayoutGameTop3Binding((ConstraintLayout) rootView, iconTop3Bg, ivTop3Badge,
          ivTop3Bg, ivTop3Cover, ivTop3DecL, ivTop3DecR, tvTop3Play, tvTop3Title);
    }
    // For example, if icon_top3_bg is absent, the very first lookup breaks out with id equal to
    // R.id.icon_top3_bg, and no later child is checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
