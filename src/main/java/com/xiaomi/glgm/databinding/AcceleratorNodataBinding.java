/*
 * Wraps an inflated layout whose root is a ConstraintLayout and exposes its icon ImageView and
 * title TextView as typed fields. The inflate overloads create the view tree and hand it to bind,
 * which looks up each child by id and either builds the binding or throws naming the first absent
 * child. Instances come only from bind, since the constructor is private.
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

public final class AcceleratorNodataBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView vAcceleratorNodataIcon;

    @NonNull
    public final TextView vAcceleratorNodataTitle;

    private AcceleratorNodataBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView vAcceleratorNodataIcon, @NonNull TextView vAcceleratorNodataTitle) {
        this.rootView = rootView;
        this.vAcceleratorNodataIcon = vAcceleratorNodataIcon;
        this.vAcceleratorNodataTitle = vAcceleratorNodataTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AcceleratorNodataBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AcceleratorNodataBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always passed as false so a non-null parent only supplies layout parameters;
        // attaching happens next through addView, which needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.a, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AcceleratorNodataBinding bind(@NonNull View rootView) {
        // id keeps the last id looked up, so after a break it identifies the child that was
        // missing.
        int id;
        missingId: {
            id = R.id.K7;
            ImageView vAcceleratorNodataIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (vAcceleratorNodataIcon == null) {
                break missingId;
            }

            id = R.id.L7;
            TextView vAcceleratorNodataTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (vAcceleratorNodataTitle == null) {
                break missingId;
            }

            // Casting rootView to ConstraintLayout throws ClassCastException if the root is
            // another view type.
            return new AcceleratorNodataBinding((ConstraintLayout) rootView, vAcceleratorNodataIcon, vAcceleratorNodataTitle);
        }
        // getResourceName turns the numeric id into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
