/*
 * Binds a category chip whose whole layout is a single TextView, so the root and tvTitle are the
 * same view.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

/**
 * Holds one category chip of the feed; the chip is the root itself.
 */
public final class ItemHomeGameCategoryBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvTitle;

  private ItemHomeGameCategoryBinding(@NonNull TextView rootView, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeGameCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeGameCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching still applies the parent's layout params; the
    // chip is added to the parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_home_game_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeGameCategoryBinding bind(@NonNull View rootView) {
    // No lookup takes place, so bind never throws the missing-view error; a root that is not a
    // TextView fails here with ClassCastException instead.
    TextView tvTitle = (TextView) rootView;
    return new ItemHomeGameCategoryBinding((TextView) rootView, tvTitle);
  }
}
