/*
 * Binds the views of the dialog_search_widget layout into typed fields. inflate creates the view
 * tree and hands it to bind, which looks up each required child by id and either builds the
 * binding or throws. The view found under R.id.Y3 is passed to LayoutAppwidgetSearchSBinding.bind
 * and kept as a nested binding rather than a raw view. Callers either inflate a new tree or bind
 * an existing one. They then use getRoot as the content view and reach the children through the
 * public fields.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class DialogSearchWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View bgTop;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final ImageView ivExit;

  @NonNull
  public final LayoutAppwidgetSearchSBinding layoutWidget;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this constructor, after every lookup has succeeded, so each field is non-null
   * once an instance exists.
   */
  private DialogSearchWidgetBinding(@NonNull LinearLayout rootView, @NonNull View bgTop,
      @NonNull TextView btnConfirm, @NonNull ImageView ivExit,
      @NonNull LayoutAppwidgetSearchSBinding layoutWidget, @NonNull TextView tvDesc,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bgTop = bgTop;
    this.btnConfirm = btnConfirm;
    this.ivExit = ivExit;
    this.layoutWidget = layoutWidget;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSearchWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSearchWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater take layout params from parent without
    // adding the view. The explicit addView below does the attaching, so bind sees the same tree
    // either way.
    View root = inflater.inflate(R.layout.dialog_search_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSearchWidgetBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block keeps the id of the current lookup in id, and any failed lookup breaks
    // out. The error therefore names the first missing view in this order. For example, if R.id.E
    // is found but R.id.T is absent, the message names R.id.T and the later ids are never tried.
    missingId: {
      id = R.id.E;
      View bgTop = ViewBindings.findChildViewById(rootView, id);
      if (bgTop == null) {
        break missingId;
      }

      id = R.id.T;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.n2;
      ImageView ivExit = ViewBindings.findChildViewById(rootView, id);
      if (ivExit == null) {
        break missingId;
      }

      id = R.id.Y3;
      View layoutWidget = ViewBindings.findChildViewById(rootView, id);
      if (layoutWidget == null) {
        break missingId;
      }
      // The nested bind runs before tvDesc and tvTitle are looked up, so a failure inside the
      // included view surfaces first and comes from that class.
      LayoutAppwidgetSearchSBinding binding_layoutWidget = LayoutAppwidgetSearchSBinding.bind(layoutWidget);

      id = R.id.e6;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.O7;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException rather than the missing-view error.
      return new DialogSearchWidgetBinding((LinearLayout) rootView, bgTop, btnConfirm, ivExit,
          binding_layoutWidget, tvDesc, tvTitle);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
