/*
 * Binds R.layout.I, a ConstraintLayout holding a FrameLayout container, a loading icon, a
 * DragFloatOptView inside a FloatConstraintLayout, and two included layouts. bind looks up each
 * view by id in order. The two included layouts are found as plain views and then passed to
 * LayoutGameOptTipBinding.bind and LayoutGameLoadingBinding.bind, which wrap them in their own
 * bindings. The layout root is exposed both through getRoot and as rootLayout. A missing view at
 * this level ends in a NullPointerException naming its id.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenririx.play.game.DragFloatOptView;
import com.fenririx.play.game.FloatConstraintLayout;
import com.xiaomi.glgm.R;

public final class FragmentGameDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DragFloatOptView dragOptLayout;

  @NonNull
  public final FloatConstraintLayout dragOptLayoutContainer;

  /**
   * A nested binding for an included layout rather than a view; its views are reached through that
   * binding's own fields.
   */
  @NonNull
  public final LayoutGameOptTipBinding gameOptTipLayout;

  @NonNull
  public final ImageView iconLoading;

  @NonNull
  public final LayoutGameLoadingBinding loadingLayout;

  /**
   * The same object as rootView, held as a public field so callers can reach the root without
   * calling getRoot.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final FrameLayout webViewContainer;

  private FragmentGameDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull DragFloatOptView dragOptLayout,
      @NonNull FloatConstraintLayout dragOptLayoutContainer,
      @NonNull LayoutGameOptTipBinding gameOptTipLayout, @NonNull ImageView iconLoading,
      @NonNull LayoutGameLoadingBinding loadingLayout, @NonNull ConstraintLayout rootLayout,
      @NonNull FrameLayout webViewContainer) {
    this.rootView = rootView;
    this.dragOptLayout = dragOptLayout;
    this.dragOptLayoutContainer = dragOptLayoutContainer;
    this.gameOptTipLayout = gameOptTipLayout;
    this.iconLoading = iconLoading;
    this.loadingLayout = loadingLayout;
    this.rootLayout = rootLayout;
    this.webViewContainer = webViewContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGameDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGameDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.I, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGameDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.v0;
      DragFloatOptView dragOptLayout = ViewBindings.findChildViewById(rootView, id);
      if (dragOptLayout == null) {
        break missingId;
      }

      id = R.id.w0;
      FloatConstraintLayout dragOptLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (dragOptLayoutContainer == null) {
        break missingId;
      }

      id = R.id.L0;
      // Found as a plain View, because the nested bind call below decides how this subtree is
      // read.
      View gameOptTipLayout = ViewBindings.findChildViewById(rootView, id);
      if (gameOptTipLayout == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates directly rather than through the missingId
      // exit below.
      LayoutGameOptTipBinding binding_gameOptTipLayout = LayoutGameOptTipBinding.bind(gameOptTipLayout);

      id = R.id.c1;
      ImageView iconLoading = ViewBindings.findChildViewById(rootView, id);
      if (iconLoading == null) {
        break missingId;
      }

      id = R.id.S3;
      View loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }
      // The loading layout follows the same pattern: a plain lookup, then wrapping by its own
      // binding class.
      LayoutGameLoadingBinding binding_loadingLayout = LayoutGameLoadingBinding.bind(loadingLayout);

      // The root is cast rather than looked up, because findChildViewById searches only beneath
      // rootView and would never match the root's own id.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.X7;
      FrameLayout webViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (webViewContainer == null) {
        break missingId;
      }

      // rootView is passed twice in effect, once as the private root and once as rootLayout.
      return new FragmentGameDetailBinding((ConstraintLayout) rootView, dragOptLayout,
          dragOptLayoutContainer, binding_gameOptTipLayout, iconLoading, binding_loadingLayout,
          rootLayout, webViewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
