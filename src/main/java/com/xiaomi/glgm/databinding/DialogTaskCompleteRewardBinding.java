/*
 * Holds typed references to five child views of one inflated dialog layout plus its
 * ConstraintLayout root. Inflating goes through bind, which resolves the children by id one after
 * another and throws on the first id it cannot find. As a result, no partially filled binding is
 * returned.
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

public final class DialogTaskCompleteRewardBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivConsume;

    @NonNull
    public final TextView tvConfirm;

    @NonNull
    public final TextView tvMsg;

    @NonNull
    public final TextView tvSubMsg;

    @NonNull
    public final ConstraintLayout viewContent;

    /**
     * Reachable only from bind once all five lookups are non-null; it only stores references.
     */
    private DialogTaskCompleteRewardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivConsume,
                                            @NonNull TextView tvConfirm, @NonNull TextView tvMsg,
                                            @NonNull TextView tvSubMsg, @NonNull ConstraintLayout viewContent) {
        this.rootView = rootView;
        this.ivConsume = ivConsume;
        this.tvConfirm = tvConfirm;
        this.tvMsg = tvMsg;
        this.tvSubMsg = tvSubMsg;
        this.viewContent = viewContent;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogTaskCompleteRewardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogTaskCompleteRewardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is honoured by a manual addView rather than by the inflater, which still
        // uses parent for layout params; a null parent with attachToParent true throws at addView.
        View root = inflater.inflate(R.layout.D, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogTaskCompleteRewardBinding bind(@NonNull View rootView) {
        // The order of lookups fixes which id gets reported when several are missing: only the
        // first absent one in this sequence is named.
        int i = R.id.g2;
        ImageView ivConsume = ViewBindings.findChildViewById(rootView, i);
        if (ivConsume != null) {
            i = R.id.O5;
            TextView tvConfirm = ViewBindings.findChildViewById(rootView, i);
            if (tvConfirm != null) {
                i = R.id.a7;
                TextView tvMsg = ViewBindings.findChildViewById(rootView, i);
                if (tvMsg != null) {
                    i = R.id.W7;
                    TextView tvSubMsg = ViewBindings.findChildViewById(rootView, i);
                    if (tvSubMsg != null) {
                        i = R.id.q8;
                        ConstraintLayout viewContent = ViewBindings.findChildViewById(rootView, i);
                        if (viewContent != null) {
                            // Casting rootView assumes the layout's top element is a
                            // ConstraintLayout; otherwise a ClassCastException is thrown instead
                            // of the missing-view message.
                            return new DialogTaskCompleteRewardBinding((ConstraintLayout) rootView, ivConsume, tvConfirm, tvMsg, tvSubMsg, viewContent);
                        }
                    }
                }
            }
        }
        // Example: if tvMsg is absent, i was last set to R.id.a7, so that resource name goes into
        // the NullPointerException below.
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
