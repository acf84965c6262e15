/*
 * Holds typed references to the views of one inflated layout so callers avoid repeated id lookups.
 * inflate builds the view tree and hands its root straight to bind, and bind can also wrap a tree
 * that already exists. bind finds seven required children in a fixed order and wraps one of them
 * in a nested binding. It constructs the holder only when every lookup succeeds; otherwise it
 * throws, naming the first id that was not found.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.fenririx.play.instant.InstantGameLoadingView;
import com.fenririx.play.pin.PinFloatView;
import com.xiaomi.glgm.R;

public final class FragmentMainBinding implements ViewBinding {
  /**
   * Top of the bound tree; the public rootLayout field refers to this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewContinuePlayBarBinding continuePlayBar;

  @NonNull
  public final View continuePlayOutside;

  @NonNull
  public final ConstraintLayout dragContainer;

  @NonNull
  public final PinFloatView ivFloat;

  @NonNull
  public final InstantGameLoadingView loadingLayout;

  @NonNull
  public final FrameLayout navigationLayout;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewContinuePlayBarBinding continuePlayBar, @NonNull View continuePlayOutside,
      @NonNull ConstraintLayout dragContainer, @NonNull PinFloatView ivFloat,
      @NonNull InstantGameLoadingView loadingLayout, @NonNull FrameLayout navigationLayout,
      @NonNull ConstraintLayout rootLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.continuePlayBar = continuePlayBar;
    this.continuePlayOutside = continuePlayOutside;
    this.dragContainer = dragContainer;
    this.ivFloat = ivFloat;
    this.loadingLayout = loadingLayout;
    this.navigationLayout = navigationLayout;
    this.rootLayout = rootLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout parameters from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so the returned View is the layout's own root and not
    // the parent; the parent is still passed so the root gets layout parameters from it. If
    // attachToParent is true, parent must be non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.P, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.u0;
      // findChildViewById returns null when no descendant has the id. The result is cast to its
      // declared type, so a view of another class throws ClassCastException at the assignment
      // instead of reaching the null check.
      View continuePlayBar = ViewBindings.findChildViewById(rootView, id);
      if (continuePlayBar == null) {
        break missingId;
      }
      // The nested binding is built before the later lookups run, so any failure inside it stops
      // bind before the later ids are checked.
      ViewContinuePlayBarBinding binding_continuePlayBar = ViewContinuePlayBarBinding.bind(continuePlayBar);

      id = R.id.w0;
      View continuePlayOutside = ViewBindings.findChildViewById(rootView, id);
      if (continuePlayOutside == null) {
        break missingId;
      }

      id = R.id.I0;
      ConstraintLayout dragContainer = ViewBindings.findChildViewById(rootView, id);
      if (dragContainer == null) {
        break missingId;
      }

      id = R.id.s2;
      PinFloatView ivFloat = ViewBindings.findChildViewById(rootView, id);
      if (ivFloat == null) {
        break missingId;
      }

      id = R.id.r4;
      InstantGameLoadingView loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.D4;
      FrameLayout navigationLayout = ViewBindings.findChildViewById(rootView, id);
      if (navigationLayout == null) {
        break missingId;
      }

      // The root itself serves as rootLayout and needs no lookup; if the root is not a
      // ConstraintLayout, this cast throws ClassCastException before viewPager is searched.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.o8;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentMainBinding((ConstraintLayout) rootView, binding_continuePlayBar,
          continuePlayOutside, dragContainer, ivFloat, loadingLayout, navigationLayout, rootLayout,
          viewPager);
    }
    // id still holds the id whose lookup returned null. For example, if navigationLayout is
    // absent, the message names its id and viewPager is never searched. getResourceName gives the
    // name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
