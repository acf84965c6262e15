/*
 * Wraps the layout R.layout.G in one object returned from the static inflate and bind methods; its
 * four looked-up views are an error ConstraintLayout, a RecyclerView and two TextViews. inflate
 * always goes through bind, which walks the ids in a fixed order and throws a NullPointerException
 * with the resource name of the first missing one. Otherwise bind builds the binding with all four
 * references non-null. The layout root must be a ConstraintLayout.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class FragmentFavouriteDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from R.id.y0, the same id that FragmentCategoryBinding uses, but here the view must be a
   * ConstraintLayout rather than a FrameLayout; a view of another type under that id fails with a
   * ClassCastException.
   */
  @NonNull
  public final ConstraintLayout errorView;

  @NonNull
  public final RecyclerView rvFav;

  @NonNull
  public final TextView tvNoResult;

  @NonNull
  public final TextView tvPlay;

  private FragmentFavouriteDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout errorView, @NonNull RecyclerView rvFav,
      @NonNull TextView tvNoResult, @NonNull TextView tvPlay) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.rvFav = rvFav;
    this.tvNoResult = tvNoResult;
    this.tvPlay = tvPlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavouriteDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavouriteDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is not attached during inflation, so bind gets the layout root and not parent.
    View root = inflater.inflate(R.layout.G, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavouriteDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // If tvNoResult is absent, for example, errorView and rvFav are found first, id is left at
    // R.id.E6, and the thrown message names that id.
    missingId: {
      id = R.id.y0;
      ConstraintLayout errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.E4;
      RecyclerView rvFav = ViewBindings.findChildViewById(rootView, id);
      if (rvFav == null) {
        break missingId;
      }

      id = R.id.E6;
      TextView tvNoResult = ViewBindings.findChildViewById(rootView, id);
      if (tvNoResult == null) {
        break missingId;
      }

      id = R.id.H6;
      TextView tvPlay = ViewBindings.findChildViewById(rootView, id);
      if (tvPlay == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the cast of rootView assumes a
      // ConstraintLayout root.
      return new FragmentFavouriteDetailBinding((ConstraintLayout) rootView, errorView, rvFav,
          tvNoResult, tvPlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
