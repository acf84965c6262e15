/*
 * Wraps the view tree inflated from R.layout.fragment_search, whose root must be a
 * ConstraintLayout, in one object with a typed field per required child. Both inflate overloads
 * lead into bind. bind looks each child up by id in a fixed order and either builds the binding or
 * throws, naming the first id it could not find. The included search bar is not stored as a raw
 * view but as its own LayoutSearchBinding, so its inner views are reached through searchLayout.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenririx.play.ui.widget.FlowLayout;
import com.fenririx.play.ui.widget.GradientTextView;
import com.xiaomi.glgm.R;

/**
 * Holds the views of the search page: bar, history, popular and guess-like lists, suggestions
 * and results. Every field is non-null once bind returns.
 */
public final class FragmentSearchBinding implements ViewBinding {
  /**
   * The inflated root itself, returned by getRoot. bind casts the view it is given to
   * ConstraintLayout, so a layout whose root has another type fails there with a
   * ClassCastException.
   */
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
  public final FrameLayout resultLayout;

  @NonNull
  public final RecyclerView rvKeyWords;

  @NonNull
  public final RecyclerView rvPop;

  @NonNull
  public final RecyclerView rvRec;

  @NonNull
  public final RecyclerView rvResult;

  /**
   * Holds the binding built from the child with id R.id.T4, not that child view itself.
   */
  @NonNull
  public final LayoutSearchBinding searchLayout;

  @NonNull
  public final TextView tvNoResult;

  @NonNull
  public final GradientTextView tvPop;

  @NonNull
  public final GradientTextView tvRec;

  /**
   * Private, so instances come only from bind once every lookup has succeeded; the constructor
   * stores the references without checking them again.
   */
  private FragmentSearchBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout contentLayout, @NonNull ConstraintLayout historyLayout, @NonNull FlowLayout historyRecord, @NonNull ImageView ivDelete, @NonNull FrameLayout resultLayout, @NonNull RecyclerView rvKeyWords, @NonNull RecyclerView rvPop, @NonNull RecyclerView rvRec, @NonNull RecyclerView rvResult, @NonNull LayoutSearchBinding searchLayout, @NonNull TextView tvNoResult, @NonNull GradientTextView tvPop, @NonNull GradientTextView tvRec) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.historyLayout = historyLayout;
    this.historyRecord = historyRecord;
    this.ivDelete = ivDelete;
    this.resultLayout = resultLayout;
    this.rvKeyWords = rvKeyWords;
    this.rvPop = rvPop;
    this.rvRec = rvRec;
    this.rvResult = rvResult;
    this.searchLayout = searchLayout;
    this.tvNoResult = tvNoResult;
    this.tvPop = tvPop;
    this.tvRec = tvRec;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params from the XML are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the root gets layout params suited to it, but false keeps the inflater
    // from attaching it; attaching is done explicitly just below.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.l0;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.P0;
      ConstraintLayout historyLayout = ViewBindings.findChildViewById(rootView, id);
      if (historyLayout == null) {
        break missingId;
      }

      id = R.id.Q0;
      FlowLayout historyRecord = ViewBindings.findChildViewById(rootView, id);
      if (historyRecord == null) {
        break missingId;
      }

      id = R.id.T1;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.p4;
      FrameLayout resultLayout = ViewBindings.findChildViewById(rootView, id);
      if (resultLayout == null) {
        break missingId;
      }

      id = R.id.H4;
      RecyclerView rvKeyWords = ViewBindings.findChildViewById(rootView, id);
      if (rvKeyWords == null) {
        break missingId;
      }

      id = R.id.N4;
      RecyclerView rvPop = ViewBindings.findChildViewById(rootView, id);
      if (rvPop == null) {
        break missingId;
      }

      id = R.id.O4;
      RecyclerView rvRec = ViewBindings.findChildViewById(rootView, id);
      if (rvRec == null) {
        break missingId;
      }

      id = R.id.Q4;
      RecyclerView rvResult = ViewBindings.findChildViewById(rootView, id);
      if (rvResult == null) {
        break missingId;
      }

      id = R.id.T4;
      View searchLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (searchLayoutView == null) {
        break missingId;
      }
      // The found view goes to LayoutSearchBinding.bind before the later lookups run, so
      // searchLayout holds the nested binding rather than the raw view.
      LayoutSearchBinding searchLayout = LayoutSearchBinding.bind(searchLayoutView);

      id = R.id.E6;
      TextView tvNoResult = ViewBindings.findChildViewById(rootView, id);
      if (tvNoResult == null) {
        break missingId;
      }

      id = R.id.I6;
      GradientTextView tvPop = ViewBindings.findChildViewById(rootView, id);
      if (tvPop == null) {
        break missingId;
      }

      id = R.id.P6;
      GradientTextView tvRec = ViewBindings.findChildViewById(rootView, id);
      if (tvRec == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups above returned non-null; the cast of rootView
      // happens only here, after those checks.
      return new FragmentSearchBinding((ConstraintLayout) rootView, contentLayout, historyLayout, historyRecord, ivDelete, resultLayout, rvKeyWords, rvPop, rvRec, rvResult, searchLayout, tvNoResult, tvPop, tvRec);
    }
    // id still holds the value set just before the failed lookup. For example, if both R.id.T1 and
    // R.id.N4 were absent, checking stops at R.id.T1, so only that id is reported. getResourceName
    // turns it into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
