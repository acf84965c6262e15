/*
 * Binds a layout whose root is itself a RecyclerView, and no children are looked up. bind checks
 * only that the view is non-null and of that type. It exposes the same RecyclerView both as
 * rvMiads and through getRoot().
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.xiaomi.glgm.R$layout;

public final class ItemSearchMiadsContainerBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView rvMiads;

  private ItemSearchMiadsContainerBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView rvMiads) {
    this.rootView = rootView;
    this.rvMiads = rvMiads;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchMiadsContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchMiadsContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R$layout.R0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchMiadsContainerBinding bind(@NonNull View rootView) {
    // An explicit null check throws a NullPointerException with the message "rootView" instead of
    // building a binding around a null view.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // rvMiads is the root view itself; a root of any other type throws ClassCastException here.
    RecyclerView rvMiads = (RecyclerView) rootView;

    return new ItemSearchMiadsContainerBinding((RecyclerView) rootView, rvMiads);
  }
}
