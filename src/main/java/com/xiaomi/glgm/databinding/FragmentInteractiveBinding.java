/*
 * Binds the interactive screen's layout to twenty-one typed child references under a
 * ConstraintLayout root. inflate inflates detached, adds the view to the parent only when asked,
 * and passes it to bind. bind looks up each child in field order and either hands them all to the
 * private constructor or throws, naming the missing ID. Nested ConstraintLayouts here are held as
 * plain views, not as nested bindings, so no lookup goes through a separate binding class.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class FragmentInteractiveBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;

    /**
     * A ConstraintLayout child found by ID, held as a view rather than as a nested binding.
     */
    @NonNull public final ConstraintLayout gemLayout;

    /**
     * Typed as plain View, so a view of any class under this ID is accepted by bind.
     */
    @NonNull public final View interactiveBg;

    @NonNull public final TextView interactiveHeader;

    @NonNull public final ImageView ivHelp;

    @NonNull public final ImageView ivProgressBg;

    @NonNull public final ImageView ivProgressFg;

    @NonNull public final ImageView ivProgressRound;

    @NonNull public final ImageView ivRedP;

    @NonNull public final ImageView ivSign;

    @NonNull public final ImageView ivTopBg;

    /**
     * Only the reference is bound; no adapter or layout manager is set here, so the caller must
     * supply both before any items show.
     */
    @NonNull public final RecyclerView rvActive;

    @NonNull public final RecyclerView rvSigninList;

    @NonNull public final ConstraintLayout signinLayout;

    @NonNull public final TextView tvExp1;

    @NonNull public final TextView tvExp2;

    @NonNull public final TextView tvGemBalance;

    @NonNull public final TextView tvGemTitle;

    @NonNull public final TextView tvLevel;

    @NonNull public final TextView tvLevelNum;

    @NonNull public final TextView tvSignin;

    @NonNull public final TextView tvSigninTitle;

    /**
     * Takes twenty-one child views plus the root, in the same order bind passes them. Many
     * parameters share a type, so reordering them without updating that call would still compile
     * but put views in the wrong fields.
     */
    private FragmentInteractiveBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout gemLayout, @NonNull View interactiveBg,
            @NonNull TextView interactiveHeader, @NonNull ImageView ivHelp,
            @NonNull ImageView ivProgressBg, @NonNull ImageView ivProgressFg,
            @NonNull ImageView ivProgressRound, @NonNull ImageView ivRedP,
            @NonNull ImageView ivSign, @NonNull ImageView ivTopBg,
            @NonNull RecyclerView rvActive, @NonNull RecyclerView rvSigninList,
            @NonNull ConstraintLayout signinLayout, @NonNull TextView tvExp1,
            @NonNull TextView tvExp2, @NonNull TextView tvGemBalance,
            @NonNull TextView tvGemTitle, @NonNull TextView tvLevel, @NonNull TextView tvLevelNum,
            @NonNull TextView tvSignin, @NonNull TextView tvSigninTitle) {
        this.rootView = rootView;
        this.gemLayout = gemLayout;
        this.interactiveBg = interactiveBg;
        this.interactiveHeader = interactiveHeader;
        this.ivHelp = ivHelp;
        this.ivProgressBg = ivProgressBg;
        this.ivProgressFg = ivProgressFg;
        this.ivProgressRound = ivProgressRound;
        this.ivRedP = ivRedP;
        this.ivSign = ivSign;
        this.ivTopBg = ivTopBg;
        this.rvActive = rvActive;
        this.rvSigninList = rvSigninList;
        this.signinLayout = signinLayout;
        this.tvExp1 = tvExp1;
        this.tvExp2 = tvExp2;
        this.tvGemBalance = tvGemBalance;
        this.tvGemTitle = tvGemTitle;
        this.tvLevel = tvLevel;
        this.tvLevelNum = tvLevelNum;
        this.tvSignin = tvSignin;
        this.tvSigninTitle = tvSigninTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentInteractiveBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is left unattached and gets no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentInteractiveBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, and attaching is done by addView below, which needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.N, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentInteractiveBinding bind(@NonNull View rootView) {
        // Look up each required child in turn; the first missing one is reported below.
        int id;
        // Each step writes id before searching, so after a break id still holds the ID whose
        // lookup came back null. For example, if ivSign and tvLevel are both missing, id ends at
        // ivSign's ID and tvLevel is never searched. A view found under an ID but of another class
        // fails with ClassCastException at the assignment, not through this path.
        missingId: {
            id = R.id.N0;
            ConstraintLayout gemLayout = ViewBindings.findChildViewById(rootView, id);
            if (gemLayout == null) {
                break missingId;
            }

            id = R.id.g1;
            // Declared as View, so this lookup can fail only by absence, never by type.
            View interactiveBg = ViewBindings.findChildViewById(rootView, id);
            if (interactiveBg == null) {
                break missingId;
            }

            id = R.id.h1;
            TextView interactiveHeader = ViewBindings.findChildViewById(rootView, id);
            if (interactiveHeader == null) {
                break missingId;
            }

            id = R.id.h2;
            ImageView ivHelp = ViewBindings.findChildViewById(rootView, id);
            if (ivHelp == null) {
                break missingId;
            }

            id = R.id.G2;
            ImageView ivProgressBg = ViewBindings.findChildViewById(rootView, id);
            if (ivProgressBg == null) {
                break missingId;
            }

            id = R.id.H2;
            ImageView ivProgressFg = ViewBindings.findChildViewById(rootView, id);
            if (ivProgressFg == null) {
                break missingId;
            }

            id = R.id.I2;
            ImageView ivProgressRound = ViewBindings.findChildViewById(rootView, id);
            if (ivProgressRound == null) {
                break missingId;
            }

            id = R.id.W2;
            ImageView ivRedP = ViewBindings.findChildViewById(rootView, id);
            if (ivRedP == null) {
                break missingId;
            }

            id = R.id.j3;
            ImageView ivSign = ViewBindings.findChildViewById(rootView, id);
            if (ivSign == null) {
                break missingId;
            }

            id = R.id.v3;
            ImageView ivTopBg = ViewBindings.findChildViewById(rootView, id);
            if (ivTopBg == null) {
                break missingId;
            }

            id = R.id.y4;
            RecyclerView rvActive = ViewBindings.findChildViewById(rootView, id);
            if (rvActive == null) {
                break missingId;
            }

            id = R.id.R4;
            RecyclerView rvSigninList = ViewBindings.findChildViewById(rootView, id);
            if (rvSigninList == null) {
                break missingId;
            }

            id = R.id.U4;
            ConstraintLayout signinLayout = ViewBindings.findChildViewById(rootView, id);
            if (signinLayout == null) {
                break missingId;
            }

            id = R.id.W5;
            TextView tvExp1 = ViewBindings.findChildViewById(rootView, id);
            if (tvExp1 == null) {
                break missingId;
            }

            id = R.id.X5;
            TextView tvExp2 = ViewBindings.findChildViewById(rootView, id);
            if (tvExp2 == null) {
                break missingId;
            }

            id = R.id.k6;
            TextView tvGemBalance = ViewBindings.findChildViewById(rootView, id);
            if (tvGemBalance == null) {
                break missingId;
            }

            id = R.id.m6;
            TextView tvGemTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvGemTitle == null) {
                break missingId;
            }

            id = R.id.v6;
            TextView tvLevel = ViewBindings.findChildViewById(rootView, id);
            if (tvLevel == null) {
                break missingId;
            }

            id = R.id.w6;
            TextView tvLevelNum = ViewBindings.findChildViewById(rootView, id);
            if (tvLevelNum == null) {
                break missingId;
            }

            id = R.id.t7;
            TextView tvSignin = ViewBindings.findChildViewById(rootView, id);
            if (tvSignin == null) {
                break missingId;
            }

            id = R.id.v7;
            TextView tvSigninTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSigninTitle == null) {
                break missingId;
            }

            // Reached only after all twenty-one lookups succeed. The root cast throws
            // ClassCastException if the layout root is not a ConstraintLayout.
            return new FragmentInteractiveBinding((ConstraintLayout) rootView, gemLayout,
                    interactiveBg, interactiveHeader, ivHelp, ivProgressBg, ivProgressFg,
                    ivProgressRound, ivRedP, ivSign, ivTopBg, rvActive, rvSigninList, signinLayout,
                    tvExp1, tvExp2, tvGemBalance, tvGemTitle, tvLevel, tvLevelNum, tvSignin,
                    tvSigninTitle);
        }
        // Runs only after a break; getResourceName converts the numeric ID to its
        // package:type/entry name so the message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
