/*
 * Gives typed access to the ConstraintLayout root of the layout_cloud_opt layout and to sixteen
 * required views beneath it. The one-argument inflate forwards to the three-argument one, which
 * hands the new root to bind; bind is also the entry point when the view tree already exists. bind
 * looks up the children one after another and returns an instance only if every one was found.
 * Otherwise it throws for the first missing id, so callers never receive a partly filled binding.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class LayoutCloudOptBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bind only checks that this RecyclerView exists; no adapter or layout manager is set anywhere
   * in this class.
   */
  @NonNull
  public final RecyclerView clarityLayout;

  @NonNull
  public final LinearLayout clarityRoot;

  @NonNull
  public final ImageView ivExit;

  @NonNull
  public final ImageView ivExitBg;

  /**
   * remainingLayout and statusLayout are found by id under the root, whereas the root itself is
   * obtained by casting rootView.
   */
  @NonNull
  public final ConstraintLayout remainingLayout;

  @NonNull
  public final ConstraintLayout statusLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvBuy;

  @NonNull
  public final TextView tvClarity;

  @NonNull
  public final TextView tvExit;

  @NonNull
  public final TextView tvFeedback;

  @NonNull
  public final TextView tvLatency;

  @NonNull
  public final TextView tvLoss;

  @NonNull
  public final TextView tvRemain;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTime;

  private LayoutCloudOptBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView clarityLayout, @NonNull LinearLayout clarityRoot,
      @NonNull ImageView ivExit, @NonNull ImageView ivExitBg,
      @NonNull ConstraintLayout remainingLayout, @NonNull ConstraintLayout statusLayout,
      @NonNull TextView title, @NonNull TextView tvBuy, @NonNull TextView tvClarity,
      @NonNull TextView tvExit, @NonNull TextView tvFeedback, @NonNull TextView tvLatency,
      @NonNull TextView tvLoss, @NonNull TextView tvRemain, @NonNull TextView tvStatus,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.clarityLayout = clarityLayout;
    this.clarityRoot = clarityRoot;
    this.ivExit = ivExit;
    this.ivExitBg = ivExitBg;
    this.remainingLayout = remainingLayout;
    this.statusLayout = statusLayout;
    this.title = title;
    this.tvBuy = tvBuy;
    this.tvClarity = tvClarity;
    this.tvExit = tvExit;
    this.tvFeedback = tvFeedback;
    this.tvLatency = tvLatency;
    this.tvLoss = tvLoss;
    this.tvRemain = tvRemain;
    this.tvStatus = tvStatus;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The returned view is the root of the bound tree; every child field was found beneath it, so
    // attaching this one view attaches them all.
    return rootView;
  }

  @NonNull
  public static LayoutCloudOptBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the root's own layout attributes are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCloudOptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, even when attachToParent is true; attaching is done by addView
    // below, which needs a non-null parent in that case.
    View root = inflater.inflate(R.layout.layout_cloud_opt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCloudOptBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id and report it.
    int id;
    missingId: {
      // Lookups run in field declaration order, so when several views are missing the earliest one
      // in this sequence is reported. For example, if both tv_buy and tv_time are absent, the
      // message names tv_buy.
      id = R.id.clarity_layout;
      RecyclerView clarityLayout = ViewBindings.findChildViewById(rootView, id);
      if (clarityLayout == null) {
        break missingId;
      }

      id = R.id.clarity_root;
      LinearLayout clarityRoot = ViewBindings.findChildViewById(rootView, id);
      if (clarityRoot == null) {
        break missingId;
      }

      id = R.id.iv_exit;
      ImageView ivExit = ViewBindings.findChildViewById(rootView, id);
      if (ivExit == null) {
        break missingId;
      }

      id = R.id.iv_exit_bg;
      ImageView ivExitBg = ViewBindings.findChildViewById(rootView, id);
      if (ivExitBg == null) {
        break missingId;
      }

      id = R.id.remaining_layout;
      ConstraintLayout remainingLayout = ViewBindings.findChildViewById(rootView, id);
      if (remainingLayout == null) {
        break missingId;
      }

      id = R.id.status_layout;
      ConstraintLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_buy;
      TextView tvBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvBuy == null) {
        break missingId;
      }

      id = R.id.tv_clarity;
      TextView tvClarity = ViewBindings.findChildViewById(rootView, id);
      if (tvClarity == null) {
        break missingId;
      }

      id = R.id.tv_exit;
      TextView tvExit = ViewBindings.findChildViewById(rootView, id);
      if (tvExit == null) {
        break missingId;
      }

      id = R.id.tv_feedback;
      TextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.tv_latency;
      TextView tvLatency = ViewBindings.findChildViewById(rootView, id);
      if (tvLatency == null) {
        break missingId;
      }

      id = R.id.tv_loss;
      TextView tvLoss = ViewBindings.findChildViewById(rootView, id);
      if (tvLoss == null) {
        break missingId;
      }

      id = R.id.tv_remain;
      TextView tvRemain = ViewBindings.findChildViewById(rootView, id);
      if (tvRemain == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The root is cast only here, after all sixteen lookups succeed. A root that is not a
      // ConstraintLayout therefore throws ClassCastException instead of the missing-view error.
      return new LayoutCloudOptBinding((ConstraintLayout) rootView, clarityLayout, clarityRoot,
          ivExit, ivExitBg, remainingLayout, statusLayout, title, tvBuy, tvClarity, tvExit,
          tvFeedback, tvLatency, tvLoss, tvRemain, tvStatus, tvTime);
    }
    // getResourceName turns the numeric id held in id into its package:type/entry name for the
    // message. The thrown type is NullPointerException even though no null reference was
    // dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
