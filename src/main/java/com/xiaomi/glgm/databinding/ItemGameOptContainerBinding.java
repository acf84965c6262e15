/*
 * Gives typed access to an inflated layout whose root is a FrameLayout holding one RecyclerView;
 * both inflate overloads create the views and then call bind, which looks up the child and fails
 * fast when it is absent.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R$id;
import com.xiaomi.glgm.R$layout;

public final class ItemGameOptContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvOpt;

  private ItemGameOptContainerBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rvOpt) {
    this.rootView = rootView;
    this.rvOpt = rvOpt;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGameOptContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGameOptContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the layout root is returned; attaching happens below and then
    // requires a non-null parent.
    View root = inflater.inflate(R$layout.W, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGameOptContainerBinding bind(@NonNull View rootView) {
    int id;
    // A missing child breaks out to the shared error path with id still set.
    missingId: {
      id = R$id.c3;
      RecyclerView rvOpt = ViewBindings.findChildViewById(rootView, id);
      if (rvOpt == null) {
        break missingId;
      }

      // The cast assumes the given view is a FrameLayout.
      return new ItemGameOptContainerBinding((FrameLayout) rootView, rvOpt);
    }
    // Turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
