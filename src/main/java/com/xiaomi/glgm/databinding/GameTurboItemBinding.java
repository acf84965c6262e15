/*
 * Binds a ConstraintLayout root to seven descendants, a CardView, an ImageView, two TextViews, a
 * Button, a plain View and a LottieAnimationView, and exposes the root again as itemTurboBack.
 * inflate hands the new root to bind, which resolves the ids in a fixed order and returns a
 * binding only when all seven are found; otherwise it throws naming the first missing id.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.xiaomi.glgm.R;

public final class GameTurboItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cvAvatar;

  @NonNull
  public final ImageView itemTurboAvatar;

  @NonNull
  public final ConstraintLayout itemTurboBack;

  @NonNull
  public final TextView itemTurboDetail;

  @NonNull
  public final TextView itemTurboName;

  @NonNull
  public final Button itemTurboSpeed;

  /**
   * Plain View type, so whatever view class carries this id is accepted.
   */
  @NonNull
  public final View itemTurboSpeedLoading;

  /**
   * A view of another class under this id fails the generic cast in bind with ClassCastException.
   */
  @NonNull
  public final LottieAnimationView itemTurboSpeedLot;

  private GameTurboItemBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cvAvatar,
      @NonNull ImageView itemTurboAvatar, @NonNull ConstraintLayout itemTurboBack,
      @NonNull TextView itemTurboDetail, @NonNull TextView itemTurboName,
      @NonNull Button itemTurboSpeed, @NonNull View itemTurboSpeedLoading,
      @NonNull LottieAnimationView itemTurboSpeedLot) {
    this.rootView = rootView;
    this.cvAvatar = cvAvatar;
    this.itemTurboAvatar = itemTurboAvatar;
    this.itemTurboBack = itemTurboBack;
    this.itemTurboDetail = itemTurboDetail;
    this.itemTurboName = itemTurboName;
    this.itemTurboSpeed = itemTurboSpeed;
    this.itemTurboSpeedLoading = itemTurboSpeedLoading;
    this.itemTurboSpeedLot = itemTurboSpeedLot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GameTurboItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GameTurboItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the item root rather than parent; attachToParent
    // true then adds it and needs a non-null parent.
    View root = inflater.inflate(R.layout.game_turbo_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GameTurboItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.p0;
      CardView cvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (cvAvatar == null) {
        break missingId;
      }

      id = R.id.o1;
      ImageView itemTurboAvatar = ViewBindings.findChildViewById(rootView, id);
      if (itemTurboAvatar == null) {
        break missingId;
      }

      // Assigned between lookups but it is the root itself, so id is not updated here; if a later
      // lookup fails, id names that later view, and this step can never be the one reported.
      ConstraintLayout itemTurboBack = (ConstraintLayout) rootView;

      id = R.id.q1;
      TextView itemTurboDetail = ViewBindings.findChildViewById(rootView, id);
      if (itemTurboDetail == null) {
        break missingId;
      }

      id = R.id.r1;
      TextView itemTurboName = ViewBindings.findChildViewById(rootView, id);
      if (itemTurboName == null) {
        break missingId;
      }

      id = R.id.s1;
      Button itemTurboSpeed = ViewBindings.findChildViewById(rootView, id);
      if (itemTurboSpeed == null) {
        break missingId;
      }

      id = R.id.t1;
      View itemTurboSpeedLoading = ViewBindings.findChildViewById(rootView, id);
      if (itemTurboSpeedLoading == null) {
        break missingId;
      }

      id = R.id.u1;
      LottieAnimationView itemTurboSpeedLot = ViewBindings.findChildViewById(rootView, id);
      if (itemTurboSpeedLot == null) {
        break missingId;
      }

      // All seven lookups succeeded; rootView is passed twice, as the root and as itemTurboBack.
      return new GameTurboItemBinding((ConstraintLayout) rootView, cvAvatar, itemTurboAvatar,
          itemTurboBack, itemTurboDetail, itemTurboName, itemTurboSpeed, itemTurboSpeedLoading,
          itemTurboSpeedLot);
    }
    // id holds the failing lookup's id; e.g. if the CardView and the Lottie view are both missing,
    // the CardView's id is reported because it is looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
