/*
 * Binds one inflated dialog layout to seven typed child views: four TextView fields, an ImageView,
 * a LinearLayout and a nested ConstraintLayout. The inflate overloads inflate the layout and
 * delegate to bind. bind looks up each child by id and stops at the first missing one with an
 * exception. Otherwise it builds the binding around the root cast to ConstraintLayout.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R$id;
import com.xiaomi.glgm.R$layout;

public final class DialogSigninBinding implements ViewBinding {
    /**
     * Private; callers reach the root only through getRoot, and it is the view passed to bind.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView btnPrimary;

    @NonNull
    public final TextView btnSecondary;

    @NonNull
    public final ImageView ivHero;

    @NonNull
    public final LinearLayout layoutButtons;

    @NonNull
    public final ConstraintLayout layoutContent;

    @NonNull
    public final TextView tvMessage;

    @NonNull
    public final TextView tvTitle;

    /**
     * Only bind calls this, after checking every child for null, so the stored references are all
     * non-null.
     */
    private DialogSigninBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnPrimary,
                                @NonNull TextView btnSecondary, @NonNull ImageView ivHero, @NonNull LinearLayout layoutButtons,
                                @NonNull ConstraintLayout layoutContent, @NonNull TextView tvMessage,
                                @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnPrimary = btnPrimary;
        this.btnSecondary = btnSecondary;
        this.ivHero = ivHero;
        this.layoutButtons = layoutButtons;
        this.layoutContent = layoutContent;
        this.tvMessage = tvMessage;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogSigninBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true the parent must be non-null, as addView is invoked on it without
     * a check.
     */
    @NonNull
    public static DialogSigninBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so the root receives layout params from it; attaching, if
        // asked for, is a separate addView step, so bind runs on the same root either way.
        View root = inflater.inflate(R$layout.C, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSigninBinding bind(@NonNull View rootView) {
        // Each lookup overwrites i before searching, so on the first null result i names the view
        // that is missing; for example a null for the LinearLayout leaves i at R$id.R3.
        int i = R$id.e0;
        TextView btnPrimary = ViewBindings.findChildViewById(rootView, i);
        if (btnPrimary != null) {
            i = R$id.g0;
            TextView btnSecondary = ViewBindings.findChildViewById(rootView, i);
            if (btnSecondary != null) {
                i = R$id.A2;
                ImageView ivHero = ViewBindings.findChildViewById(rootView, i);
                if (ivHero != null) {
                    i = R$id.R3;
                    LinearLayout layoutButtons = ViewBindings.findChildViewById(rootView, i);
                    if (layoutButtons != null) {
                        i = R$id.T3;
                        ConstraintLayout layoutContent = ViewBindings.findChildViewById(rootView, i);
                        if (layoutContent != null) {
                            i = R$id.Y6;
                            TextView tvMessage = ViewBindings.findChildViewById(rootView, i);
                            if (tvMessage != null) {
                                i = R$id.a8;
                                TextView tvTitle = ViewBindings.findChildViewById(rootView, i);
                                if (tvTitle != null) {
                                    // The cast requires the layout root to be a ConstraintLayout
                                    // and throws ClassCastException otherwise.
                                    return new DialogSigninBinding((ConstraintLayout) rootView, btnPrimary, btnSecondary, ivHero, layoutButtons, layoutContent, tvMessage, tvTitle);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failed lookup lands here after unwinding the nested ifs; the id in i is resolved
        // to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
