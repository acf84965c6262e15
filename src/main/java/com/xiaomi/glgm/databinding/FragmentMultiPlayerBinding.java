/*
 * Gives typed access to the root and the fourteen required child views of one inflated layout.
 * inflate creates the tree and passes its root to bind, and bind can also be used on a tree that
 * already exists. bind searches for each id in a fixed order and passes all fourteen views to the
 * private constructor only when every one is present. The first id it cannot find ends the search
 * and is reported in a NullPointerException. None of the children is wrapped in a nested binding;
 * each is stored as the view itself.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class FragmentMultiPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Barrier is a constraint helper whose position follows the edge of the views it references;
   * it has no content of its own.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final TextView btnEnterMall;

  @NonNull
  public final TextView btnEnterTask;

  @NonNull
  public final ImageView btnFriendEnter;

  @NonNull
  public final ImageView ivBgHeader;

  @NonNull
  public final ConstraintLayout layoutMall;

  @NonNull
  public final ConstraintLayout layoutTask;

  @NonNull
  public final RecyclerView rvActive;

  /**
   * A ComposeView hosts Compose UI content inside this view tree; this binding only locates it.
   */
  @NonNull
  public final ComposeView signinCardCompose;

  @NonNull
  public final ImageView taskRedPoint;

  @NonNull
  public final TextView tvGemBalance;

  @NonNull
  public final TextView tvTitleMall;

  @NonNull
  public final TextView tvTitleMulti;

  @NonNull
  public final TextView tvTitleTask;

  /**
   * Only bind calls this, and only after all fourteen lookups have succeeded, so no argument is
   * null.
   */
  private FragmentMultiPlayerBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull TextView btnEnterMall, @NonNull TextView btnEnterTask,
      @NonNull ImageView btnFriendEnter, @NonNull ImageView ivBgHeader,
      @NonNull ConstraintLayout layoutMall, @NonNull ConstraintLayout layoutTask,
      @NonNull RecyclerView rvActive, @NonNull ComposeView signinCardCompose,
      @NonNull ImageView taskRedPoint, @NonNull TextView tvGemBalance, @NonNull TextView tvTitleMall,
      @NonNull TextView tvTitleMulti, @NonNull TextView tvTitleTask) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.btnEnterMall = btnEnterMall;
    this.btnEnterTask = btnEnterTask;
    this.btnFriendEnter = btnFriendEnter;
    this.ivBgHeader = ivBgHeader;
    this.layoutMall = layoutMall;
    this.layoutTask = layoutTask;
    this.rvActive = rvActive;
    this.signinCardCompose = signinCardCompose;
    this.taskRedPoint = taskRedPoint;
    this.tvGemBalance = tvGemBalance;
    this.tvTitleMall = tvTitleMall;
    this.tvTitleMulti = tvTitleMulti;
    this.tvTitleTask = tvTitleTask;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMultiPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent with no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMultiPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is the layout's top view; adding it to the parent
    // happens afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.R, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMultiPlayerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.E;
      // A view at this id whose class does not match the declared type throws ClassCastException
      // at the assignment instead of taking the null branch; the same holds for every lookup
      // below.
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.V;
      TextView btnEnterMall = ViewBindings.findChildViewById(rootView, id);
      if (btnEnterMall == null) {
        break missingId;
      }

      id = R.id.W;
      TextView btnEnterTask = ViewBindings.findChildViewById(rootView, id);
      if (btnEnterTask == null) {
        break missingId;
      }

      id = R.id.btn_friend_enter;
      ImageView btnFriendEnter = ViewBindings.findChildViewById(rootView, id);
      if (btnFriendEnter == null) {
        break missingId;
      }

      id = R.id.W1;
      ImageView ivBgHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivBgHeader == null) {
        break missingId;
      }

      id = R.id.layout_mall;
      ConstraintLayout layoutMall = ViewBindings.findChildViewById(rootView, id);
      if (layoutMall == null) {
        break missingId;
      }

      id = R.id.layout_task;
      ConstraintLayout layoutTask = ViewBindings.findChildViewById(rootView, id);
      if (layoutTask == null) {
        break missingId;
      }

      id = R.id.T4;
      RecyclerView rvActive = ViewBindings.findChildViewById(rootView, id);
      if (rvActive == null) {
        break missingId;
      }

      id = R.id.x5;
      ComposeView signinCardCompose = ViewBindings.findChildViewById(rootView, id);
      if (signinCardCompose == null) {
        break missingId;
      }

      id = R.id.D5;
      ImageView taskRedPoint = ViewBindings.findChildViewById(rootView, id);
      if (taskRedPoint == null) {
        break missingId;
      }

      id = R.id.J6;
      TextView tvGemBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvGemBalance == null) {
        break missingId;
      }

      id = R.id.b8;
      TextView tvTitleMall = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleMall == null) {
        break missingId;
      }

      id = R.id.c8;
      TextView tvTitleMulti = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleMulti == null) {
        break missingId;
      }

      id = R.id.d8;
      TextView tvTitleTask = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleTask == null) {
        break missingId;
      }

      // rootView is cast only here, so a root that is not a ConstraintLayout fails with
      // ClassCastException only after every child has been found.
      return new FragmentMultiPlayerBinding((ConstraintLayout) rootView, barrier, btnEnterMall,
          btnEnterTask, btnFriendEnter, ivBgHeader, layoutMall, layoutTask, rvActive,
          signinCardCompose, taskRedPoint, tvGemBalance, tvTitleMall, tvTitleMulti, tvTitleTask);
    }
    // id holds the id whose lookup just failed. For example, if layoutTask is missing, the message
    // names that id and the seven lookups after it never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
