/*
 * Binds a LinearLayout root inflated from R.layout.s1 to a RecyclerView and a title TextView.
 * Unlike the other bindings, it reads ids and layouts through the R class itself rather than
 * through R$id and R$layout. bind first casts the root, then resolves L4 and d5, and throws with
 * the name of whichever lookup fails first.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

/**
 * Typed view references for layout R.layout.s1. offlineLayout is the root view itself, not a
 * child.
 */
public final class LayoutOfflineGameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout offlineLayout;

  @NonNull
  public final RecyclerView rvOfflineGame;

  @NonNull
  public final TextView titleOfflineGame;

  private LayoutOfflineGameBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout offlineLayout, @NonNull RecyclerView rvOfflineGame,
      @NonNull TextView titleOfflineGame) {
    this.rootView = rootView;
    this.offlineLayout = offlineLayout;
    this.rvOfflineGame = rvOfflineGame;
    this.titleOfflineGame = titleOfflineGame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOfflineGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOfflineGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.s1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOfflineGameBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type fails with ClassCastException
      // even if both children exist.
      LinearLayout offlineLayout = (LinearLayout) rootView;

      id = R.id.L4;
      RecyclerView rvOfflineGame = ViewBindings.findChildViewById(rootView, id);
      if (rvOfflineGame == null) {
        break missingId;
      }

      // Reached only after L4 resolved; if d5 is missing, id is left as d5 and the exception below
      // names it.
      id = R.id.d5;
      TextView titleOfflineGame = ViewBindings.findChildViewById(rootView, id);
      if (titleOfflineGame == null) {
        break missingId;
      }

      return new LayoutOfflineGameBinding((LinearLayout) rootView, offlineLayout, rvOfflineGame,
          titleOfflineGame);
    }
    // id always holds the last id tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
