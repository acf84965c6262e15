/*
 * Wraps an inflated layout whose root view is itself the BottomNavigationView, so no child lookup
 * is needed and both fields refer to the same object. Callers either inflate the layout through
 * inflate, which may attach it to a parent, or wrap an existing view through bind.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.xiaomi.glgm.R$layout;

import java.util.Objects;

public final class ViewHomeBottomNavigationBinding implements ViewBinding {
    @NonNull
    private final BottomNavigationView rootView;

    @NonNull
    public final BottomNavigationView bottomNavigation;

    private ViewHomeBottomNavigationBinding(@NonNull BottomNavigationView rootView, @NonNull BottomNavigationView bottomNavigation) {
        this.rootView = rootView;
        this.bottomNavigation = bottomNavigation;
    }

    @Override
    @NonNull
    public BottomNavigationView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ViewHomeBottomNavigationBinding bind(@NonNull View rootView) {
        Objects.requireNonNull(rootView, "rootView");
        // The cast throws ClassCastException when the given root is any other view type, so bind
        // only accepts the navigation view itself.
        BottomNavigationView bottomNavigation = (BottomNavigationView) rootView;
        return new ViewHomeBottomNavigationBinding((BottomNavigationView) rootView, bottomNavigation);
    }

    @NonNull
    public static ViewHomeBottomNavigationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewHomeBottomNavigationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the inflated view rather than the parent, and
        // attaching by hand afterwards keeps bind working on that view; parent must be non-null
        // whenever attachToParent is true.
        View root = inflater.inflate(R$layout.y1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
