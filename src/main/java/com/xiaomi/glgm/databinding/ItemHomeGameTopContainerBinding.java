/*
 * Binds layout R.layout.z0, a ConstraintLayout root with three slot views under R.id.h5, R.id.k5
 * and R.id.n5, each bound as an ItemHomeGameTopBinding. bind checks the slots in order and hands
 * each one to the top binding's bind, so one call validates the root and all seven views inside
 * every slot. homeTopGameRoot is the root view itself.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class ItemHomeGameTopContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout homeTopGameRoot;

  @NonNull
  public final ItemHomeGameTopBinding top1Root;

  @NonNull
  public final ItemHomeGameTopBinding top2Root;

  @NonNull
  public final ItemHomeGameTopBinding top3Root;

  private ItemHomeGameTopContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout homeTopGameRoot, @NonNull ItemHomeGameTopBinding top1Root,
      @NonNull ItemHomeGameTopBinding top2Root, @NonNull ItemHomeGameTopBinding top3Root) {
    this.rootView = rootView;
    this.homeTopGameRoot = homeTopGameRoot;
    this.top1Root = top1Root;
    this.top2Root = top2Root;
    this.top3Root = top3Root;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeGameTopContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeGameTopContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.z0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeGameTopContainerBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out of the block with its id.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of another type throws ClassCastException
      // ahead of any id check.
      ConstraintLayout homeTopGameRoot = (ConstraintLayout) rootView;

      id = R.id.h5;
      // The slot is found from this root and its inner views from the slot, so inner ids that
      // appear once in each slot cannot match another slot's views.
      View top1Root = ViewBindings.findChildViewById(rootView, id);
      if (top1Root == null) {
        break missingId;
      }
      // A view absent inside the slot makes ItemHomeGameTopBinding.bind throw, and that exception
      // propagates, so its message names the inner id rather than R.id.h5.
      ItemHomeGameTopBinding binding_top1Root = ItemHomeGameTopBinding.bind(top1Root);

      id = R.id.k5;
      View top2Root = ViewBindings.findChildViewById(rootView, id);
      if (top2Root == null) {
        break missingId;
      }
      ItemHomeGameTopBinding binding_top2Root = ItemHomeGameTopBinding.bind(top2Root);

      id = R.id.n5;
      View top3Root = ViewBindings.findChildViewById(rootView, id);
      if (top3Root == null) {
        break missingId;
      }
      ItemHomeGameTopBinding binding_top3Root = ItemHomeGameTopBinding.bind(top3Root);

      return new ItemHomeGameTopContainerBinding((ConstraintLayout) rootView, homeTopGameRoot,
          binding_top1Root, binding_top2Root, binding_top3Root);
    }
    // Reached only through a break, with id set to the slot view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
