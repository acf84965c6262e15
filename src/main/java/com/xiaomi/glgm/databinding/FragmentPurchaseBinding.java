/*
 * Wraps the fragment_purchase layout in one object that has a typed final field for each child
 * view. Either inflate overload inflates the layout and hands its root to bind. bind looks up
 * eight child ids in a fixed order and builds the binding only when every one is found. The first
 * id that cannot be found ends the lookup and is named in a NullPointerException, so callers get
 * either a fully filled binding or an exception, never a partial one.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class FragmentPurchaseBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which gives callers the root as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView chargeTitle;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ConstraintLayout llLoadingBg;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvGoods;

  @NonNull
  public final TextView tvCharge;

  @NonNull
  public final TextView tvProgress;

  private FragmentPurchaseBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView chargeTitle, @NonNull ConstraintLayout contentLayout,
      @NonNull ImageView ivClose, @NonNull ConstraintLayout llLoadingBg,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvGoods, @NonNull TextView tvCharge,
      @NonNull TextView tvProgress) {
    this.rootView = rootView;
    this.chargeTitle = chargeTitle;
    this.contentLayout = contentLayout;
    this.ivClose = ivClose;
    this.llLoadingBg = llLoadingBg;
    this.progressBar = progressBar;
    this.rvGoods = rvGoods;
    this.tvCharge = tvCharge;
    this.tvProgress = tvProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view that was passed to bind, which is the freshly inflated layout when the
    // binding came from inflate.
    return rootView;
  }

  @NonNull
  public static FragmentPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is built without layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater size the root's layout params for
    // parent while leaving the add to the check below. When attachToParent is true, parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPurchaseBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A break from any check skips the return and falls through to the throw, with id still
    // holding the id whose lookup failed. For example, if iv_close is absent, charge_title and
    // content_layout are found, the third check breaks, and the message ends with a resource name
    // such as "…:id/iv_close".
    missingId: {
      id = R.id.charge_title;
      TextView chargeTitle = ViewBindings.findChildViewById(rootView, id);
      if (chargeTitle == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_loading_bg;
      ConstraintLayout llLoadingBg = ViewBindings.findChildViewById(rootView, id);
      if (llLoadingBg == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rv_goods;
      RecyclerView rvGoods = ViewBindings.findChildViewById(rootView, id);
      if (rvGoods == null) {
        break missingId;
      }

      id = R.id.tv_charge;
      TextView tvCharge = ViewBindings.findChildViewById(rootView, id);
      if (tvCharge == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException even when all eight children are present.
      return new FragmentPurchaseBinding((ConstraintLayout) rootView, chargeTitle, contentLayout,
          ivClose, llLoadingBg, progressBar, rvGoods, tvCharge, tvProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
