/*
 * Holds typed references to the category screen's views. inflate loads R.layout.fragment_category
 * without attaching it, adds it to the parent only on request, then hands the root to bind. bind
 * looks up the error FrameLayout and two RecyclerViews by id. bind is the only caller of the
 * private constructor, so every field of a returned binding is non-null, and a missing view ends
 * bind with a NullPointerException naming that id.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class FragmentCategoryBinding implements ViewBinding {
  /**
   * The layout's top view, reachable only through getRoot; it is the same object that was passed
   * to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout errorView;

  @NonNull
  public final RecyclerView rvCategory;

  @NonNull
  public final RecyclerView rvLabel;

  private FragmentCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout errorView, @NonNull RecyclerView rvCategory,
      @NonNull RecyclerView rvLabel) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.rvCategory = rvCategory;
    this.rvLabel = rvLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the inflater use parent's layout params while still
    // returning the layout's own root, which bind needs, rather than parent; attaching, when
    // asked, happens afterwards.
    View root = inflater.inflate(R.layout.fragment_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCategoryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Each lookup sets id before it runs, so a failed lookup breaks out with id holding that
    // view's id. For example, a missing rvCategory leaves id at R.id.B4 for the error message.
    missingId: {
      id = R.id.y0;
      FrameLayout errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.B4;
      RecyclerView rvCategory = ViewBindings.findChildViewById(rootView, id);
      if (rvCategory == null) {
        break missingId;
      }

      id = R.id.I4;
      RecyclerView rvLabel = ViewBindings.findChildViewById(rootView, id);
      if (rvLabel == null) {
        break missingId;
      }

      // The cast expects the layout root to be a ConstraintLayout; any other root type fails here
      // with a ClassCastException.
      return new FragmentCategoryBinding((ConstraintLayout) rootView, errorView, rvCategory,
          rvLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
