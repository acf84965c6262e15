/*
 * Binds the dialog_level_introduction layout and gives typed access to its nine required child
 * views. The inflate overloads build the view tree and then delegate to bind, which can also be
 * called directly on a tree inflated elsewhere. bind checks the children one at a time in a fixed
 * order; the first absent one aborts construction with a NullPointerException naming that id, so a
 * successfully returned binding always has every field set. getRoot returns the ConstraintLayout
 * at the top of the tree.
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

import com.xiaomi.glgm.R$id;
import com.xiaomi.glgm.R$layout;

public final class DialogLevelIntroductionBinding implements ViewBinding {
  /**
   * Top of the inflated tree; kept private and handed out through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bgTable;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView lines;

  @NonNull
  public final TextView tvAward;

  @NonNull
  public final TextView tvIntro;

  @NonNull
  public final TextView tvLevel;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewContent;

  /**
   * Only bind calls this, after confirming each child exists, so no argument can be null here.
   */
  private DialogLevelIntroductionBinding(@NonNull ConstraintLayout rootView, @NonNull View bgTable,
      @NonNull ImageView ivBg, @NonNull ImageView ivClose, @NonNull ImageView lines,
      @NonNull TextView tvAward, @NonNull TextView tvIntro, @NonNull TextView tvLevel,
      @NonNull TextView tvTitle, @NonNull View viewContent) {
    this.rootView = rootView;
    this.bgTable = bgTable;
    this.ivBg = ivBg;
    this.ivClose = ivClose;
    this.lines = lines;
    this.tvAward = tvAward;
    this.tvIntro = tvIntro;
    this.tvLevel = tvLevel;
    this.tvTitle = tvTitle;
    this.viewContent = viewContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload: no parent and no attaching, equivalent to inflate(inflater, null,
   * false).
   */
  @NonNull
  public static DialogLevelIntroductionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLevelIntroductionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching, because inflating with true would
    // return the parent instead of this layout's root.
    View root = inflater.inflate(R$layout.dialog_level_introduction, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLevelIntroductionBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so after any break it names exactly the child that was
    // not found.
    int id;
    missingId: {
      id = R$id.D;
      // Each lookup is checked immediately; the first null breaks out of the block and leaves the
      // later children unsearched.
      View bgTable = ViewBindings.findChildViewById(rootView, id);
      if (bgTable == null) {
        break missingId;
      }

      id = R$id.E1;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R$id.P1;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R$id.M3;
      ImageView lines = ViewBindings.findChildViewById(rootView, id);
      if (lines == null) {
        break missingId;
      }

      id = R$id.w5;
      TextView tvAward = ViewBindings.findChildViewById(rootView, id);
      if (tvAward == null) {
        break missingId;
      }

      id = R$id.t6;
      TextView tvIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvIntro == null) {
        break missingId;
      }

      id = R$id.v6;
      TextView tvLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvLevel == null) {
        break missingId;
      }

      id = R$id.C7;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R$id.R7;
      View viewContent = ViewBindings.findChildViewById(rootView, id);
      if (viewContent == null) {
        break missingId;
      }

      // Casting assumes the layout's root element is a ConstraintLayout; otherwise a
      // ClassCastException is thrown after all nine lookups succeed.
      return new DialogLevelIntroductionBinding((ConstraintLayout) rootView, bgTable, ivBg, ivClose,
          lines, tvAward, tvIntro, tvLevel, tvTitle, viewContent);
    }
    // Only reachable by break; for example, if the TextView lookup for R$id.w5 returns null, id
    // equals R$id.w5 and its full resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
