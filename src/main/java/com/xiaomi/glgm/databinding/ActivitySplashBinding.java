/*
 * Binds a layout with a FrameLayout root and a FragmentContainerView child exposed as
 * splashNavFragment. inflate builds the tree and optionally attaches it, then bind looks the child
 * up by id and either returns the binding or throws an exception naming the absent id.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class ActivitySplashBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FragmentContainerView splashNavFragment;

    private ActivitySplashBinding(@NonNull FrameLayout rootView,
            @NonNull FragmentContainerView splashNavFragment) {
        this.rootView = rootView;
        this.splashNavFragment = splashNavFragment;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so a non-null parent only lends layout parameters; attaching happens
        // through addView, which needs parent to be non-null.
        View root = inflater.inflate(R.layout.f, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySplashBinding bind(@NonNull View rootView) {
        // id records the lookup in progress so the code after the labelled block can report which
        // view was not found.
        int id;
        missingId: {
            id = R.id.W4;
            FragmentContainerView splashNavFragment = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
            if (splashNavFragment == null) {
                break missingId;
            }

            return new ActivitySplashBinding((FrameLayout) rootView, splashNavFragment);
        }
        // Reached only through the break; the resource name of the missing id goes into the
        // NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
