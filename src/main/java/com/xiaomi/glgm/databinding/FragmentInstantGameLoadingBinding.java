/*
 * Binds the instant-game loading screen: a ConstraintLayout root with one required child, which is
 * wrapped in its own LayoutGameLoadingBinding. inflate inflates detached, attaches by hand if
 * asked, and passes the tree to bind.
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

public final class FragmentInstantGameLoadingBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;

    @NonNull public final LayoutGameLoadingBinding loadingLayout;

    private FragmentInstantGameLoadingBinding(@NonNull ConstraintLayout rootView,
            @NonNull LayoutGameLoadingBinding loadingLayout) {
        this.rootView = rootView;
        this.loadingLayout = loadingLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentInstantGameLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentInstantGameLoadingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent must be non-null when attachToParent is true, since addView is then called on it.
        View root = inflater.inflate(R.layout.M, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentInstantGameLoadingBinding bind(@NonNull View rootView) {
        // With only one child there is no chain of lookups, so the missing-view error is thrown
        // inline.
        int id = R.id.S3;
        View loadingLayout = ViewBindings.findChildViewById(rootView, id);
        if (loadingLayout == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The child's own views are looked up by the nested binding class, not here.
        LayoutGameLoadingBinding binding_loadingLayout = LayoutGameLoadingBinding.bind(loadingLayout);

        return new FragmentInstantGameLoadingBinding((ConstraintLayout) rootView, binding_loadingLayout);
    }
}
