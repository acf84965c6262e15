package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenririx.play.ui.widget.FlowLayout;
import com.xiaomi.glgm.R$id;
import com.xiaomi.glgm.R$layout;

/**
 * Holds the root and every required child view of the layout inflated from R$layout.T. Only bind
 * creates instances, so every field is non-null once built.
 */
public final class FragmentSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ConstraintLayout historyLayout;

  @NonNull
  public final FlowLayout historyRecord;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final LinearLayout popLayout;

  @NonNull
  public final LinearLayout recLayout;

  @NonNull
  public final FrameLayout resultLayout;

  @NonNull
  public final RecyclerView rvKeyWords;

  @NonNull
  public final RecyclerView rvPopWord;

  @NonNull
  public final RecyclerView rvRecWord;

  @NonNull
  public final RecyclerView rvRecommend;

  @NonNull
  public final RecyclerView rvResult;

  @NonNull
  public final LayoutSearchBinding searchLayout;

  @NonNull
  public final TextView tvNoResult;

  @NonNull
  public final TextView tvPopTitle;

  @NonNull
  public final TextView tvRecTitle;

  @NonNull
  public final TextView tvRecommend;

  @NonNull
  public final TextView tvSearchTitle;

  /**
   * Private so that only bind can create an instance, and only after every lookup has succeeded.
   */
  private FragmentSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull ConstraintLayout historyLayout,
      @NonNull FlowLayout historyRecord, @NonNull ImageView ivDelete,
      @NonNull LinearLayout popLayout, @NonNull LinearLayout recLayout,
      @NonNull FrameLayout resultLayout, @NonNull RecyclerView rvKeyWords,
      @NonNull RecyclerView rvPopWord, @NonNull RecyclerView rvRecWord,
      @NonNull RecyclerView rvRecommend, @NonNull RecyclerView rvResult,
      @NonNull LayoutSearchBinding searchLayout, @NonNull TextView tvNoResult,
      @NonNull TextView tvPopTitle, @NonNull TextView tvRecTitle, @NonNull TextView tvRecommend,
      @NonNull TextView tvSearchTitle) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.historyLayout = historyLayout;
    this.historyRecord = historyRecord;
    this.ivDelete = ivDelete;
    this.popLayout = popLayout;
    this.recLayout = recLayout;
    this.resultLayout = resultLayout;
    this.rvKeyWords = rvKeyWords;
    this.rvPopWord = rvPopWord;
    this.rvRecWord = rvRecWord;
    this.rvRecommend = rvRecommend;
    this.rvResult = rvResult;
    this.searchLayout = searchLayout;
    this.tvNoResult = tvNoResult;
    this.tvPopTitle = tvPopTitle;
    this.tvRecTitle = tvRecTitle;
    this.tvRecommend = tvRecommend;
    this.tvSearchTitle = tvSearchTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is left unattached and its layout_ attributes get no
    // LayoutParams until a caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only resolves the root's layout_ attributes; the inflater never attaches.
    // Attaching is done below, so parent must be non-null when attachToParent is true, or addView
    // throws NullPointerException.
    View root = inflater.inflate(R$layout.T, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error below can name it.
    int id;
    // Lookups run in field order and stop at the first missing view, so id holds that view's id
    // and only the first gap is reported.
    missingId: {
      id = R$id.l0;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R$id.P0;
      ConstraintLayout historyLayout = ViewBindings.findChildViewById(rootView, id);
      if (historyLayout == null) {
        break missingId;
      }

      id = R$id.Q0;
      FlowLayout historyRecord = ViewBindings.findChildViewById(rootView, id);
      if (historyRecord == null) {
        break missingId;
      }

      id = R$id.T1;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R$id.l4;
      LinearLayout popLayout = ViewBindings.findChildViewById(rootView, id);
      if (popLayout == null) {
        break missingId;
      }

      id = R$id.o4;
      LinearLayout recLayout = ViewBindings.findChildViewById(rootView, id);
      if (recLayout == null) {
        break missingId;
      }

      id = R$id.p4;
      FrameLayout resultLayout = ViewBindings.findChildViewById(rootView, id);
      if (resultLayout == null) {
        break missingId;
      }

      id = R$id.H4;
      RecyclerView rvKeyWords = ViewBindings.findChildViewById(rootView, id);
      if (rvKeyWords == null) {
        break missingId;
      }

      id = R$id.N4;
      RecyclerView rvPopWord = ViewBindings.findChildViewById(rootView, id);
      if (rvPopWord == null) {
        break missingId;
      }

      id = R$id.O4;
      RecyclerView rvRecWord = ViewBindings.findChildViewById(rootView, id);
      if (rvRecWord == null) {
        break missingId;
      }

      id = R$id.P4;
      RecyclerView rvRecommend = ViewBindings.findChildViewById(rootView, id);
      if (rvRecommend == null) {
        break missingId;
      }

      id = R$id.Q4;
      RecyclerView rvResult = ViewBindings.findChildViewById(rootView, id);
      if (rvResult == null) {
        break missingId;
      }

      // searchLayout is an included layout. It is found as a plain View and then wrapped by
      // LayoutSearchBinding.bind, which can fail on its own missing children before the lookups
      // below run.
      id = R$id.T4;
      View searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }
      LayoutSearchBinding binding_searchLayout = LayoutSearchBinding.bind(searchLayout);

      id = R$id.E6;
      TextView tvNoResult = ViewBindings.findChildViewById(rootView, id);
      if (tvNoResult == null) {
        break missingId;
      }

      id = R$id.I6;
      TextView tvPopTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPopTitle == null) {
        break missingId;
      }

      id = R$id.P6;
      TextView tvRecTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRecTitle == null) {
        break missingId;
      }

      id = R$id.Q6;
      TextView tvRecommend = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommend == null) {
        break missingId;
      }

      id = R$id.o7;
      TextView tvSearchTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. Any other root type throws ClassCastException here,
      // even when every child was found.
      return new FragmentSearchBinding((ConstraintLayout) rootView, contentLayout, historyLayout,
          historyRecord, ivDelete, popLayout, recLayout, resultLayout, rvKeyWords, rvPopWord,
          rvRecWord, rvRecommend, rvResult, binding_searchLayout, tvNoResult, tvPopTitle,
          tvRecTitle, tvRecommend, tvSearchTitle);
    }
    // Reached only through a break, so id is always one that was looked up and came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
