/*
 * Wraps R.layout.fragment_home, whose root is a SwipeRefreshLayout holding one RecyclerView.
 * inflate always ends in bind. bind requires the RecyclerView under R.id.x4 and throws a
 * NullPointerException naming that id when it is absent. On success the root is exposed both by
 * getRoot and as swipeLayout.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView rv;

  /**
   * The same instance as rootView, so refresh state set through either reference is shared.
   */
  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  private FragmentHomeBinding(@NonNull SwipeRefreshLayout rootView, @NonNull RecyclerView rv,
      @NonNull SwipeRefreshLayout swipeLayout) {
    this.rootView = rootView;
    this.rv = rv;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so bind gets the SwipeRefreshLayout itself rather than parent.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Only one lookup can fail here, so id is always R.id.x4 when the block is left.
    missingId: {
      id = R.id.x4;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // Taken by cast rather than lookup because findChildViewById does not match the root; a root
      // of another type throws a ClassCastException.
      SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) rootView;

      return new FragmentHomeBinding((SwipeRefreshLayout) rootView, rv, swipeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
