/*
 * Binds the fragment_ranking_games layout, whose root is itself a RecyclerView, so there are no
 * child views to look up. bind casts the root and stores the same object twice, as the root and as
 * rvRankHot.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.xiaomi.glgm.R;

public final class FragmentRankingGamesBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView rvRankHot;

  private FragmentRankingGamesBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView rvRankHot) {
    this.rootView = rootView;
    this.rvRankHot = rvRankHot;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRankingGamesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRankingGamesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_ranking_games, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRankingGamesBinding bind(@NonNull View rootView) {
    // The cast below accepts null without error, so without this check a null root would produce a
    // binding whose fields are both null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // rvRankHot and getRoot return the same object. A root that is not a RecyclerView throws
    // ClassCastException here.
    RecyclerView rvRankHot = (RecyclerView) rootView;
    return new FragmentRankingGamesBinding((RecyclerView) rootView, rvRankHot);
  }
}
