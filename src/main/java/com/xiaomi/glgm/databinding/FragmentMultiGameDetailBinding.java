/*
 * Binds one inflated layout to typed final fields so its views can be reached without repeated
 * lookups. inflate builds the tree and passes its root to bind, and bind can also wrap a tree that
 * already exists. bind resolves seven required children in a fixed order and turns three of them
 * into nested bindings. It builds the holder only if every lookup succeeds; otherwise it throws a
 * NullPointerException naming the first id that was missing.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenririx.play.game.DragFloatOptView;
import com.fenririx.play.game.FloatConstraintLayout;
import com.xiaomi.glgm.R;

public final class FragmentMultiGameDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DragFloatOptView dragOptLayout;

  @NonNull
  public final FloatConstraintLayout dragOptLayoutContainer;

  @NonNull
  public final LayoutGameOptTipBinding gameOptTipLayout;

  /**
   * A ConstraintLayout Group draws nothing itself; changing its visibility applies to every view
   * it references.
   */
  @NonNull
  public final Group groupWeb;

  @NonNull
  public final LayoutMatchBinding matchLayout;

  @NonNull
  public final LayoutMultiResultBinding resultLayout;

  /**
   * Same object as the private rootView, exposed under its own name.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final FrameLayout webViewContainer;

  private FragmentMultiGameDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull DragFloatOptView dragOptLayout,
      @NonNull FloatConstraintLayout dragOptLayoutContainer,
      @NonNull LayoutGameOptTipBinding gameOptTipLayout, @NonNull Group groupWeb,
      @NonNull LayoutMatchBinding matchLayout, @NonNull LayoutMultiResultBinding resultLayout,
      @NonNull ConstraintLayout rootLayout, @NonNull FrameLayout webViewContainer) {
    this.rootView = rootView;
    this.dragOptLayout = dragOptLayout;
    this.dragOptLayoutContainer = dragOptLayoutContainer;
    this.gameOptTipLayout = gameOptTipLayout;
    this.groupWeb = groupWeb;
    this.matchLayout = matchLayout;
    this.resultLayout = resultLayout;
    this.rootLayout = rootLayout;
    this.webViewContainer = webViewContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMultiGameDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent with no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMultiGameDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater, so root is always the layout's own top view.
    // Attaching happens afterwards and requires a non-null parent.
    View root = inflater.inflate(R.layout.Q, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMultiGameDetailBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.J0;
      DragFloatOptView dragOptLayout = ViewBindings.findChildViewById(rootView, id);
      if (dragOptLayout == null) {
        break missingId;
      }

      id = R.id.K0;
      FloatConstraintLayout dragOptLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (dragOptLayoutContainer == null) {
        break missingId;
      }

      id = R.id.b1;
      // Looked up as a plain View because only the binding built from it is stored, not the view
      // itself.
      View gameOptTipLayout = ViewBindings.findChildViewById(rootView, id);
      if (gameOptTipLayout == null) {
        break missingId;
      }
      LayoutGameOptTipBinding binding_gameOptTipLayout = LayoutGameOptTipBinding.bind(gameOptTipLayout);

      id = R.id.d1;
      Group groupWeb = ViewBindings.findChildViewById(rootView, id);
      if (groupWeb == null) {
        break missingId;
      }

      id = R.id.y4;
      View matchLayout = ViewBindings.findChildViewById(rootView, id);
      if (matchLayout == null) {
        break missingId;
      }
      // Each nested binding is created as soon as its view is found, so a failure inside it ends
      // bind before the later ids are checked.
      LayoutMatchBinding binding_matchLayout = LayoutMatchBinding.bind(matchLayout);

      id = R.id.K4;
      View resultLayout = ViewBindings.findChildViewById(rootView, id);
      if (resultLayout == null) {
        break missingId;
      }
      LayoutMultiResultBinding binding_resultLayout = LayoutMultiResultBinding.bind(resultLayout);

      // The root is used directly as rootLayout; a root that is not a ConstraintLayout fails this
      // cast before webViewContainer is looked up.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.w8;
      FrameLayout webViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (webViewContainer == null) {
        break missingId;
      }

      return new FragmentMultiGameDetailBinding((ConstraintLayout) rootView, dragOptLayout,
          dragOptLayoutContainer, binding_gameOptTipLayout, groupWeb, binding_matchLayout,
          binding_resultLayout, rootLayout, webViewContainer);
    }
    // id holds the last value assigned, which is the id whose lookup returned null. For example,
    // if groupWeb is absent, the message names it and matchLayout, resultLayout and
    // webViewContainer are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
