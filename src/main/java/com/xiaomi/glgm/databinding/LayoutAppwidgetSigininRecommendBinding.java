/*
 * Holds typed references to the views of a layout whose root is a FrameLayout: one TextView
 * button, nine recommendation ImageViews, a title ImageView and a title TextView. Either inflate
 * overload builds the views from R.layout.W0 and passes the root to bind. bind can also be called
 * on a view tree that already exists. It looks up every child by id and throws on the first one
 * that is absent, so a returned binding always has all twelve fields set and getRoot gives back
 * the FrameLayout they were found under.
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

public final class LayoutAppwidgetSigininRecommendBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, typed as FrameLayout because bind casts the
     * root to that class.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView btnSignin;

    /**
     * The nine recommendation images are separate fields rather than an array; bind fills them in
     * order 1 to 9 from ids L2 through T2.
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
     * Private, so bind is the only way to get an instance, and bind calls this only after every
     * lookup has succeeded.
     */
    private LayoutAppwidgetSigininRecommendBinding(@NonNull FrameLayout rootView,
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
     * Passes a null parent and false, so the view is built detached and no layout params are
     * generated for its root element.
     */
    @NonNull
    public static LayoutAppwidgetSigininRecommendBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAppwidgetSigininRecommendBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToParent false and adds the view by hand afterwards; parent
        // is still passed so the root gets layout params matching it. Calling with attachToParent
        // true and a null parent throws at addView.
        View root = inflater.inflate(R.layout.W0, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // If bind throws, the root has already been added to parent when attachToParent was true.
        return bind(root);
    }

    /**
     * rootView must be a FrameLayout. Otherwise the cast in the constructor call throws
     * ClassCastException, and that only happens after all twelve lookups succeed.
     */
    @NonNull
    public static LayoutAppwidgetSigininRecommendBinding bind(@NonNull View rootView) {
        // Each missing view breaks out with its id for the error below.
        int id;
        // Lookups run in field order and the first failure wins. For example, if b0 and L2 are
        // found but M2 is not, id still holds R.id.M2 at the break, and the message names M2 even
        // if later views are missing too.
        missingId: {
            id = R.id.b0;
            // The result is assigned to a TextView, so a child with this id but a different class
            // throws ClassCastException here instead of producing the missing-view error.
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

            // Only reached when all twelve views were found; the cast is the last step that can
            // still fail.
            return new LayoutAppwidgetSigininRecommendBinding((FrameLayout) rootView, btnSignin,
                    ivRecommend1, ivRecommend2, ivRecommend3, ivRecommend4, ivRecommend5,
                    ivRecommend6, ivRecommend7, ivRecommend8, ivRecommend9, ivTitle, tvTitle);
        }
        // Only reached through a break, so id is the id of the lookup that failed; getResourceName
        // turns it into a readable package:type/entry name.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws instead of returning null, so callers never receive a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
