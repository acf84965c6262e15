/*
 * Binds a ConstraintLayout-rooted layout inflated from R.layout.a1 to eleven typed child views:
 * two CardViews, image views, a ProgressBar, a ViewStub and four TextViews. inflate builds the
 * tree and passes its root to bind. bind resolves each child by id in field order and throws on
 * the first one missing. The result holds only references; the ViewStub field is the stub itself,
 * and nothing here inflates it.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class LayoutGameLoadingBinding implements ViewBinding {
    /**
     * Exposed through getRoot as ConstraintLayout; bind casts the root to that class.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView adCard;

    @NonNull
    public final ImageView ivBg;

    @NonNull
    public final ImageView ivIcon;

    /**
     * Declared as AppCompatImageView, so the view found under id h3 must be of that class, not
     * just any ImageView.
     */
    @NonNull
    public final AppCompatImageView ivShortcutTag;

    @NonNull
    public final ProgressBar loadingPb;

    /**
     * Looked up under id h4, the same id LayoutEmptyWithOfflineGameBinding expects on a
     * ConstraintLayout; here the view must be a ViewStub when bind runs.
     */
    @NonNull
    public final ViewStub offlineLayout;

    @NonNull
    public final CardView progressLayout;

    @NonNull
    public final TextView tvLoading;

    @NonNull
    public final TextView tvRating;

    @NonNull
    public final TextView tvShortcutTip;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private and called only from bind after all eleven lookups succeed, so no field is null.
     */
    private LayoutGameLoadingBinding(@NonNull ConstraintLayout rootView,
            @NonNull CardView adCard, @NonNull ImageView ivBg, @NonNull ImageView ivIcon,
            @NonNull AppCompatImageView ivShortcutTag, @NonNull ProgressBar loadingPb,
            @NonNull ViewStub offlineLayout, @NonNull CardView progressLayout,
            @NonNull TextView tvLoading, @NonNull TextView tvRating,
            @NonNull TextView tvShortcutTip, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.adCard = adCard;
        this.ivBg = ivBg;
        this.ivIcon = ivIcon;
        this.ivShortcutTag = ivShortcutTag;
        this.loadingPb = loadingPb;
        this.offlineLayout = offlineLayout;
        this.progressLayout = progressLayout;
        this.tvLoading = tvLoading;
        this.tvRating = tvRating;
        this.tvShortcutTip = tvShortcutTip;
        this.tvTitle = tvTitle;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and false, so the tree is built detached and no layout params are
     * generated for its root.
     */
    @NonNull
    public static LayoutGameLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutGameLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToParent false, then attaches by hand. A true flag with a
        // null parent throws at addView.
        View root = inflater.inflate(R.layout.a1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Runs after the optional addView, so a bind failure leaves the root already inside
        // parent.
        return bind(root);
    }

    /**
     * rootView must be a ConstraintLayout. A different root passes every lookup and then throws
     * ClassCastException at the constructor call.
     */
    @NonNull
    public static LayoutGameLoadingBinding bind(@NonNull View rootView) {
        // Each missing view breaks out with its id for the error below.
        int id;
        // The ids are checked in the order t, E1, n2, h3, T3, h4, m4, x6, O6, s7, C7. For example,
        // if T3 is absent, the lookups for h4 onwards never run and the message names T3.
        missingId: {
            id = R.id.t;
            CardView adCard = ViewBindings.findChildViewById(rootView, id);
            if (adCard == null) {
                break missingId;
            }

            id = R.id.E1;
            ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
            if (ivBg == null) {
                break missingId;
            }

            id = R.id.n2;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.h3;
            AppCompatImageView ivShortcutTag = ViewBindings.findChildViewById(rootView, id);
            if (ivShortcutTag == null) {
                break missingId;
            }

            id = R.id.T3;
            ProgressBar loadingPb = ViewBindings.findChildViewById(rootView, id);
            if (loadingPb == null) {
                break missingId;
            }

            id = R.id.h4;
            // Calling bind on a tree where h4 no longer resolves to a ViewStub throws
            // ClassCastException here rather than the missing-view error.
            ViewStub offlineLayout = ViewBindings.findChildViewById(rootView, id);
            if (offlineLayout == null) {
                break missingId;
            }

            id = R.id.m4;
            CardView progressLayout = ViewBindings.findChildViewById(rootView, id);
            if (progressLayout == null) {
                break missingId;
            }

            id = R.id.x6;
            TextView tvLoading = ViewBindings.findChildViewById(rootView, id);
            if (tvLoading == null) {
                break missingId;
            }

            id = R.id.O6;
            TextView tvRating = ViewBindings.findChildViewById(rootView, id);
            if (tvRating == null) {
                break missingId;
            }

            id = R.id.s7;
            TextView tvShortcutTip = ViewBindings.findChildViewById(rootView, id);
            if (tvShortcutTip == null) {
                break missingId;
            }

            // C7 is the same title id used by the two appwidget bindings; here it must resolve to
            // a TextView as well.
            id = R.id.C7;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only when all eleven views are found; the root cast is the last step that
            // can fail.
            return new LayoutGameLoadingBinding((ConstraintLayout) rootView, adCard, ivBg, ivIcon,
                    ivShortcutTag, loadingPb, offlineLayout, progressLayout, tvLoading, tvRating,
                    tvShortcutTip, tvTitle);
        }
        // Reached only through a break, with id holding the failed lookup, which getResourceName
        // renders as its package:type/entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
