/*
 * Binds a FrameLayout-rooted layout inflated from R.layout.X0 to twelve typed fields: a TextView
 * button, nine recommendation ImageViews, a title ImageView and a title TextView. The inflate
 * overloads create the view tree and then defer to bind, which resolves each child by id and fails
 * fast on the first one missing. It looks up exactly the same ids, in the same order, as
 * LayoutAppwidgetSigininRecommendBinding. That means one FrameLayout tree could be bound by either
 * class, and the two differ only in which layout inflate loads.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class LayoutAppwidgetSigininRecommendSBinding implements ViewBinding {
    /**
     * Returned by getRoot as a FrameLayout; bind guarantees that type through its cast.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView btnSignin;

    /**
     * Filled from ids L2 to T2 in ascending field order; the same ids as in the non-S binding.
     */
    @NonNull
    public final ImageView ivRecommend1;

    @NonNull
    public final ImageView ivRecommend2;

    @NonNull
    public final ImageView ivRecommend3;

    @NonNull
    public final ImageView ivRecommend4;

    @NonNull
    public final ImageView ivRecommend5;

    @NonNull
    public final ImageView ivRecommend6;

    @NonNull
    public final ImageView ivRecommend7;

    @NonNull
    public final ImageView ivRecommend8;

    @NonNull
    public final ImageView ivRecommend9;

    @NonNull
    public final ImageView ivTitle;

    @NonNull
    public final TextView tvTitle;

    /**
     * Reachable only from bind, which calls it once every view has been found, so no field is ever
     * null.
     */
    private LayoutAppwidgetSigininRecommendSBinding(@NonNull FrameLayout rootView,
            @NonNull TextView btnSignin, @NonNull ImageView ivRecommend1,
            @NonNull ImageView ivRecommend2, @NonNull ImageView ivRecommend3,
            @NonNull ImageView ivRecommend4, @NonNull ImageView ivRecommend5,
            @NonNull ImageView ivRecommend6, @NonNull ImageView ivRecommend7,
            @NonNull ImageView ivRecommend8, @NonNull ImageView ivRecommend9,
            @NonNull ImageView ivTitle, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnSignin = btnSignin;
        this.ivRecommend1 = ivRecommend1;
        this.ivRecommend2 = ivRecommend2;
        this.ivRecommend3 = ivRecommend3;
        this.ivRecommend4 = ivRecommend4;
        this.ivRecommend5 = ivRecommend5;
        this.ivRecommend6 = ivRecommend6;
        this.ivRecommend7 = ivRecommend7;
        this.ivRecommend8 = ivRecommend8;
        this.ivRecommend9 = ivRecommend9;
        this.ivTitle = ivTitle;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Builds the tree without a parent and without layout params for its root.
     */
    @NonNull
    public static LayoutAppwidgetSigininRecommendSBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAppwidgetSigininRecommendSBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached and attaches manually, so layout params come from parent while the
        // addView call is made by this code. attachToParent true requires a non-null parent, or
        // addView throws.
        View root = inflater.inflate(R.layout.X0, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The view is bound after it is attached. A lookup failure therefore leaves the new root
        // inside parent.
        return bind(root);
    }

    /**
     * Fails with ClassCastException if rootView is not a FrameLayout, but only after every child
     * lookup has passed.
     */
    @NonNull
    public static LayoutAppwidgetSigininRecommendSBinding bind(@NonNull View rootView) {
        // Each missing view breaks out with its id for the error below.
        int id;
        // Checks stop at the first absent view. For example, with b0 through S2 present and T2
        // absent, id equals R.id.T2 when the break runs, and m3 and C7 are never looked up.
        missingId: {
            id = R.id.b0;
            // Assigning to a TextView means a view with this id of another class throws
            // ClassCastException here, not the missing-view error.
            TextView btnSignin = ViewBindings.findChildViewById(rootView, id);
            if (btnSignin == null) {
                break missingId;
            }

            id = R.id.L2;
            ImageView ivRecommend1 = ViewBindings.findChildViewById(rootView, id);
            if (ivRecommend1 == null) {
                break missingId;
            }

            id = R.id.M2;
            ImageView ivRecommend2 = ViewBindings.findChildViewById(rootView, id);
            if (ivRecommend2 == null) {
                break missingId;
            }

            id = R.id.N2;
            ImageView ivRecommend3 = ViewBindings.findChildViewById(rootView, id);
            if (ivRecommend3 == null) {
                break missingId;
            }

            id = R.id.O2;
            ImageView ivRecommend4 = ViewBindings.findChildViewById(rootView, id);
            if (ivRecommend4 == null) {
                break missingId;
            }

            id = R.id.P2;
            ImageView ivRecommend5 = ViewBindings.findChildViewById(rootView, id);
            if (ivRecommend5 == null) {
                break missingId;
            }

            id = R.id.Q2;
            ImageView ivRecommend6 = ViewBindings.findChildViewById(rootView, id);
            if (ivRecommend6 == null) {
                break missingId;
            }

            id = R.id.R2;
            ImageView ivRecommend7 = ViewBindings.findChildViewById(rootView, id);
            if (ivRecommend7 == null) {
                break missingId;
            }

            id = R.id.S2;
            ImageView ivRecommend8 = ViewBindings.findChildViewById(rootView, id);
            if (ivRecommend8 == null) {
                break missingId;
            }

            id = R.id.T2;
            ImageView ivRecommend9 = ViewBindings.findChildViewById(rootView, id);
            if (ivRecommend9 == null) {
                break missingId;
            }

            id = R.id.m3;
            ImageView ivTitle = ViewBindings.findChildViewById(rootView, id);
            if (ivTitle == null) {
                break missingId;
            }

            id = R.id.C7;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only after all twelve lookups succeed; the root cast happens here.
            return new LayoutAppwidgetSigininRecommendSBinding((FrameLayout) rootView, btnSignin,
                    ivRecommend1, ivRecommend2, ivRecommend3, ivRecommend4, ivRecommend5,
                    ivRecommend6, ivRecommend7, ivRecommend8, ivRecommend9, ivTitle, tvTitle);
        }
        // id still holds the failed lookup's value, and getResourceName turns it into its
        // package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Signals the failure by throwing, never by returning null, so no caller sees a binding
        // with unset fields.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
