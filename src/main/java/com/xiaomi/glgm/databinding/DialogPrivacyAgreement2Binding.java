/*
 * Wraps the views of one dialog layout, whose root is a ConstraintLayout, in typed final fields so
 * callers need not look them up by id. Either inflate overload inflates that layout and hands its
 * root to bind. bind finds nine required children in a fixed order and builds the object only when
 * every one is present; otherwise it throws with the resource name of the first child it could not
 * find. The binding keeps no state beyond these view references.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class DialogPrivacyAgreement2Binding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as ConstraintLayout so
   * callers can use layout-specific methods without a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Flow flBtns;

  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final ConstraintLayout lyBtns;

  @NonNull
  public final TextView tvAgree;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvPermSummary;

  @NonNull
  public final TextView tvSub;

  @NonNull
  public final TextView tvTitle;

  private DialogPrivacyAgreement2Binding(@NonNull ConstraintLayout rootView, @NonNull Flow flBtns,
      @NonNull ConstraintLayout layoutContent, @NonNull ConstraintLayout lyBtns,
      @NonNull TextView tvAgree, @NonNull TextView tvCancel, @NonNull TextView tvDesc,
      @NonNull TextView tvPermSummary, @NonNull TextView tvSub, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.flBtns = flBtns;
    this.layoutContent = layoutContent;
    this.lyBtns = lyBtns;
    this.tvAgree = tvAgree;
    this.tvCancel = tvCancel;
    this.tvDesc = tvDesc;
    this.tvPermSummary = tvPermSummary;
    this.tvSub = tvSub;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrivacyAgreement2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivacyAgreement2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching lets parent supply layout params while the
    // inflater returns the new root itself rather than parent; attaching is then done by hand
    // below.
    View root = inflater.inflate(R.layout.x, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivacyAgreement2Binding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.G0;
      // The lookup's generic result is cast to Flow on assignment, so a view with this id but of
      // another type throws ClassCastException instead of taking the break.
      Flow flBtns = ViewBindings.findChildViewById(rootView, id);
      if (flBtns == null) {
        break missingId;
      }

      id = R.id.A3;
      ConstraintLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.a4;
      ConstraintLayout lyBtns = ViewBindings.findChildViewById(rootView, id);
      if (lyBtns == null) {
        break missingId;
      }

      id = R.id.s5;
      TextView tvAgree = ViewBindings.findChildViewById(rootView, id);
      if (tvAgree == null) {
        break missingId;
      }

      id = R.id.B5;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.T5;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.G6;
      TextView tvPermSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvPermSummary == null) {
        break missingId;
      }

      id = R.id.w7;
      TextView tvSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSub == null) {
        break missingId;
      }

      id = R.id.C7;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeeded; the root is cast unchecked, so a root that
      // is not a ConstraintLayout throws ClassCastException here.
      return new DialogPrivacyAgreement2Binding((ConstraintLayout) rootView, flBtns, layoutContent,
          lyBtns, tvAgree, tvCancel, tvDesc, tvPermSummary, tvSub, tvTitle);
    }
    // id still holds the value set before the failed lookup, so with both tvAgree and tvTitle
    // missing the message names only R.id.s5, the earlier of the two.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
