/*
 * Binds a button, an icon ImageView and a TextView that inflate places directly inside a
 * caller-supplied parent. No new root view is created for this binding: inflate attaches the
 * layout's children to parent and then binds parent itself, so getRoot returns that parent. bind
 * throws on the first of the three ids it cannot find.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class LayoutEmptyNormalBinding implements ViewBinding {
    /**
     * Typed as plain View because the root is whatever container was passed to inflate or bind.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final Button btnRefresh;

    @NonNull
    public final ImageView iconError;

    @NonNull
    public final TextView tipError;

    private LayoutEmptyNormalBinding(@NonNull View rootView, @NonNull Button btnRefresh,
            @NonNull ImageView iconError, @NonNull TextView tipError) {
        this.rootView = rootView;
        this.btnRefresh = btnRefresh;
        this.iconError = iconError;
        this.tipError = tipError;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutEmptyNormalBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Makes the non-null rule hold at runtime, because the layout can only be inflated into an
        // existing container.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the inflated views to parent at once, and its return
        // value is not kept.
        inflater.inflate(R.layout.Y0, parent);
        // Binds the parent, so the lookups search the views just added along with any other
        // children parent already had.
        return bind(parent);
    }

    @NonNull
    public static LayoutEmptyNormalBinding bind(@NonNull View rootView) {
        // Each missing view breaks out with its id for the error below.
        int id;
        // Order is Z, b1, Z4, and the first one not found is the one named in the exception.
        missingId: {
            id = R.id.Z;
            Button btnRefresh = ViewBindings.findChildViewById(rootView, id);
            if (btnRefresh == null) {
                break missingId;
            }

            id = R.id.b1;
            ImageView iconError = ViewBindings.findChildViewById(rootView, id);
            if (iconError == null) {
                break missingId;
            }

            id = R.id.Z4;
            TextView tipError = ViewBindings.findChildViewById(rootView, id);
            if (tipError == null) {
                break missingId;
            }

            return new LayoutEmptyNormalBinding(rootView, btnRefresh, iconError, tipError);
        }
        // Reached only by a break, so id is the id that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
