/*
 * Binds the item_home_game_ad layout to the same nine child views, types and lookup order as
 * ItemCategoryItemAdBinding; only the inflated layout differs. inflate produces the view tree, and
 * bind resolves every child by id before constructing. Any missing child aborts with a
 * NullPointerException that names its id, so a binding never holds a null field.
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
import com.zeus.gmc.sdk.mobileads.mintmediation.nativead.MediaView;

public final class ItemHomeGameAdBinding implements ViewBinding {
  /**
   * This is the same object getRoot returns; bind casts its argument to ConstraintLayout only
   * after every child is found.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCta;

  @NonNull
  public final View ivBlur;

  @NonNull
  public final AdIconView mintIconView;

  @NonNull
  public final CardView mintIconViewContainer;

  @NonNull
  public final MediaView mintMediaView;

  @NonNull
  public final ImageView tvAd;

  @NonNull
  public final ImageView tvAd1;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  private ItemHomeGameAdBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnCta,
      @NonNull View ivBlur, @NonNull AdIconView mintIconView, @NonNull CardView mintIconViewContainer,
      @NonNull MediaView mintMediaView, @NonNull ImageView tvAd, @NonNull ImageView tvAd1,
      @NonNull TextView tvDesc, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCta = btnCta;
    this.ivBlur = ivBlur;
    this.mintIconView = mintIconView;
    this.mintIconViewContainer = mintIconViewContainer;
    this.mintMediaView = mintMediaView;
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
  public static ItemHomeGameAdBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout params are not derived from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeGameAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value as the layout root, which is what
    // bind needs. Attaching is done manually afterwards.
    View root = inflater.inflate(R.layout.item_home_game_ad, parent, false);
    // A true flag requires a non-null parent, because addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeGameAdBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first null. When several views are missing,
      // only the earliest appears in the error, here btn_cta if it is absent.
      id = R.id.btn_cta;
      TextView btnCta = ViewBindings.findChildViewById(rootView, id);
      if (btnCta == null) {
        break missingId;
      }

      id = R.id.iv_blur;
      View ivBlur = ViewBindings.findChildViewById(rootView, id);
      if (ivBlur == null) {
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

      id = R.id.mint_media_view;
      MediaView mintMediaView = ViewBindings.findChildViewById(rootView, id);
      if (mintMediaView == null) {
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

      // Unlike the other ids, tv_title comes from another package's R class.
      id = com.fenririx.advertisement.R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemHomeGameAdBinding((ConstraintLayout) rootView, btnCta, ivBlur, mintIconView,
          mintIconViewContainer, mintMediaView, tvAd, tvAd1, tvDesc, tvTitle);
    }
    // getResourceName yields a "package:id/name" string for the id kept from the failed step. For
    // example, the string ends in id/mint_media_view when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
