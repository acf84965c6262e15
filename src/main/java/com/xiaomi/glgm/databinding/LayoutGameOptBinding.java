/*
 * Binds ten child views of one layout to typed, final fields so callers reach them without
 * repeated lookups. A binding is made in one of two ways. inflate adds the layout's content
 * directly into a caller-supplied parent and binds against that parent. bind works on a view that
 * already holds the content. bind resolves the children in a fixed order and builds the binding
 * only when every one is found; otherwise it throws a NullPointerException naming the first id
 * that was not found.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R$id;
import com.xiaomi.glgm.R$layout;

public final class LayoutGameOptBinding implements ViewBinding {
  /**
   * Held as a plain View because inflate stores the caller's parent here, whose concrete type this
   * class does not fix.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final View divider1;

  @NonNull
  public final FrameLayout flCloseContainer;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivFollow;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivPin;

  @NonNull
  public final ImageView ivRedPoint;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ConstraintLayout pinLayout;

  @NonNull
  public final TextView tvDelay;

  private LayoutGameOptBinding(@NonNull View rootView, @NonNull View divider1,
      @NonNull FrameLayout flCloseContainer, @NonNull ImageView ivClose, @NonNull ImageView ivFollow,
      @NonNull ImageView ivMore, @NonNull ImageView ivPin, @NonNull ImageView ivRedPoint,
      @NonNull ImageView ivShare, @NonNull ConstraintLayout pinLayout, @NonNull TextView tvDelay) {
    this.rootView = rootView;
    this.divider1 = divider1;
    this.flCloseContainer = flCloseContainer;
    this.ivClose = ivClose;
    this.ivFollow = ivFollow;
    this.ivMore = ivMore;
    this.ivPin = ivPin;
    this.ivRedPoint = ivRedPoint;
    this.ivShare = ivShare;
    this.pinLayout = pinLayout;
    this.tvDelay = tvDelay;
  }

  @Override
  @NonNull
  public View getRoot() {
    // When the binding came from inflate, this is the parent passed in, not a view created from
    // the layout.
    return rootView;
  }

  @NonNull
  public static LayoutGameOptBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not enforced at runtime; this check fails before anything is inflated,
    // with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the new content to parent and returns
    // parent, so the return value is not needed.
    inflater.inflate(R$layout.b1, parent);
    // Binding against parent means each lookup searches the parent's tree, which now holds the
    // newly inflated content.
    return bind(parent);
  }

  @NonNull
  public static LayoutGameOptBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    // A failed lookup breaks out of this block with id still set to the id that failed, so the
    // constructor below runs only when all ten lookups succeeded.
    missingId: {
      id = R$id.s0;
      // Lookups run in field order, so if several views are missing only the first is reported;
      // with divider1 and ivShare both absent, the message names the id for divider1.
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R$id.H0;
      FrameLayout flCloseContainer = ViewBindings.findChildViewById(rootView, id);
      if (flCloseContainer == null) {
        break missingId;
      }

      id = R$id.P1;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R$id.a2;
      ImageView ivFollow = ViewBindings.findChildViewById(rootView, id);
      if (ivFollow == null) {
        break missingId;
      }

      id = R$id.y2;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R$id.F2;
      ImageView ivPin = ViewBindings.findChildViewById(rootView, id);
      if (ivPin == null) {
        break missingId;
      }

      id = R$id.X2;
      ImageView ivRedPoint = ViewBindings.findChildViewById(rootView, id);
      if (ivRedPoint == null) {
        break missingId;
      }

      id = R$id.g3;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R$id.k4;
      ConstraintLayout pinLayout = ViewBindings.findChildViewById(rootView, id);
      if (pinLayout == null) {
        break missingId;
      }

      id = R$id.S5;
      TextView tvDelay = ViewBindings.findChildViewById(rootView, id);
      if (tvDelay == null) {
        break missingId;
      }

      return new LayoutGameOptBinding(rootView, divider1, flCloseContainer, ivClose, ivFollow,
          ivMore, ivPin, ivRedPoint, ivShare, pinLayout, tvDelay);
    }
    // The failing id is turned into its resource name for the message; a failed ivPin lookup, for
    // example, reports the name behind R$id.F2 rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
