/*
 * Exposes five child views of one inflated dialog layout as typed fields over a ConstraintLayout
 * root; among them are a CardView and a nested ConstraintLayout. bind looks them up by id in
 * declaration order and either constructs the binding or throws, naming the first missing id. Both
 * inflate overloads end in bind.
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

public final class DialogTopNotificationBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Typed as the androidx CardView, so the view under this id in the layout must be that class
     * or a subclass, or bind fails with a ClassCastException.
     */
    @NonNull
    public final CardView cd;

    @NonNull
    public final ConstraintLayout etName;

    @NonNull
    public final TextView ok;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final ImageView tvTop;

    private DialogTopNotificationBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cd,
                                         @NonNull ConstraintLayout etName, @NonNull TextView ok,
                                         @NonNull TextView tvContent, @NonNull ImageView tvTop) {
        this.rootView = rootView;
        this.cd = cd;
        this.etName = etName;
        this.ok = ok;
        this.tvContent = tvContent;
        this.tvTop = tvTop;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogTopNotificationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogTopNotificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // As in the other inflate paths, parent only supplies layout params during inflation; a
        // true attachToParent with a null parent fails at addView.
        View root = inflater.inflate(R.layout.E, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogTopNotificationBinding bind(@NonNull View rootView) {
        // i tracks the id being looked up, so a failure anywhere in the chain reports the right
        // resource; for example a missing view at R.id.G4 leaves i at that value.
        int i = R.id.o0;
        CardView cd = ViewBindings.findChildViewById(rootView, i);
        if (cd != null) {
            i = R.id.Q0;
            ConstraintLayout etName = ViewBindings.findChildViewById(rootView, i);
            if (etName != null) {
                i = R.id.G4;
                TextView ok = ViewBindings.findChildViewById(rootView, i);
                if (ok != null) {
                    i = R.id.p6;
                    TextView tvContent = ViewBindings.findChildViewById(rootView, i);
                    if (tvContent != null) {
                        i = R.id.e8;
                        ImageView tvTop = ViewBindings.findChildViewById(rootView, i);
                        if (tvTop != null) {
                            // Only reached when every lookup succeeded; the root cast throws
                            // ClassCastException if the layout's root is a different class.
                            return new DialogTopNotificationBinding((ConstraintLayout) rootView, cd, etName, ok, tvContent, tvTop);
                        }
                    }
                }
            }
        }
        // getResourceName converts the integer id into its full resource name for the message and
        // throws Resources.NotFoundException if the id is not in these resources.
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
