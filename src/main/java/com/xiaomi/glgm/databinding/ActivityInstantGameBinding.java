/*
 * Binds a layout whose ConstraintLayout root is the only view it exposes. inflate builds the view
 * tree, adds it to the parent only when asked, and passes it to bind, which rejects null before
 * casting the root.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.xiaomi.glgm.R;

public final class ActivityInstantGameBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    private ActivityInstantGameBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityInstantGameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityInstantGameBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so a non-null parent only supplies layout parameters; the optional
        // addView below does the attaching and needs parent to be non-null.
        View root = inflater.inflate(R.layout.d, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityInstantGameBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast fails with ClassCastException for any root that is not a ConstraintLayout.
        return new ActivityInstantGameBinding((ConstraintLayout) rootView);
    }
}
