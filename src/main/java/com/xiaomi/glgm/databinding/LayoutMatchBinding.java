/*
 * Wraps an inflated view tree whose root is a ConstraintLayout and exposes 25 of its descendant
 * views as typed, non-null public fields. Both inflate overloads end in bind, and callers can also
 * call bind directly on a tree they already hold. bind resolves every child by resource id in a
 * fixed order and builds the binding only after all lookups succeed, so an instance never holds a
 * null view. getRoot hands back the same view that bind received, the top of the bound tree.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.fenririx.play.game.multiPlayer.ClickGuideOverlayView;
import com.xiaomi.glgm.R;

public final class LayoutMatchBinding implements ViewBinding {
  /**
   * The top of the bound tree, the very view passed to bind and cast there; it is private and
   * reached only through getRoot, which implements ViewBinding.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnMatchAgain;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView ivAvatarFrameMe;

  @NonNull
  public final ImageView ivAvatarFrameOther;

  @NonNull
  public final ImageView ivAvatarMe;

  @NonNull
  public final ImageView ivAvatarOther;

  @NonNull
  public final ImageView ivBgIcon;

  @NonNull
  public final ImageView ivClickFinger;

  @NonNull
  public final ImageView ivFists;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivMatchVs;

  @NonNull
  public final ImageView ivProgressCursor;

  @NonNull
  public final ImageView ivQuit;

  @NonNull
  public final ConstraintLayout layoutMe;

  @NonNull
  public final ConstraintLayout layoutOther;

  @NonNull
  public final ProgressBar loadingPb;

  @NonNull
  public final LottieAnimationView ltAvatarSearching;

  @NonNull
  public final CardView progressLayout;

  @NonNull
  public final TextView tvConsume;

  @NonNull
  public final TextView tvMatchProgress;

  @NonNull
  public final TextView tvMatchState;

  @NonNull
  public final TextView tvMeName;

  @NonNull
  public final TextView tvOtherName;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ClickGuideOverlayView viewClickGuideOverlay;

  /**
   * Private, so instances come only from bind, after each argument has been checked there for
   * null; it just stores the references.
   */
  private LayoutMatchBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnMatchAgain,
      @NonNull CardView cardView, @NonNull ImageView ivAvatarFrameMe,
      @NonNull ImageView ivAvatarFrameOther, @NonNull ImageView ivAvatarMe,
      @NonNull ImageView ivAvatarOther, @NonNull ImageView ivBgIcon,
      @NonNull ImageView ivClickFinger, @NonNull ImageView ivFists, @NonNull ImageView ivIcon,
      @NonNull ImageView ivMatchVs, @NonNull ImageView ivProgressCursor, @NonNull ImageView ivQuit,
      @NonNull ConstraintLayout layoutMe, @NonNull ConstraintLayout layoutOther,
      @NonNull ProgressBar loadingPb, @NonNull LottieAnimationView ltAvatarSearching,
      @NonNull CardView progressLayout, @NonNull TextView tvConsume,
      @NonNull TextView tvMatchProgress, @NonNull TextView tvMatchState,
      @NonNull TextView tvMeName, @NonNull TextView tvOtherName, @NonNull TextView tvTitle,
      @NonNull ClickGuideOverlayView viewClickGuideOverlay) {
    this.rootView = rootView;
    this.btnMatchAgain = btnMatchAgain;
    this.cardView = cardView;
    this.ivAvatarFrameMe = ivAvatarFrameMe;
    this.ivAvatarFrameOther = ivAvatarFrameOther;
    this.ivAvatarMe = ivAvatarMe;
    this.ivAvatarOther = ivAvatarOther;
    this.ivBgIcon = ivBgIcon;
    this.ivClickFinger = ivClickFinger;
    this.ivFists = ivFists;
    this.ivIcon = ivIcon;
    this.ivMatchVs = ivMatchVs;
    this.ivProgressCursor = ivProgressCursor;
    this.ivQuit = ivQuit;
    this.layoutMe = layoutMe;
    this.layoutOther = layoutOther;
    this.loadingPb = loadingPb;
    this.ltAvatarSearching = ltAvatarSearching;
    this.progressLayout = progressLayout;
    this.tvConsume = tvConsume;
    this.tvMatchProgress = tvMatchProgress;
    this.tvMatchState = tvMatchState;
    this.tvMeName = tvMeName;
    this.tvOtherName = tvOtherName;
    this.tvTitle = tvTitle;
    this.viewClickGuideOverlay = viewClickGuideOverlay;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, so callers get the root without a
   * cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attaching, so the root's layout_ attributes are not turned into layout
   * params and the caller must add the returned root to a hierarchy itself.
   */
  @NonNull
  public static LayoutMatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the inflated root rather than the
    // parent, which is what bind needs. The parent only supplies layout params, and attaching is
    // done by addView. When attachToParent is true, parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.j1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMatchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before each lookup, so a break leaves it naming the view that failed. For example,
    // if R.id.c0 is found but R.id.m0 is not, the block exits at cardView with id equal to
    // R.id.m0, the message names that resource and no later id is checked.
    missingId: {
      id = R.id.c0;
      // The generic result is cast to the declared type on assignment, so a view of another class
      // under this id throws ClassCastException instead of taking the missing-id path.
      TextView btnMatchAgain = ViewBindings.findChildViewById(rootView, id);
      if (btnMatchAgain == null) {
        break missingId;
      }

      id = R.id.m0;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.N1;
      ImageView ivAvatarFrameMe = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatarFrameMe == null) {
        break missingId;
      }

      id = R.id.O1;
      ImageView ivAvatarFrameOther = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatarFrameOther == null) {
        break missingId;
      }

      id = R.id.P1;
      ImageView ivAvatarMe = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatarMe == null) {
        break missingId;
      }

      id = R.id.Q1;
      ImageView ivAvatarOther = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatarOther == null) {
        break missingId;
      }

      id = R.id.X1;
      ImageView ivBgIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBgIcon == null) {
        break missingId;
      }

      id = R.id.e2;
      ImageView ivClickFinger = ViewBindings.findChildViewById(rootView, id);
      if (ivClickFinger == null) {
        break missingId;
      }

      id = R.id.r2;
      ImageView ivFists = ViewBindings.findChildViewById(rootView, id);
      if (ivFists == null) {
        break missingId;
      }

      id = R.id.F2;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.O2;
      ImageView ivMatchVs = ViewBindings.findChildViewById(rootView, id);
      if (ivMatchVs == null) {
        break missingId;
      }

      id = R.id.b3;
      ImageView ivProgressCursor = ViewBindings.findChildViewById(rootView, id);
      if (ivProgressCursor == null) {
        break missingId;
      }

      // R.id.c3 is also the ivQuit id in LayoutMultiResultBinding. The ids do not clash because
      // each lookup is confined to the tree under its own rootView.
      id = R.id.c3;
      ImageView ivQuit = ViewBindings.findChildViewById(rootView, id);
      if (ivQuit == null) {
        break missingId;
      }

      id = R.id.a4;
      ConstraintLayout layoutMe = ViewBindings.findChildViewById(rootView, id);
      if (layoutMe == null) {
        break missingId;
      }

      id = R.id.c4;
      ConstraintLayout layoutOther = ViewBindings.findChildViewById(rootView, id);
      if (layoutOther == null) {
        break missingId;
      }

      id = R.id.s4;
      ProgressBar loadingPb = ViewBindings.findChildViewById(rootView, id);
      if (loadingPb == null) {
        break missingId;
      }

      id = R.id.w4;
      LottieAnimationView ltAvatarSearching = ViewBindings.findChildViewById(rootView, id);
      if (ltAvatarSearching == null) {
        break missingId;
      }

      id = R.id.I4;
      CardView progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.o6;
      TextView tvConsume = ViewBindings.findChildViewById(rootView, id);
      if (tvConsume == null) {
        break missingId;
      }

      id = R.id.V6;
      TextView tvMatchProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvMatchProgress == null) {
        break missingId;
      }

      id = R.id.W6;
      TextView tvMatchState = ViewBindings.findChildViewById(rootView, id);
      if (tvMatchState == null) {
        break missingId;
      }

      id = R.id.X6;
      TextView tvMeName = ViewBindings.findChildViewById(rootView, id);
      if (tvMeName == null) {
        break missingId;
      }

      id = R.id.f7;
      TextView tvOtherName = ViewBindings.findChildViewById(rootView, id);
      if (tvOtherName == null) {
        break missingId;
      }

      id = R.id.a8;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.p8;
      // The last and only app-specific view type; like every earlier step, a view of the wrong
      // class here throws ClassCastException rather than reaching the message below.
      ClickGuideOverlayView viewClickGuideOverlay = ViewBindings.findChildViewById(rootView, id);
      if (viewClickGuideOverlay == null) {
        break missingId;
      }

      // Reached only when all 25 lookups returned non-null. The root cast still throws
      // ClassCastException if the passed view is not a ConstraintLayout, even though every child
      // was found.
      return new LayoutMatchBinding((ConstraintLayout) rootView, btnMatchAgain, cardView,
          ivAvatarFrameMe, ivAvatarFrameOther, ivAvatarMe, ivAvatarOther, ivBgIcon, ivClickFinger,
          ivFists, ivIcon, ivMatchVs, ivProgressCursor, ivQuit, layoutMe, layoutOther, loadingPb,
          ltAvatarSearching, progressLayout, tvConsume, tvMatchProgress, tvMatchState, tvMeName,
          tvOtherName, tvTitle, viewClickGuideOverlay);
    }
    // getResourceName turns the numeric id into its package:type/entry name for a readable
    // message. The failure is thrown as NullPointerException, so callers never receive a null or
    // partial binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
