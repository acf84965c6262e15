/*
 * Binds the game_loading_ad layout of ad views. It holds a call-to-action view and text views, a
 * blur view, and the ad SDK's AdIconView and MediaView inside CardView containers. Either inflate
 * overload inflates the layout and passes its root to bind. bind resolves nine ids in a fixed
 * order and returns a binding only when all nine are found; otherwise it throws a
 * NullPointerException that names the first missing id.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class GameLoadingAdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCta;

  /**
   * Typed as a plain View, so callers get only View methods unless they cast it.
   */
  @NonNull
  public final View ivBlur;

  /**
   * mintIconView and mintMediaView use the ad SDK's nativead classes; if the layout declares a
   * different class for these ids, the assignment in bind throws ClassCastException instead of
   * reporting a missing view.
   */
  @NonNull
  public final AdIconView mintIconView;

  @NonNull
  public final CardView mintIconViewContainer;

  @NonNull
  public final MediaView mintMediaView;

  @NonNull
  public final CardView mintViewContainer;

  @NonNull
  public final TextView tvAd;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  private GameLoadingAdBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnCta,
      @NonNull View ivBlur, @NonNull AdIconView mintIconView,
      @NonNull CardView mintIconViewContainer, @NonNull MediaView mintMediaView,
      @NonNull CardView mintViewContainer, @NonNull TextView tvAd, @NonNull TextView tvDesc,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCta = btnCta;
    this.ivBlur = ivBlur;
    this.mintIconView = mintIconView;
    this.mintIconViewContainer = mintIconViewContainer;
    this.mintMediaView = mintMediaView;
    this.mintViewContainer = mintViewContainer;
    this.tvAd = tvAd;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GameLoadingAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GameLoadingAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params and attaches nothing itself; when
    // attachToParent is true, parent must be non-null for addView below.
    View root = inflater.inflate(R.layout.game_loading_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GameLoadingAdBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The ids are tried in the order btn_cta, iv_blur, mint_icon_view, mint_icon_view_container,
    // mint_media_view, mint_view_container, tv_ad, tv_desc, tv_title. Only the first missing one
    // is reported. For example, if mint_media_view is missing, the first four lookups succeed, the
    // fifth check breaks, and the message names mint_media_view.
    missingId: {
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

      id = R.id.mint_view_container;
      CardView mintViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (mintViewContainer == null) {
        break missingId;
      }

      id = R.id.tv_ad;
      TextView tvAd = ViewBindings.findChildViewById(rootView, id);
      if (tvAd == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      // tv_title comes from the com.fenririx.advertisement R class, not the app's. The layout must
      // carry that id, or this lookup returns null and bind throws.
      id = com.fenririx.advertisement.R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException
      // after all nine lookups have passed.
      return new GameLoadingAdBinding((ConstraintLayout) rootView, btnCta, ivBlur, mintIconView,
          mintIconViewContainer, mintMediaView, mintViewContainer, tvAd, tvDesc, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
