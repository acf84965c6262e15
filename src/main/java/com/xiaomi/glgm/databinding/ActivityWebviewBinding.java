/*
 * Binds a layout whose ConstraintLayout root contains a plain View exposed as gapView. inflate
 * creates the tree and optionally attaches it; bind finds gapView by id and builds the binding, or
 * throws naming the missing id.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class ActivityWebviewBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View gapView;

    private ActivityWebviewBinding(@NonNull ConstraintLayout rootView, @NonNull View gapView) {
        this.rootView = rootView;
        this.gapView = gapView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so a non-null parent only lends layout parameters; addView below
        // attaches it and needs parent to be non-null.
        View root = inflater.inflate(R.layout.g, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWebviewBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.M0;
            // Found with an untyped lookup, so no cast is needed and any View subclass is
            // accepted.
            View gapView = ViewBindings.findChildViewById(rootView, id);
            if (gapView == null) {
                break missingId;
            }

            // The root cast to ConstraintLayout throws ClassCastException for other root types.
            return new ActivityWebviewBinding((ConstraintLayout) rootView, gapView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
