/*
 * Binds layout R.layout.B0, whose root is a CardView holding an ImageView under R.id.Z0 and a
 * TextView under R.id.b5. inflate builds the tree and hands it to bind, which checks both ids and
 * throws naming the first absent one. getRoot and homeNewGameRoot both return the root CardView.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class ItemHomeNewGameBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView homeNewGameRoot;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  private ItemHomeNewGameBinding(@NonNull CardView rootView, @NonNull CardView homeNewGameRoot,
      @NonNull ImageView icon, @NonNull TextView title) {
    this.rootView = rootView;
    this.homeNewGameRoot = homeNewGameRoot;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeNewGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeNewGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.B0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeNewGameBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out of the block with its id.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a CardView throws
      // ClassCastException before either id is checked; the root is taken directly, not through a
      // child lookup.
      CardView homeNewGameRoot = (CardView) rootView;

      id = R.id.Z0;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // If R.id.Z0 resolves but this id does not, id holds R.id.b5 at the break and the message
      // names it.
      id = R.id.b5;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemHomeNewGameBinding((CardView) rootView, homeNewGameRoot, icon, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
