/*
 * View binding for the dialog_game_common layout: exit, ok and title TextViews under a
 * LinearLayout root. inflate creates the views and passes them to bind. bind finds each child by
 * id in a fixed order and throws a NullPointerException naming the first missing one, otherwise it
 * returns a binding holding all three.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class DialogGameCommonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvExit;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvTitle;

  private DialogGameCommonBinding(@NonNull LinearLayout rootView, @NonNull TextView tvExit,
      @NonNull TextView tvOk, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvExit = tvExit;
    this.tvOk = tvOk;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGameCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGameCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params during inflation; with attachToParent true it must
    // be non-null, and the root is then added to it.
    View root = inflater.inflate(R.layout.dialog_game_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGameCommonBinding bind(@NonNull View rootView) {
    int id;
    // Because id is updated before each search, the exception always names the child whose lookup
    // failed.
    missingId: {
      id = R.id.tv_exit;
      TextView tvExit = ViewBindings.findChildViewById(rootView, id);
      if (tvExit == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      // Unlike the other two ids, the title id is taken from another package's R class.
      id = com.fenririx.advertisement.R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Built only after every lookup succeeds; the root is cast to LinearLayout.
      return new DialogGameCommonBinding((LinearLayout) rootView, tvExit, tvOk, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
