/*
 * Binds the fragment_ranking layout, which holds an error container, a ViewPager2, a
 * RankingTabLayout and a nested search layout. bind looks up the four ids in order and throws a
 * NullPointerException that names the first one it cannot find. The search_layout view is passed
 * to LayoutSearchBinding.bind, so callers reach its children through a nested binding rather than
 * through a plain View.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.fenririx.play.ranking.RankingTabLayout;
import com.xiaomi.glgm.R;

public final class FragmentRankingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout errorView;

  @NonNull
  public final ViewPager2 rankPager;

  @NonNull
  public final RankingTabLayout rankTab;

  /**
   * Holds a binding, not a view; its root is the view found under the search_layout id.
   */
  @NonNull
  public final LayoutSearchBinding searchLayout;

  private FragmentRankingBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout errorView, @NonNull ViewPager2 rankPager,
      @NonNull RankingTabLayout rankTab, @NonNull LayoutSearchBinding searchLayout) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.rankPager = rankPager;
    this.rankTab = rankTab;
    this.searchLayout = searchLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRankingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRankingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params and attaches nothing itself; when
    // attachToParent is true, parent must be non-null for addView below.
    View root = inflater.inflate(R.layout.fragment_ranking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRankingBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Lookups run error_view, rank_pager, rank_tab, then search_layout. A break leaves id on the
    // failing one, and the code after the block turns it into a resource name for the message.
    missingId: {
      id = R.id.error_view;
      FrameLayout errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.rank_pager;
      ViewPager2 rankPager = ViewBindings.findChildViewById(rootView, id);
      if (rankPager == null) {
        break missingId;
      }

      id = R.id.rank_tab;
      RankingTabLayout rankTab = ViewBindings.findChildViewById(rootView, id);
      if (rankTab == null) {
        break missingId;
      }

      id = R.id.search_layout;
      View searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }
      // The nested bind runs only after search_layout is found; any exception it throws is not
      // caught here and leaves this bind with no binding built.
      LayoutSearchBinding binding_searchLayout = LayoutSearchBinding.bind(searchLayout);

      return new FragmentRankingBinding((ConstraintLayout) rootView, errorView, rankPager, rankTab,
          binding_searchLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
