/*
 * Binds layout R.layout.x0, a ConstraintLayout whose three children under R.id.h5, R.id.k5 and
 * R.id.n5 are each bound as an ItemHomeGameRankBinding. bind resolves the slots in order and
 * passes each one to the rank binding's own bind, so one call checks the root plus all three rank
 * cards. homeGameRankRoot and the private root refer to the same view.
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

public final class ItemHomeGameRankContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout homeGameRankRoot;

  @NonNull
  public final ItemHomeGameRankBinding top1Root;

  @NonNull
  public final ItemHomeGameRankBinding top2Root;

  @NonNull
  public final ItemHomeGameRankBinding top3Root;

  private ItemHomeGameRankContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout homeGameRankRoot, @NonNull ItemHomeGameRankBinding top1Root,
      @NonNull ItemHomeGameRankBinding top2Root, @NonNull ItemHomeGameRankBinding top3Root) {
    this.rootView = rootView;
    this.homeGameRankRoot = homeGameRankRoot;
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
  public static ItemHomeGameRankContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeGameRankContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.x0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeGameRankContainerBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out of the block with its id.
    int id;
    missingId: {
      // The root itself is the homeGameRankRoot view; this cast runs before any lookup, so a root
      // that is not a ConstraintLayout fails with ClassCastException before any id is checked.
      ConstraintLayout homeGameRankRoot = (ConstraintLayout) rootView;

      id = R.id.h5;
      // The inner rank ids such as R.id.C7 repeat in every slot, which is why only the slot is
      // found from this root and the inner views are then looked up inside each slot view.
      View top1Root = ViewBindings.findChildViewById(rootView, id);
      if (top1Root == null) {
        break missingId;
      }
      // The nested bind throws its own NullPointerException for a missing inner view; nothing here
      // catches it, so that message names the inner id, not the slot id.
      ItemHomeGameRankBinding binding_top1Root = ItemHomeGameRankBinding.bind(top1Root);

      id = R.id.k5;
      View top2Root = ViewBindings.findChildViewById(rootView, id);
      if (top2Root == null) {
        break missingId;
      }
      ItemHomeGameRankBinding binding_top2Root = ItemHomeGameRankBinding.bind(top2Root);

      id = R.id.n5;
      View top3Root = ViewBindings.findChildViewById(rootView, id);
      if (top3Root == null) {
        break missingId;
      }
      ItemHomeGameRankBinding binding_top3Root = ItemHomeGameRankBinding.bind(top3Root);

      return new ItemHomeGameRankContainerBinding((ConstraintLayout) rootView, homeGameRankRoot,
          binding_top1Root, binding_top2Root, binding_top3Root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
