/*
 * Binds the views of the landscape game detail layout to typed fields so callers reach them
 * without repeated lookups. Both inflate methods end in bind, and callers can also pass an already
 * inflated root to bind directly. bind looks up each required child by id in a fixed order and
 * wraps the two included sub-layouts in their own binding classes. It stops at the first id it
 * cannot find. The root ConstraintLayout is stored twice, as the private root returned by getRoot
 * and as the public rootLayout.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenririx.play.game.DragFloatOptView;
import com.fenririx.play.game.FloatConstraintLayout;
import com.fenririx.play.game.GameOptView;
import com.xiaomi.glgm.R$id;
import com.xiaomi.glgm.R$layout;

public final class ActivityGameDetailLandscapeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final DragFloatOptView dragOptLayout;

    @NonNull
    public final FloatConstraintLayout dragOptLayoutContainer;

    /**
     * Holds the binding for the included tip layout. It is built by LayoutGameOptTipBinding.bind
     * from the view found under game_opt_tip_layout, not that view itself.
     */
    @NonNull
    public final LayoutGameOptTipBinding gameOptTipLayout;

    @NonNull
    public final ImageView iconLoading;

    @NonNull
    public final LayoutGameLoadingBinding loadingLayout;

    @NonNull
    public final GameOptView optLayout;

    /**
     * Same object as rootView, because bind passes the cast root for both parameters.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final FrameLayout webViewContainer;

    @NonNull
    public static ActivityGameDetailLandscapeBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates without a parent, so the root gets no parent layout params and is not attached
        // anywhere.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ActivityGameDetailLandscapeBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Always passes false to the inflater and attaches by hand afterwards. The inflater
        // therefore uses the parent only to build layout params, and bind runs on the inflated
        // root in both cases.
        View root = layoutInflater.inflate(R$layout.activity_game_detail_landscape, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    private ActivityGameDetailLandscapeBinding(@NonNull ConstraintLayout rootView, @NonNull DragFloatOptView dragOptLayout, @NonNull FloatConstraintLayout dragOptLayoutContainer, @NonNull LayoutGameOptTipBinding gameOptTipLayout, @NonNull ImageView iconLoading, @NonNull LayoutGameLoadingBinding loadingLayout, @NonNull GameOptView optLayout, @NonNull ConstraintLayout rootLayout, @NonNull TextView tvTitle, @NonNull FrameLayout webViewContainer) {
        this.rootView = rootView;
        this.dragOptLayout = dragOptLayout;
        this.dragOptLayoutContainer = dragOptLayoutContainer;
        this.gameOptTipLayout = gameOptTipLayout;
        this.iconLoading = iconLoading;
        this.loadingLayout = loadingLayout;
        this.optLayout = optLayout;
        this.rootLayout = rootLayout;
        this.tvTitle = tvTitle;
        this.webViewContainer = webViewContainer;
    }

    @NonNull
    public static ActivityGameDetailLandscapeBinding bind(@NonNull View view) {
        // id is reassigned before each lookup so that, on failure, the exception names the id that
        // was being searched. For example, if tv_title is missing, every earlier find succeeded
        // and the message names tv_title.
        int id = R$id.drag_opt_layout;
        DragFloatOptView dragFloatOptView = (DragFloatOptView) ViewBindings.findChildViewById(view, id);
        if (dragFloatOptView != null) {
            id = R$id.drag_opt_layout_container;
            FloatConstraintLayout floatConstraintLayout = (FloatConstraintLayout) ViewBindings.findChildViewById(view, id);
            if (floatConstraintLayout != null) {
                id = R$id.game_opt_tip_layout;
                View gameOptTipView = ViewBindings.findChildViewById(view, id);
                if (gameOptTipView != null) {
                    LayoutGameOptTipBinding gameOptTipBinding = LayoutGameOptTipBinding.bind(gameOptTipView);
                    id = R$id.icon_loading;
                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
                    if (imageView != null) {
                        id = R$id.loading_layout;
                        View loadingView = ViewBindings.findChildViewById(view, id);
                        if (loadingView != null) {
                            LayoutGameLoadingBinding loadingBinding = LayoutGameLoadingBinding.bind(loadingView);
                            id = R$id.opt_layout;
                            GameOptView gameOptView = (GameOptView) ViewBindings.findChildViewById(view, id);
                            if (gameOptView != null) {
                                // The root itself is cast rather than looked up, so a root of
                                // another type throws ClassCastException instead of the
                                // missing-view error.
                                ConstraintLayout constraintLayout = (ConstraintLayout) view;
                                id = R$id.tv_title;
                                TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                                if (textView != null) {
                                    id = R$id.web_view_container;
                                    FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, id);
                                    if (frameLayout != null) {
                                        return new ActivityGameDetailLandscapeBinding(constraintLayout, dragFloatOptView, floatConstraintLayout, gameOptTipBinding, imageView, loadingBinding, gameOptView, constraintLayout, textView, frameLayout);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the int id into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
