/*
 * Binds a layout inflated from R$layout.C1, which holds an empty-state container and a loading
 * group with a Lottie animation view and a tip text. inflate builds the tree and forwards it to
 * bind, which needs four children by id. Unlike the other bindings in this package, no field
 * reuses the root, so empty is a separate child container.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.xiaomi.glgm.R$id;
import com.xiaomi.glgm.R$layout;

public final class ViewGameCenterEmptyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout empty;

  @NonNull
  public final LottieAnimationView iconLoading;

  /**
   * A ConstraintLayout Group references other views, so visibility set on it applies to all of
   * them; bind still requires the group itself to exist.
   */
  @NonNull
  public final Group loading;

  @NonNull
  public final TextView tipLoading;

  private ViewGameCenterEmptyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout empty, @NonNull LottieAnimationView iconLoading,
      @NonNull Group loading, @NonNull TextView tipLoading) {
    this.rootView = rootView;
    this.empty = empty;
    this.iconLoading = iconLoading;
    this.loading = loading;
    this.tipLoading = tipLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGameCenterEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGameCenterEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but not attached, so attachToParent alone decides whether addView
    // runs, and parent must be non-null when it is true.
    View root = inflater.inflate(R$layout.C1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGameCenterEmptyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R$id.L0;
      ConstraintLayout empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R$id.r1;
      LottieAnimationView iconLoading = ViewBindings.findChildViewById(rootView, id);
      if (iconLoading == null) {
        break missingId;
      }

      id = R$id.q4;
      Group loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R$id.F5;
      TextView tipLoading = ViewBindings.findChildViewById(rootView, id);
      if (tipLoading == null) {
        break missingId;
      }

      // The root is cast only here, after all four lookups. A root that is not a ConstraintLayout
      // therefore fails with ClassCastException only when every child is present.
      return new ViewGameCenterEmptyBinding((ConstraintLayout) rootView, empty, iconLoading,
          loading, tipLoading);
    }
    // If L0, r1 and q4 resolve but F5 does not, id holds R$id.F5, and getResourceName puts its
    // full name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
