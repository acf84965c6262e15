/*
 * Binds a layout whose root is a FragmentContainerView that is also exposed as splashNavFragment,
 * so both fields hold the same view. inflate builds the tree and optionally attaches it, then bind
 * checks for null and casts the root; no child lookup happens.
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

public final class ActivityMainBinding implements ViewBinding {

    @NonNull
    private final FragmentContainerView rootView;

    @NonNull
    public final FragmentContainerView splashNavFragment;

    private ActivityMainBinding(@NonNull FragmentContainerView rootView,
                                @NonNull FragmentContainerView splashNavFragment) {
        this.rootView = rootView;
        this.splashNavFragment = splashNavFragment;
    }

    @Override
    @NonNull
    public FragmentContainerView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so a non-null parent only supplies layout parameters; when
        // attachToParent is true addView attaches it, which needs parent to be non-null.
        View root = inflater.inflate(R.layout.e, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root itself serves as splashNavFragment rather than a child found by id.
        FragmentContainerView splashNavFragment = (FragmentContainerView) rootView;

        return new ActivityMainBinding((FragmentContainerView) rootView, splashNavFragment);
    }
}
