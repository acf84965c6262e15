/*
 * Gives typed access to twelve views of a RelativeLayout tree inflated from R$layout.R0. These are
 * nine ImageViews (ivContent, ivGame1 to ivGame5, ivTitle, ivToolsMem, ivToolsStorage), the
 * LinearLayout llGames, and two TextViews. Control flows from either inflate overload into bind,
 * which looks up each child by id in a fixed order and stops with a NullPointerException at the
 * first absent one. Only when all twelve are present is the holder built. The root stays private
 * and is reached through getRoot.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R$id;
import com.xiaomi.glgm.R$layout;

public final class LayoutAppwidgetAcceleratorBinding implements ViewBinding {
  /**
   * getRoot narrows the ViewBinding return type to RelativeLayout, so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivContent;

  /**
   * ivGame1 to ivGame5 are separate fields, one per id b2 through f2, so code that touches them
   * must name each one.
   */
  @NonNull
  public final ImageView ivGame1;

  @NonNull
  public final ImageView ivGame2;

  @NonNull
  public final ImageView ivGame3;

  @NonNull
  public final ImageView ivGame4;

  @NonNull
  public final ImageView ivGame5;

  @NonNull
  public final ImageView ivTitle;

  @NonNull
  public final ImageView ivToolsMem;

  @NonNull
  public final ImageView ivToolsStorage;

  /**
   * The view with id N3 must be a LinearLayout or a subclass. The generic lookup result is cast on
   * assignment and would throw ClassCastException otherwise.
   */
  @NonNull
  public final LinearLayout llGames;

  @NonNull
  public final TextView tvGameStart;

  @NonNull
  public final TextView tvTitle;

  private LayoutAppwidgetAcceleratorBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivContent, @NonNull ImageView ivGame1, @NonNull ImageView ivGame2,
      @NonNull ImageView ivGame3, @NonNull ImageView ivGame4, @NonNull ImageView ivGame5,
      @NonNull ImageView ivTitle, @NonNull ImageView ivToolsMem, @NonNull ImageView ivToolsStorage,
      @NonNull LinearLayout llGames, @NonNull TextView tvGameStart, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivContent = ivContent;
    this.ivGame1 = ivGame1;
    this.ivGame2 = ivGame2;
    this.ivGame3 = ivGame3;
    this.ivGame4 = ivGame4;
    this.ivGame5 = ivGame5;
    this.ivTitle = ivTitle;
    this.ivToolsMem = ivToolsMem;
    this.ivToolsStorage = ivToolsStorage;
    this.llGames = llGames;
    this.tvGameStart = tvGameStart;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAppwidgetAcceleratorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAppwidgetAcceleratorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when one is given. Attaching is done by the explicit addView,
    // so bind receives the inflated root itself rather than the parent.
    View root = inflater.inflate(R$layout.R0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAppwidgetAcceleratorBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that was not found.
    int id;
    // Lookups follow field order. For example, if R1 and b2 through f2 resolve but m3 is absent,
    // the block exits with id equal to R$id.m3, and n3 through C7 are never searched.
    missingId: {
      id = R$id.R1;
      ImageView ivContent = ViewBindings.findChildViewById(rootView, id);
      if (ivContent == null) {
        break missingId;
      }

      id = R$id.b2;
      ImageView ivGame1 = ViewBindings.findChildViewById(rootView, id);
      if (ivGame1 == null) {
        break missingId;
      }

      id = R$id.c2;
      ImageView ivGame2 = ViewBindings.findChildViewById(rootView, id);
      if (ivGame2 == null) {
        break missingId;
      }

      id = R$id.d2;
      ImageView ivGame3 = ViewBindings.findChildViewById(rootView, id);
      if (ivGame3 == null) {
        break missingId;
      }

      id = R$id.e2;
      ImageView ivGame4 = ViewBindings.findChildViewById(rootView, id);
      if (ivGame4 == null) {
        break missingId;
      }

      id = R$id.f2;
      ImageView ivGame5 = ViewBindings.findChildViewById(rootView, id);
      if (ivGame5 == null) {
        break missingId;
      }

      id = R$id.m3;
      ImageView ivTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivTitle == null) {
        break missingId;
      }

      id = R$id.n3;
      ImageView ivToolsMem = ViewBindings.findChildViewById(rootView, id);
      if (ivToolsMem == null) {
        break missingId;
      }

      id = R$id.o3;
      ImageView ivToolsStorage = ViewBindings.findChildViewById(rootView, id);
      if (ivToolsStorage == null) {
        break missingId;
      }

      id = R$id.N3;
      LinearLayout llGames = ViewBindings.findChildViewById(rootView, id);
      if (llGames == null) {
        break missingId;
      }

      id = R$id.g6;
      TextView tvGameStart = ViewBindings.findChildViewById(rootView, id);
      if (tvGameStart == null) {
        break missingId;
      }

      id = R$id.C7;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed. The cast to RelativeLayout fails if the
      // root is another view type.
      return new LayoutAppwidgetAcceleratorBinding((RelativeLayout) rootView, ivContent, ivGame1,
          ivGame2, ivGame3, ivGame4, ivGame5, ivTitle, ivToolsMem, ivToolsStorage, llGames,
          tvGameStart, tvTitle);
    }
    // The message carries the resource's full name rather than the raw integer id, so the log
    // shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
