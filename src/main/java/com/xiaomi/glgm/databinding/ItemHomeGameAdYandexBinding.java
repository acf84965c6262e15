/*
 * Inflates an ad item layout and binds thirteen required child views, from btnCta through tvTitle,
 * under a ConstraintLayout root. Compared with ItemHomeGameAdBinding, it drops ivBlur, tvAd and
 * tvAd1 and adds divider, ivBg, ivMenu, tvDisclaimer, tvDomain, tvLabel and tvPrice. Calls flow
 * from inflate to bind, which checks each id in field order. bind constructs only when no view is
 * missing; otherwise it throws a NullPointerException carrying the first missing id's resource
 * name.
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

public final class ItemHomeGameAdYandexBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCta;

  /**
   * divider and ivBg are typed as plain View, so any view class with those ids is accepted. The
   * other children must match their declared types.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View ivBg;

  @NonNull
  public final ImageView ivMenu;

  @NonNull
  public final AdIconView mintIconView;

  @NonNull
  public final CardView mintIconViewContainer;

  @NonNull
  public final MediaView mintMediaView;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvDisclaimer;

  @NonNull
  public final TextView tvDomain;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvTitle;

  /**
   * Parameters follow the same order as the lookups in bind. The constructor is private, so
   * instances come only from bind.
   */
  private ItemHomeGameAdYandexBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnCta,
      @NonNull View divider, @NonNull View ivBg, @NonNull ImageView ivMenu,
      @NonNull AdIconView mintIconView, @NonNull CardView mintIconViewContainer,
      @NonNull MediaView mintMediaView, @NonNull TextView tvDesc, @NonNull TextView tvDisclaimer,
      @NonNull TextView tvDomain, @NonNull TextView tvLabel, @NonNull TextView tvPrice,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCta = btnCta;
    this.divider = divider;
    this.ivBg = ivBg;
    this.ivMenu = ivMenu;
    this.mintIconView = mintIconView;
    this.mintIconViewContainer = mintIconViewContainer;
    this.mintMediaView = mintMediaView;
    this.tvDesc = tvDesc;
    this.tvDisclaimer = tvDisclaimer;
    this.tvDomain = tvDomain;
    this.tvLabel = tvLabel;
    this.tvPrice = tvPrice;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeGameAdYandexBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root with no parent container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeGameAdYandexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the layout root itself, which is what bind
    // must receive. Passing parent still lets the root's layout params be generated from it.
    View root = inflater.inflate(R.layout.item_home_game_ad_yandex, parent, false);
    // A true flag with a null parent fails at addView, since no check precedes it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeGameAdYandexBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      // Thirteen lookups follow in field order. The first null jumps past the constructor with id
      // still set to that view's resource id.
      id = R.id.btn_cta;
      TextView btnCta = ViewBindings.findChildViewById(rootView, id);
      if (btnCta == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      View ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_menu;
      ImageView ivMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMenu == null) {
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

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_disclaimer;
      TextView tvDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (tvDisclaimer == null) {
        break missingId;
      }

      id = R.id.tv_domain;
      TextView tvDomain = ViewBindings.findChildViewById(rootView, id);
      if (tvDomain == null) {
        break missingId;
      }

      id = R.id.tv_label;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      // tv_title is resolved through another package's R class rather than this app's.
      id = com.fenririx.advertisement.R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes last, so a wrong root type surfaces as ClassCastException
      // only after all lookups pass.
      return new ItemHomeGameAdYandexBinding((ConstraintLayout) rootView, btnCta, divider, ivBg,
          ivMenu, mintIconView, mintIconViewContainer, mintMediaView, tvDesc, tvDisclaimer, tvDomain,
          tvLabel, tvPrice, tvTitle);
    }
    // Example: if iv_menu is absent, btn_cta, divider and iv_bg are found, and the break leaves id
    // as R.id.iv_menu. The message then names iv_menu, and later views are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
