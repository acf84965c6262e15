/*
 * Binds a layout whose root view is itself the FragmentContainerView, so rootView and container
 * refer to the same object. inflate creates the view tree, optionally attaches it to the parent,
 * and passes it to bind, which only checks for null and casts; there are no child lookups that
 * could fail.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.xiaomi.glgm.R;

public final class ActivityFeedbackBinding implements ViewBinding {

    @NonNull
    private final FragmentContainerView rootView;

    @NonNull
    public final FragmentContainerView container;

    private ActivityFeedbackBinding(@NonNull FragmentContainerView rootView,
                                    @NonNull FragmentContainerView container) {
        this.rootView = rootView;
        this.container = container;
    }

    @Override
    @NonNull
    public FragmentContainerView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false lets a non-null parent provide layout parameters without attaching;
        // addView below does the attaching and needs parent to be non-null.
        View root = inflater.inflate(R.layout.b, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFeedbackBinding bind(@NonNull View rootView) {
        // A null root fails at once with a NullPointerException naming the argument, before any
        // cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        FragmentContainerView container = (FragmentContainerView) rootView;

        return new ActivityFeedbackBinding((FragmentContainerView) rootView, container);
    }
}
