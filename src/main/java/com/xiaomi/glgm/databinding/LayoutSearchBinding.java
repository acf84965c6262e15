/*
 * Binds the search bar inflated from R.layout.layout_search into typed final fields, so callers
 * reach its controls directly. inflate builds the tree and passes it to bind. bind checks seven
 * children by id in a fixed order and casts the root to fill searchRoot. Any absent child stops it
 * with a NullPointerException naming that child's resource.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenririx.play.ui.widget.CarouselHintEditText;
import com.xiaomi.glgm.R;

public final class LayoutSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Barrier only positions other views and draws nothing, yet bind still
   * requires it to be present.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ImageView btnAiGame;

  /**
   * Typed as the custom CarouselHintEditText, so if the view under S0 is of another type, bind
   * fails with ClassCastException rather than NullPointerException.
   */
  @NonNull
  public final CarouselHintEditText etSearch;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivSearch;

  /**
   * Holds the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout searchRoot;

  @NonNull
  public final TextView tvSearch;

  private LayoutSearchBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull ImageView btnAiGame, @NonNull CarouselHintEditText etSearch,
      @NonNull ImageView ivBack, @NonNull ImageView ivClear, @NonNull ImageView ivSearch,
      @NonNull ConstraintLayout searchRoot, @NonNull TextView tvSearch) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.btnAiGame = btnAiGame;
    this.etSearch = etSearch;
    this.ivBack = ivBack;
    this.ivClear = ivClear;
    this.ivSearch = ivSearch;
    this.searchRoot = searchRoot;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only the layout params here; the view is attached below through addView, and
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.E;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.P;
      ImageView btnAiGame = ViewBindings.findChildViewById(rootView, id);
      if (btnAiGame == null) {
        break missingId;
      }

      id = R.id.S0;
      CarouselHintEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.R1;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.d2;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.A3;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      // Assigned between lookups, so this cast runs only once the six earlier children have been
      // found.
      ConstraintLayout searchRoot = (ConstraintLayout) rootView;

      id = R.id.N7;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      return new LayoutSearchBinding((ConstraintLayout) rootView, barrier, btnAiGame, etSearch,
          ivBack, ivClear, ivSearch, searchRoot, tvSearch);
    }
    // If E through A3 all exist but N7 does not, id holds R.id.N7 at the break, and
    // getResourceName turns it into the name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
