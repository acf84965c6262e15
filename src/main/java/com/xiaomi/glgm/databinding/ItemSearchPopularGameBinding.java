/*
 * Inflates a layout rooted at a ConstraintLayout and binds it to a CardView, an ImageView and two
 * TextViews beneath that root, plus the root itself as layoutRoot. inflate hands the view to bind,
 * which looks up the children by id in a fixed order. bind either returns the binding or throws a
 * NullPointerException naming the first missing id.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class ItemSearchPopularGameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cvIcon;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ConstraintLayout layoutRoot;

  @NonNull
  public final TextView tvRank;

  @NonNull
  public final TextView tvTitle;

  private ItemSearchPopularGameBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cvIcon, @NonNull ImageView ivIcon, @NonNull ConstraintLayout layoutRoot,
      @NonNull TextView tvRank, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cvIcon = cvIcon;
    this.ivIcon = ivIcon;
    this.layoutRoot = layoutRoot;
    this.tvRank = tvRank;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchPopularGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchPopularGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The explicit addView that follows attaches the root,
    // when asked, before bind runs, so a failed bind does not detach it.
    View root = inflater.inflate(R.layout.item_search_popular_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchPopularGameBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out and report its resource name.
    int id;
    // Children are checked in the order cvIcon, ivIcon, tvRank, tvTitle. For instance, if ivIcon
    // and tvTitle are both absent, the break after ivIcon reports that id and tvTitle is never
    // searched.
    missingId: {
      id = R.id.D0;
      CardView cvIcon = ViewBindings.findChildViewById(rootView, id);
      if (cvIcon == null) {
        break missingId;
      }

      id = R.id.F2;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      // layoutRoot is the root view cast to ConstraintLayout rather than a looked-up child, so it
      // is the same object getRoot() returns.
      ConstraintLayout layoutRoot = (ConstraintLayout) rootView;

      id = R.id.p7;
      TextView tvRank = ViewBindings.findChildViewById(rootView, id);
      if (tvRank == null) {
        break missingId;
      }

      id = R.id.a8;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemSearchPopularGameBinding((ConstraintLayout) rootView, cvIcon, ivIcon,
          layoutRoot, tvRank, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
