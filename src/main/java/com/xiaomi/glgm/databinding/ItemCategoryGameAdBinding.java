/*
 * Binds the item_category_game_ad layout, a smaller set of ad views than GameLoadingAdBinding: it
 * has no blur or media view, an icon inside a CardView, two ImageViews and three TextViews. Either
 * inflate overload inflates the layout and passes its root to bind. bind resolves seven ids in
 * order. It returns a binding only when every view exists; otherwise it throws with the resource
 * name of the first missing id.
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
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.AdIconView;

public final class ItemCategoryGameAdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCta;

  @NonNull
  public final AdIconView mintIconView;

  @NonNull
  public final CardView mintIconViewContainer;

  /**
   * tvAd and tvAd1 are bound as ImageView, so the layout must declare an ImageView or a subclass
   * for tv_ad and tv_ad_1, or the assignments in bind throw ClassCastException.
   */
  @NonNull
  public final ImageView tvAd;

  @NonNull
  public final ImageView tvAd1;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  private ItemCategoryGameAdBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnCta,
      @NonNull AdIconView mintIconView, @NonNull CardView mintIconViewContainer,
      @NonNull ImageView tvAd, @NonNull ImageView tvAd1, @NonNull TextView tvDesc,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCta = btnCta;
    this.mintIconView = mintIconView;
    this.mintIconViewContainer = mintIconViewContainer;
    this.tvAd = tvAd;
    this.tvAd1 = tvAd1;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryGameAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryGameAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params and attaches nothing itself; when
    // attachToParent is true, parent must be non-null for addView below.
    View root = inflater.inflate(R.layout.item_category_game_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryGameAdBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A break jumps to the throw with id left on the failing lookup. For example, if tv_ad_1 is
    // missing, btn_cta through tv_ad are found, the fifth check breaks, and the exception names
    // tv_ad_1 rather than any later id.
    missingId: {
      id = R.id.btn_cta;
      TextView btnCta = ViewBindings.findChildViewById(rootView, id);
      if (btnCta == null) {
        break missingId;
      }

      id = R.id.mint_icon_view;
      AdIconView mintIconView = ViewBindings.findChildViewById(rootView, id);
      if (mintIconView == null) {
        break missingId;
      }

      id = R.id.mint_icon_view_container;
      CardView mintIconViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (mintIconViewContainer == null) {
        break missingId;
      }

      id = R.id.tv_ad;
      ImageView tvAd = ViewBindings.findChildViewById(rootView, id);
      if (tvAd == null) {
        break missingId;
      }

      id = R.id.tv_ad_1;
      ImageView tvAd1 = ViewBindings.findChildViewById(rootView, id);
      if (tvAd1 == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      // Uses the same com.fenririx.advertisement tv_title id as GameLoadingAdBinding.
      id = com.fenririx.advertisement.R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException
      // even after all seven lookups succeed.
      return new ItemCategoryGameAdBinding((ConstraintLayout) rootView, btnCta, mintIconView,
          mintIconViewContainer, tvAd, tvAd1, tvDesc, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
