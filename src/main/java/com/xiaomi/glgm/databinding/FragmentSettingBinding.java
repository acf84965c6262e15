/*
 * Binds the view tree of R.layout.fragment_setting, whose root must be a ConstraintLayout, to one
 * back ImageView and eleven TextViews. Both inflate overloads hand the inflated root to bind. bind
 * looks each child up by id in a fixed order and either returns a binding holding them all or
 * throws a NullPointerException that names the first missing id. There are no nested bindings
 * here; each public field is a plain view taken straight from the tree.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class FragmentSettingBinding implements ViewBinding {
  /**
   * Only reachable through getRoot; it is the view given to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvFeedback;

  @NonNull
  public final TextView tvLoginState;

  @NonNull
  public final TextView tvNotificationDisplay;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvPrivacySecurity;

  @NonNull
  public final TextView tvRevoke;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVc;

  @NonNull
  public final TextView tvVersion;

  /**
   * Private, so a binding exists only after bind has found every view; the arguments are stored as
   * given.
   */
  private FragmentSettingBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull TextView tvAccount, @NonNull TextView tvAgreement, @NonNull TextView tvFeedback,
      @NonNull TextView tvLoginState, @NonNull TextView tvNotificationDisplay, @NonNull TextView tvPrivacy,
      @NonNull TextView tvPrivacySecurity, @NonNull TextView tvRevoke, @NonNull TextView tvTitle,
      @NonNull TextView tvVc, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvAccount = tvAccount;
    this.tvAgreement = tvAgreement;
    this.tvFeedback = tvFeedback;
    this.tvLoginState = tvLoginState;
    this.tvNotificationDisplay = tvNotificationDisplay;
    this.tvPrivacy = tvPrivacy;
    this.tvPrivacySecurity = tvPrivacySecurity;
    this.tvRevoke = tvRevoke;
    this.tvTitle = tvTitle;
    this.tvVc = tvVc;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout params are not applied against any
    // container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses parent only to create layout params; false defers attaching to the explicit addView
    // below.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error below can name it.
    int id;
    missingId: {
      // The order of these checks decides which id gets reported: R.id.iv_back is tried first and
      // R.id.tv_version last.
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_account;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_feedback;
      TextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.tv_login_state;
      TextView tvLoginState = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginState == null) {
        break missingId;
      }

      id = R.id.tv_notification_display;
      TextView tvNotificationDisplay = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationDisplay == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_privacy_security;
      TextView tvPrivacySecurity = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacySecurity == null) {
        break missingId;
      }

      id = R.id.tv_revoke;
      TextView tvRevoke = ViewBindings.findChildViewById(rootView, id);
      if (tvRevoke == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_vc;
      TextView tvVc = ViewBindings.findChildViewById(rootView, id);
      if (tvVc == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeeded, so every argument here is non-null; a
      // root that is not a ConstraintLayout fails at this cast.
      return new FragmentSettingBinding((ConstraintLayout) rootView, ivBack, tvAccount, tvAgreement,
          tvFeedback, tvLoginState, tvNotificationDisplay, tvPrivacy, tvPrivacySecurity, tvRevoke, tvTitle, tvVc,
          tvVersion);
    }
    // If both R.id.tv_privacy and R.id.tv_vc were missing, the loop of checks stops at tv_privacy,
    // so the message names only that one, in the package:type/entry form returned by
    // getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
