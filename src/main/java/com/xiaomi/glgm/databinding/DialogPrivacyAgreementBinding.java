/*
 * Binds a dialog layout whose root is a ScrollView to four typed TextView fields. inflate inflates
 * the layout detached and forwards its root to bind. bind looks up each required child in turn and
 * constructs the binding only when all four are found; otherwise it throws, naming the id that
 * failed.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class DialogPrivacyAgreementBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvPermSummary;

  @NonNull
  public final TextView tvSub;

  @NonNull
  public final TextView tvTitle;

  private DialogPrivacyAgreementBinding(@NonNull ScrollView rootView, @NonNull TextView tvDesc,
      @NonNull TextView tvPermSummary, @NonNull TextView tvSub, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvDesc = tvDesc;
    this.tvPermSummary = tvPermSummary;
    this.tvSub = tvSub;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrivacyAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivacyAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets parent supply layout params while the returned view is the
    // inflated root; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.w, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivacyAgreementBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing child view.
    int id;
    missingId: {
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

      // Reached only when every lookup succeeded; the root must be a ScrollView or this cast
      // throws ClassCastException.
      return new DialogPrivacyAgreementBinding((ScrollView) rootView, tvDesc, tvPermSummary, tvSub,
          tvTitle);
    }
    // getResourceName turns the numeric id into the resource's full name for the message; if
    // tvDesc and tvPermSummary are found but tvSub is not, id holds R.id.w7 here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
