/*
 * Inflates one dialog layout and binds a root plus nine views, eight required and one optional,
 * into final fields. Inflation never attaches by itself; bind then checks the required ids in
 * order and throws a NullPointerException naming the first one absent, while the drag bar lookup
 * may return null.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

/**
 * The three RecyclerViews are bound as required fields, so callers can use rvCollection, rvHistory
 * and rvMore without null checks.
 */
public final class DialogGameMoreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Null when the layout has no view with id R.id.t0, so callers must check it before use.
   */
  @Nullable
  public final View dragBar;

  @NonNull
  public final LinearLayout layoutCollection;

  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final LinearLayout layoutHistory;

  @NonNull
  public final RecyclerView rvCollection;

  @NonNull
  public final RecyclerView rvHistory;

  @NonNull
  public final RecyclerView rvMore;

  @NonNull
  public final TextView tvFavNoResult;

  @NonNull
  public final TextView tvNoResult;

  /**
   * Accepts null only for dragBar; the other references arrive already checked by bind.
   */
  private DialogGameMoreBinding(@NonNull ConstraintLayout rootView, @Nullable View dragBar,
      @NonNull LinearLayout layoutCollection, @NonNull ConstraintLayout layoutContent,
      @NonNull LinearLayout layoutHistory, @NonNull RecyclerView rvCollection,
      @NonNull RecyclerView rvHistory, @NonNull RecyclerView rvMore,
      @NonNull TextView tvFavNoResult, @NonNull TextView tvNoResult) {
    this.rootView = rootView;
    this.dragBar = dragBar;
    this.layoutCollection = layoutCollection;
    this.layoutContent = layoutContent;
    this.layoutHistory = layoutHistory;
    this.rvCollection = rvCollection;
    this.rvHistory = rvHistory;
    this.rvMore = rvMore;
    this.tvFavNoResult = tvFavNoResult;
    this.tvNoResult = tvNoResult;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGameMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means nothing is attached; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGameMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the inflated root, not the parent, comes back; parent must
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.l, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGameMoreBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing required view; id then names it.
    int id;
    missingId: {
      // The drag bar is looked up first without touching id, because its result is never checked
      // and so can never be the id in the error message.
      View dragBar = ViewBindings.findChildViewById(rootView, R.id.t0);
      // From here on, every lookup records its id before searching, which lets the code after the
      // block name the failing view.
      id = R.id.z3;
      LinearLayout layoutCollection = ViewBindings.findChildViewById(rootView, id);
      if (layoutCollection == null) {
        break missingId;
      }

      id = R.id.A3;
      ConstraintLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.B3;
      LinearLayout layoutHistory = ViewBindings.findChildViewById(rootView, id);
      if (layoutHistory == null) {
        break missingId;
      }

      id = R.id.C4;
      RecyclerView rvCollection = ViewBindings.findChildViewById(rootView, id);
      if (rvCollection == null) {
        break missingId;
      }

      id = R.id.G4;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      id = R.id.K4;
      RecyclerView rvMore = ViewBindings.findChildViewById(rootView, id);
      if (rvMore == null) {
        break missingId;
      }

      // tvFavNoResult and tvNoResult are required text views; a layout missing either one aborts
      // binding.
      id = R.id.Y5;
      TextView tvFavNoResult = ViewBindings.findChildViewById(rootView, id);
      if (tvFavNoResult == null) {
        break missingId;
      }

      id = R.id.E6;
      TextView tvNoResult = ViewBindings.findChildViewById(rootView, id);
      if (tvNoResult == null) {
        break missingId;
      }

      // The root cast requires the layout root to be a ConstraintLayout; otherwise
      // ClassCastException is thrown here.
      return new DialogGameMoreBinding((ConstraintLayout) rootView, dragBar, layoutCollection,
          layoutContent, layoutHistory, rvCollection, rvHistory, rvMore, tvFavNoResult, tvNoResult);
    }
    // Reachable only through a break, so id names the required view that was not found, for
    // example R.id.z3 when layoutCollection is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
