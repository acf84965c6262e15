/*
 * Holds typed references to the child views of layout R.layout.F, fetched once so a fragment can
 * use them directly. Either inflate overload inflates that layout without letting the inflater
 * attach it, optionally adds the root to the given parent, and then passes the root to bind. bind
 * looks up each id in the same order as the fields and returns a new holder when all of them are
 * found. Otherwise it throws a NullPointerException naming the first absent id. The holder keeps
 * no other state, and getRoot returns the root ConstraintLayout.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.xiaomi.glgm.R;

/**
 * Views of layout R.layout.F: two cards with Lottie icons, a RecyclerView, an ad container, a
 * loading frame and a ViewStub. All nineteen fields are non-null after bind.
 */
public final class FragmentAcceleratorBinding implements ViewBinding {
  /**
   * Kept private; getRoot is its only accessor and returns the same view that bind received.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView acceleratorHeader;

  @NonNull
  public final TextView acceleratorSectionOne;

  @NonNull
  public final TextView acceleratorSectionTwo;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final ImageView ivAddWidget;

  @NonNull
  public final FrameLayout loadingView;

  /**
   * Bound as the ViewStub itself. No field here covers the views it may later inflate, so those
   * need their own lookup.
   */
  @NonNull
  public final ViewStub offlineLayout;

  @NonNull
  public final TextView tvAcceleratorNodata;

  /**
   * Typed only as View, so the lookup accepts whatever element sits under R.id.C5 and callers get
   * plain View methods; the same holds for tvCleanMemoryAnimation.
   */
  @NonNull
  public final View tvCleanGarbageAnimation;

  @NonNull
  public final ConstraintLayout tvCleanGarbageCard;

  /**
   * Typed as LottieAnimationView. A view of another class under R.id.E5 would fail with
   * ClassCastException at the assignment in bind, not with the missing-view message.
   */
  @NonNull
  public final LottieAnimationView tvCleanGarbageIcon;

  @NonNull
  public final TextView tvCleanGarbageTitle;

  @NonNull
  public final TextView tvCleanGarbageTitleSec;

  @NonNull
  public final View tvCleanMemoryAnimation;

  @NonNull
  public final ConstraintLayout tvCleanMemoryCard;

  @NonNull
  public final TextView tvCleanMemoryDetail;

  @NonNull
  public final LottieAnimationView tvCleanMemoryIcon;

  @NonNull
  public final TextView tvCleanMemoryTitle;

  @NonNull
  public final RecyclerView tvGameTurboRecycler;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded; it stores the
   * references without further checks.
   */
  private FragmentAcceleratorBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView acceleratorHeader, @NonNull TextView acceleratorSectionOne,
      @NonNull TextView acceleratorSectionTwo, @NonNull FrameLayout adContainer,
      @NonNull ImageView ivAddWidget, @NonNull FrameLayout loadingView,
      @NonNull ViewStub offlineLayout, @NonNull TextView tvAcceleratorNodata,
      @NonNull View tvCleanGarbageAnimation, @NonNull ConstraintLayout tvCleanGarbageCard,
      @NonNull LottieAnimationView tvCleanGarbageIcon, @NonNull TextView tvCleanGarbageTitle,
      @NonNull TextView tvCleanGarbageTitleSec, @NonNull View tvCleanMemoryAnimation,
      @NonNull ConstraintLayout tvCleanMemoryCard, @NonNull TextView tvCleanMemoryDetail,
      @NonNull LottieAnimationView tvCleanMemoryIcon, @NonNull TextView tvCleanMemoryTitle,
      @NonNull RecyclerView tvGameTurboRecycler) {
    this.rootView = rootView;
    this.acceleratorHeader = acceleratorHeader;
    this.acceleratorSectionOne = acceleratorSectionOne;
    this.acceleratorSectionTwo = acceleratorSectionTwo;
    this.adContainer = adContainer;
    this.ivAddWidget = ivAddWidget;
    this.loadingView = loadingView;
    this.offlineLayout = offlineLayout;
    this.tvAcceleratorNodata = tvAcceleratorNodata;
    this.tvCleanGarbageAnimation = tvCleanGarbageAnimation;
    this.tvCleanGarbageCard = tvCleanGarbageCard;
    this.tvCleanGarbageIcon = tvCleanGarbageIcon;
    this.tvCleanGarbageTitle = tvCleanGarbageTitle;
    this.tvCleanGarbageTitleSec = tvCleanGarbageTitleSec;
    this.tvCleanMemoryAnimation = tvCleanMemoryAnimation;
    this.tvCleanMemoryCard = tvCleanMemoryCard;
    this.tvCleanMemoryDetail = tvCleanMemoryDetail;
    this.tvCleanMemoryIcon = tvCleanMemoryIcon;
    this.tvCleanMemoryTitle = tvCleanMemoryTitle;
    this.tvGameTurboRecycler = tvGameTurboRecycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAcceleratorBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflater has no parent from which to build layout params for
    // the root, and the root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAcceleratorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params, and attaching is left to the next step. A true
    // attachToParent with a null parent therefore throws at addView.
    View root = inflater.inflate(R.layout.F, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs even after the root has been attached, so a missing view throws while the root is
    // already in parent.
    return bind(root);
  }

  @NonNull
  public static FragmentAcceleratorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step writes its id into id before the check, so after a break the variable holds
    // exactly the failing id. With R.id.a found but R.id.b absent, control jumps past the return,
    // and the message carries the resource name of R.id.b.
    missingId: {
      id = R.id.a;
      TextView acceleratorHeader = ViewBindings.findChildViewById(rootView, id);
      if (acceleratorHeader == null) {
        break missingId;
      }

      id = R.id.b;
      TextView acceleratorSectionOne = ViewBindings.findChildViewById(rootView, id);
      if (acceleratorSectionOne == null) {
        break missingId;
      }

      id = R.id.c;
      TextView acceleratorSectionTwo = ViewBindings.findChildViewById(rootView, id);
      if (acceleratorSectionTwo == null) {
        break missingId;
      }

      id = R.id.u;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.w1;
      ImageView ivAddWidget = ViewBindings.findChildViewById(rootView, id);
      if (ivAddWidget == null) {
        break missingId;
      }

      id = R.id.W3;
      FrameLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.h4;
      ViewStub offlineLayout = ViewBindings.findChildViewById(rootView, id);
      if (offlineLayout == null) {
        break missingId;
      }

      id = R.id.p5;
      TextView tvAcceleratorNodata = ViewBindings.findChildViewById(rootView, id);
      if (tvAcceleratorNodata == null) {
        break missingId;
      }

      id = R.id.C5;
      View tvCleanGarbageAnimation = ViewBindings.findChildViewById(rootView, id);
      if (tvCleanGarbageAnimation == null) {
        break missingId;
      }

      id = R.id.D5;
      ConstraintLayout tvCleanGarbageCard = ViewBindings.findChildViewById(rootView, id);
      if (tvCleanGarbageCard == null) {
        break missingId;
      }

      id = R.id.E5;
      LottieAnimationView tvCleanGarbageIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvCleanGarbageIcon == null) {
        break missingId;
      }

      id = R.id.F5;
      TextView tvCleanGarbageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCleanGarbageTitle == null) {
        break missingId;
      }

      id = R.id.G5;
      TextView tvCleanGarbageTitleSec = ViewBindings.findChildViewById(rootView, id);
      if (tvCleanGarbageTitleSec == null) {
        break missingId;
      }

      id = R.id.H5;
      View tvCleanMemoryAnimation = ViewBindings.findChildViewById(rootView, id);
      if (tvCleanMemoryAnimation == null) {
        break missingId;
      }

      id = R.id.I5;
      ConstraintLayout tvCleanMemoryCard = ViewBindings.findChildViewById(rootView, id);
      if (tvCleanMemoryCard == null) {
        break missingId;
      }

      id = R.id.J5;
      TextView tvCleanMemoryDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvCleanMemoryDetail == null) {
        break missingId;
      }

      id = R.id.K5;
      LottieAnimationView tvCleanMemoryIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvCleanMemoryIcon == null) {
        break missingId;
      }

      id = R.id.L5;
      TextView tvCleanMemoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCleanMemoryTitle == null) {
        break missingId;
      }

      id = R.id.h6;
      RecyclerView tvGameTurboRecycler = ViewBindings.findChildViewById(rootView, id);
      if (tvGameTurboRecycler == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; another root type throws
      // ClassCastException here after all the lookups have passed.
      return new FragmentAcceleratorBinding((ConstraintLayout) rootView, acceleratorHeader,
          acceleratorSectionOne, acceleratorSectionTwo, adContainer, ivAddWidget, loadingView,
          offlineLayout, tvAcceleratorNodata, tvCleanGarbageAnimation, tvCleanGarbageCard,
          tvCleanGarbageIcon, tvCleanGarbageTitle, tvCleanGarbageTitleSec, tvCleanMemoryAnimation,
          tvCleanMemoryCard, tvCleanMemoryDetail, tvCleanMemoryIcon, tvCleanMemoryTitle,
          tvGameTurboRecycler);
    }
    // getResourceName turns the numeric id into its full resource name for the message, and the
    // exception type matches the one DialogSignInSuccessBinding throws for the same case.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
