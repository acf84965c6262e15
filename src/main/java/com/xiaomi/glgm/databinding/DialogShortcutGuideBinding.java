/*
 * Wraps one inflated dialog layout and exposes its nineteen child views as typed final fields, so
 * callers reach them without repeated lookups. Either inflate method inflates the layout resource
 * and hands the root to bind. bind resolves every child by id in a fixed order and only then calls
 * the private constructor. If any child is absent, bind stops at the first gap and throws, so a
 * binding object exists only when every field is non-null. The root itself must be a
 * ConstraintLayout, since bind casts it to one.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

/**
 * Implements ViewBinding so generic code can obtain the root through getRoot without knowing this
 * concrete type.
 */
public final class DialogShortcutGuideBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot; it is the same view that bind received, cast
     * to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Each public view field is final and assigned once in the constructor from a lookup that bind
     * has already checked for null, so callers can use them directly.
     */
    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageView ivRank;

    @NonNull
    public final ImageView ivTop1;

    @NonNull
    public final ImageView ivTop1Badge;

    @NonNull
    public final ImageView ivTop2;

    @NonNull
    public final ImageView ivTop2Badge;

    @NonNull
    public final ImageView ivTop3;

    @NonNull
    public final ImageView ivTop3Badge;

    /**
     * Declared as plain View, so only View methods are available on it without a cast; bind
     * accepts any view class under its id.
     */
    @NonNull
    public final View top1Bg;

    @NonNull
    public final TextView top1Name;

    /**
     * The three topNRoot fields are ConstraintLayout containers under the root, each looked up by
     * its own id in bind.
     */
    @NonNull
    public final ConstraintLayout top1Root;

    @NonNull
    public final View top2Bg;

    @NonNull
    public final TextView top2Name;

    @NonNull
    public final ConstraintLayout top2Root;

    @NonNull
    public final View top3Bg;

    @NonNull
    public final TextView top3Name;

    @NonNull
    public final ConstraintLayout top3Root;

    @NonNull
    public final TextView tvObtain;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private so instances come only from bind, which guarantees every argument is non-null; the
     * constructor just stores references and does no lookup or validation of its own.
     */
    private DialogShortcutGuideBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivClose,
                                       @NonNull ImageView ivRank, @NonNull ImageView ivTop1,
                                       @NonNull ImageView ivTop1Badge, @NonNull ImageView ivTop2,
                                       @NonNull ImageView ivTop2Badge, @NonNull ImageView ivTop3,
                                       @NonNull ImageView ivTop3Badge, @NonNull View top1Bg,
                                       @NonNull TextView top1Name, @NonNull ConstraintLayout top1Root,
                                       @NonNull View top2Bg, @NonNull TextView top2Name,
                                       @NonNull ConstraintLayout top2Root, @NonNull View top3Bg,
                                       @NonNull TextView top3Name, @NonNull ConstraintLayout top3Root,
                                       @NonNull TextView tvObtain, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.ivRank = ivRank;
        this.ivTop1 = ivTop1;
        this.ivTop1Badge = ivTop1Badge;
        this.ivTop2 = ivTop2;
        this.ivTop2Badge = ivTop2Badge;
        this.ivTop3 = ivTop3;
        this.ivTop3Badge = ivTop3Badge;
        this.top1Bg = top1Bg;
        this.top1Name = top1Name;
        this.top1Root = top1Root;
        this.top2Bg = top2Bg;
        this.top2Name = top2Name;
        this.top2Root = top2Root;
        this.top3Bg = top3Bg;
        this.top3Name = top3Name;
        this.top3Root = top3Root;
        this.tvObtain = tvObtain;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent and without attaching, so the root gets no parent layout params;
     * the caller must add getRoot to a container itself.
     */
    @NonNull
    public static DialogShortcutGuideBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Precondition: parent must be non-null when attachToParent is true, because addView is called
     * on it directly.
     */
    @NonNull
    public static DialogShortcutGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passes false here even when attaching, so the parent is used only to generate layout
        // params for the root; the explicit addView below does the attaching instead.
        View root = inflater.inflate(R.layout.B, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after any attach, so a missing child throws only once the root is
        // already in the parent.
        return bind(root);
    }

    /**
     * Resolves children in a fixed order through nested null checks; i holds the id of the lookup
     * in progress, which lets the failure path report exactly which view was absent.
     */
    @NonNull
    public static DialogShortcutGuideBinding bind(@NonNull View rootView) {
        int i = R.id.f2;
        // findChildViewById infers its return type from the assignment target, so a view of a
        // different class under this id throws ClassCastException here rather than producing null.
        ImageView ivClose = ViewBindings.findChildViewById(rootView, i);
        if (ivClose != null) {
            i = R.id.d3;
            ImageView ivRank = ViewBindings.findChildViewById(rootView, i);
            if (ivRank != null) {
                i = R.id.I3;
                ImageView ivTop1 = ViewBindings.findChildViewById(rootView, i);
                if (ivTop1 != null) {
                    i = R.id.J3;
                    ImageView ivTop1Badge = ViewBindings.findChildViewById(rootView, i);
                    if (ivTop1Badge != null) {
                        i = R.id.K3;
                        ImageView ivTop2 = ViewBindings.findChildViewById(rootView, i);
                        if (ivTop2 != null) {
                            i = R.id.L3;
                            ImageView ivTop2Badge = ViewBindings.findChildViewById(rootView, i);
                            if (ivTop2Badge != null) {
                                i = R.id.M3;
                                ImageView ivTop3 = ViewBindings.findChildViewById(rootView, i);
                                if (ivTop3 != null) {
                                    i = R.id.N3;
                                    ImageView ivTop3Badge = ViewBindings.findChildViewById(rootView, i);
                                    if (ivTop3Badge != null) {
                                        // If the first eight image lookups succeed and this one
                                        // returns null, i still equals R.id.K5 when control falls
                                        // through, so the exception names that resource.
                                        i = R.id.K5;
                                        View top1Bg = ViewBindings.findChildViewById(rootView, i);
                                        if (top1Bg != null) {
                                            i = R.id.L5;
                                            TextView top1Name = ViewBindings.findChildViewById(rootView, i);
                                            if (top1Name != null) {
                                                i = R.id.M5;
                                                ConstraintLayout top1Root = ViewBindings.findChildViewById(rootView, i);
                                                if (top1Root != null) {
                                                    i = R.id.N5;
                                                    View top2Bg = ViewBindings.findChildViewById(rootView, i);
                                                    if (top2Bg != null) {
                                                        i = R.id.O5;
                                                        TextView top2Name = ViewBindings.findChildViewById(rootView, i);
                                                        if (top2Name != null) {
                                                            i = R.id.P5;
                                                            ConstraintLayout top2Root = ViewBindings.findChildViewById(rootView, i);
                                                            if (top2Root != null) {
                                                                i = R.id.Q5;
                                                                View top3Bg = ViewBindings.findChildViewById(rootView, i);
                                                                if (top3Bg != null) {
                                                                    i = R.id.R5;
                                                                    TextView top3Name = ViewBindings.findChildViewById(rootView, i);
                                                                    if (top3Name != null) {
                                                                        i = R.id.S5;
                                                                        ConstraintLayout top3Root = ViewBindings.findChildViewById(rootView, i);
                                                                        if (top3Root != null) {
                                                                            i = R.id.e7;
                                                                            TextView tvObtain = ViewBindings.findChildViewById(rootView, i);
                                                                            if (tvObtain != null) {
                                                                                i = R.id.a8;
                                                                                TextView tvTitle = ViewBindings.findChildViewById(rootView, i);
                                                                                if (tvTitle != null) {
                                                                                    // Reached only when all nineteen lookups returned
                                                                                    // non-null; the cast of rootView throws
                                                                                    // ClassCastException if the layout's root is not a
                                                                                    // ConstraintLayout.
                                                                                    return new DialogShortcutGuideBinding((ConstraintLayout) rootView, ivClose, ivRank, ivTop1, ivTop1Badge, ivTop2, ivTop2Badge, ivTop3, ivTop3Badge, top1Bg, top1Name, top1Root, top2Bg, top2Name, top2Root, top3Bg, top3Name, top3Root, tvObtain, tvTitle);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any null lookup falls through every enclosing if to here; getResourceName turns the
        // numeric id in i into its resource name and itself throws Resources.NotFoundException for
        // an id unknown to these resources.
        String missingId = rootView.getResources().getResourceName(i);
        // Reports the failure as a NullPointerException carrying the resource name, so a layout
        // change that drops or renames one of these ids fails at bind time instead of later at
        // use.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
