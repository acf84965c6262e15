/*
 * Binds a panel layout whose root is a FrameLayout to typed fields for a divider, a LinearLayout
 * container and two RecyclerViews. inflate passes the inflated root to bind, which finds the
 * children by id in order. bind throws with the missing id's name at the first child not found.
 * The root doubles as flMask, so that field and getRoot return the same view.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class DialogInteractionPanelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout flMask;

  @NonNull
  public final LinearLayout llPanelContainer;

  @NonNull
  public final RecyclerView rvEmojiBar;

  @NonNull
  public final RecyclerView rvQuickMessages;

  private DialogInteractionPanelBinding(@NonNull FrameLayout rootView, @NonNull View divider,
      @NonNull FrameLayout flMask, @NonNull LinearLayout llPanelContainer,
      @NonNull RecyclerView rvEmojiBar, @NonNull RecyclerView rvQuickMessages) {
    this.rootView = rootView;
    this.divider = divider;
    this.flMask = flMask;
    this.llPanelContainer = llPanelContainer;
    this.rvEmojiBar = rvEmojiBar;
    this.rvQuickMessages = rvQuickMessages;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInteractionPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInteractionPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.p, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInteractionPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.E0;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The root is taken as flMask directly instead of being searched for, since the child
      // lookups cover only views below the root. No null check is needed here, and id keeps
      // R.id.E0 until the next lookup.
      FrameLayout flMask = (FrameLayout) rootView;

      id = R.id.m4;
      LinearLayout llPanelContainer = ViewBindings.findChildViewById(rootView, id);
      if (llPanelContainer == null) {
        break missingId;
      }

      id = R.id.Y4;
      RecyclerView rvEmojiBar = ViewBindings.findChildViewById(rootView, id);
      if (rvEmojiBar == null) {
        break missingId;
      }

      id = R.id.j5;
      RecyclerView rvQuickMessages = ViewBindings.findChildViewById(rootView, id);
      if (rvQuickMessages == null) {
        break missingId;
      }

      return new DialogInteractionPanelBinding((FrameLayout) rootView, divider, flMask,
          llPanelContainer, rvEmojiBar, rvQuickMessages);
    }
    // If R.id.E0 and R.id.m4 resolve but R.id.Y4 does not, id is R.id.Y4 here and its resource
    // name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
