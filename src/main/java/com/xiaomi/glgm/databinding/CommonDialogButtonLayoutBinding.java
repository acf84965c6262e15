/*
 * Binds a layout whose LinearLayout root is exposed as buttonLayout and holds cancel and ok
 * buttons. inflate builds the tree and optionally attaches it; bind resolves the two buttons in
 * order, cancel first, and throws naming the first absent one, otherwise constructing the binding.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class CommonDialogButtonLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout buttonLayout;

    @NonNull
    public final Button cancel;

    @NonNull
    public final Button ok;

    private CommonDialogButtonLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout buttonLayout, @NonNull Button cancel, @NonNull Button ok) {
        this.rootView = rootView;
        this.buttonLayout = buttonLayout;
        this.cancel = cancel;
        this.ok = ok;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CommonDialogButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CommonDialogButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so a non-null parent only supplies layout parameters; when
        // attachToParent is true addView attaches it, which needs parent to be non-null.
        View root = inflater.inflate(R.layout.h, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommonDialogButtonLayoutBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The root doubles as buttonLayout, so rootView and buttonLayout are the same object.
            LinearLayout buttonLayout = (LinearLayout) rootView;

            // Lookup order decides the error: if both buttons are absent, only the cancel id is
            // reported.
            id = R.id.e0;
            Button cancel = (Button) ViewBindings.findChildViewById(rootView, id);
            if (cancel == null) {
                break missingId;
            }

            id = R.id.i4;
            // The cast to Button throws ClassCastException if the view with this id is some other
            // type.
            Button ok = (Button) ViewBindings.findChildViewById(rootView, id);
            if (ok == null) {
                break missingId;
            }

            return new CommonDialogButtonLayoutBinding((LinearLayout) rootView, buttonLayout,
                    cancel, ok);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
