/*
 * Gives the feedback form screen typed access to thirteen views of R.layout.H: two EditText
 * inputs, labels, image views, a submit TextView and an attachments RecyclerView. inflate loads
 * the layout detached, attaches it only on request, and always delegates to bind. bind resolves
 * each id in the order the fields are declared. It either constructs the binding with every
 * reference filled or throws a NullPointerException naming the first id it could not find. Because
 * the constructor is private, no partly bound instance can exist.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class FragmentFeedbackFormBinding implements ViewBinding {
  /**
   * The ConstraintLayout returned by getRoot, which is the same object that was passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bgContent;

  /**
   * Declared as a TextView, not a Button, so only TextView methods are available through this
   * field.
   */
  @NonNull
  public final TextView btnSubmit;

  /**
   * etContent and etEmail are the editable inputs; tvContent and tvEmail are separate TextViews
   * bound from other ids.
   */
  @NonNull
  public final EditText etContent;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final ImageView ivAddPic;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView rvAttachments;

  @NonNull
  public final TextView tvAttachment;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvSendEmail;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWordCount;

  /**
   * Parameter order matches the lookup order in bind. Swapping two arguments of the same type,
   * such as two TextViews, would still compile but would bind the wrong views.
   */
  private FragmentFeedbackFormBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bgContent, @NonNull TextView btnSubmit, @NonNull EditText etContent,
      @NonNull EditText etEmail, @NonNull ImageView ivAddPic, @NonNull ImageView ivBack,
      @NonNull RecyclerView rvAttachments, @NonNull TextView tvAttachment,
      @NonNull TextView tvContent, @NonNull TextView tvEmail, @NonNull TextView tvSendEmail,
      @NonNull TextView tvTitle, @NonNull TextView tvWordCount) {
    this.rootView = rootView;
    this.bgContent = bgContent;
    this.btnSubmit = btnSubmit;
    this.etContent = etContent;
    this.etEmail = etEmail;
    this.ivAddPic = ivAddPic;
    this.ivBack = ivBack;
    this.rvAttachments = rvAttachments;
    this.tvAttachment = tvAttachment;
    this.tvContent = tvContent;
    this.tvEmail = tvEmail;
    this.tvSendEmail = tvSendEmail;
    this.tvTitle = tvTitle;
    this.tvWordCount = tvWordCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedbackFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedbackFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only for inflation and attaching later means bind receives the layout root
    // instead of the parent.
    View root = inflater.inflate(R.layout.H, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedbackFormBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // The thirteen lookups run one after another and the block is left on the first miss. A layout
    // missing both R.id.z0 and R.id.v1 therefore reports only R.id.z0.
    missingId: {
      id = R.id.B;
      ImageView bgContent = ViewBindings.findChildViewById(rootView, id);
      if (bgContent == null) {
        break missingId;
      }

      id = R.id.d0;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.z0;
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.A0;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.v1;
      ImageView ivAddPic = ViewBindings.findChildViewById(rootView, id);
      if (ivAddPic == null) {
        break missingId;
      }

      // R.id.B1 and, further down, R.id.C7 are the same ids that FragmentCategoryGamesBinding uses
      // for its back image and title.
      id = R.id.B1;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.z4;
      RecyclerView rvAttachments = ViewBindings.findChildViewById(rootView, id);
      if (rvAttachments == null) {
        break missingId;
      }

      id = R.id.v5;
      TextView tvAttachment = ViewBindings.findChildViewById(rootView, id);
      if (tvAttachment == null) {
        break missingId;
      }

      id = R.id.R5;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.V5;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.p7;
      TextView tvSendEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvSendEmail == null) {
        break missingId;
      }

      id = R.id.C7;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.J7;
      TextView tvWordCount = ViewBindings.findChildViewById(rootView, id);
      if (tvWordCount == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the cast of rootView fails if the layout
      // root is not a ConstraintLayout.
      return new FragmentFeedbackFormBinding((ConstraintLayout) rootView, bgContent, btnSubmit,
          etContent, etEmail, ivAddPic, ivBack, rvAttachments, tvAttachment, tvContent, tvEmail,
          tvSendEmail, tvTitle, tvWordCount);
    }
    // getResourceName turns the int id into its full resource name, so the failure identifies the
    // view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
