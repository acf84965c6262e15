/*
 * Binds the views that inflate places inside a caller-supplied parent: a refresh button, error and
 * no-network images, four offline ImageViews held in a ConstraintLayout, and two TextViews.
 * inflate attaches the layout to parent and binds parent itself, so getRoot returns that
 * container. bind checks ten ids in field order and throws on the first one not found. It shares
 * ids Z, b1 and Z4 with LayoutEmptyNormalBinding.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class LayoutEmptyWithOfflineGameBinding implements ViewBinding {
    /**
     * Plain View, since the root is the container passed in and not a view created from this
     * layout.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final Button btnRefresh;

    @NonNull
    public final ImageView iconError;

    @NonNull
    public final ImageView ivNoNetwork;

    @NonNull
    public final ImageView ivOffline1;

    @NonNull
    public final ImageView ivOffline2;

    @NonNull
    public final ImageView ivOffline3;

    @NonNull
    public final ImageView ivOffline4;

    /**
     * Resolved from id h4, which LayoutGameLoadingBinding looks up as a ViewStub. In this binding
     * the view found under that id must be a ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout offlineLayout;

    @NonNull
    public final TextView tipError;

    @NonNull
    public final TextView tvAlert;

    /**
     * Only bind calls this, once all ten views are found, so every public field is non-null.
     */
    private LayoutEmptyWithOfflineGameBinding(@NonNull View rootView, @NonNull Button btnRefresh,
            @NonNull ImageView iconError, @NonNull ImageView ivNoNetwork,
            @NonNull ImageView ivOffline1, @NonNull ImageView ivOffline2,
            @NonNull ImageView ivOffline3, @NonNull ImageView ivOffline4,
            @NonNull ConstraintLayout offlineLayout, @NonNull TextView tipError,
            @NonNull TextView tvAlert) {
        this.rootView = rootView;
        this.btnRefresh = btnRefresh;
        this.iconError = iconError;
        this.ivNoNetwork = ivNoNetwork;
        this.ivOffline1 = ivOffline1;
        this.ivOffline2 = ivOffline2;
        this.ivOffline3 = ivOffline3;
        this.ivOffline4 = ivOffline4;
        this.offlineLayout = offlineLayout;
        this.tipError = tipError;
        this.tvAlert = tvAlert;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutEmptyWithOfflineGameBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Enforces the non-null parameter at runtime. A parent is required because the layout is
        // inflated straight into it.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches to parent immediately, and its return value is not
        // used.
        inflater.inflate(R.layout.Z0, parent);
        // Binding parent means any of parent's existing children with matching ids are also
        // candidates for the lookups.
        return bind(parent);
    }

    @NonNull
    public static LayoutEmptyWithOfflineGameBinding bind(@NonNull View rootView) {
        // Each missing view breaks out with its id for the error below.
        int id;
        // For example, if Z, b1 and z2 are found but B2 is not, id holds R.id.B2 at the break and
        // the message names B2, even if C2 to u5 are also absent.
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

            id = R.id.z2;
            ImageView ivNoNetwork = ViewBindings.findChildViewById(rootView, id);
            if (ivNoNetwork == null) {
                break missingId;
            }

            id = R.id.B2;
            ImageView ivOffline1 = ViewBindings.findChildViewById(rootView, id);
            if (ivOffline1 == null) {
                break missingId;
            }

            id = R.id.C2;
            ImageView ivOffline2 = ViewBindings.findChildViewById(rootView, id);
            if (ivOffline2 == null) {
                break missingId;
            }

            id = R.id.D2;
            ImageView ivOffline3 = ViewBindings.findChildViewById(rootView, id);
            if (ivOffline3 == null) {
                break missingId;
            }

            id = R.id.E2;
            ImageView ivOffline4 = ViewBindings.findChildViewById(rootView, id);
            if (ivOffline4 == null) {
                break missingId;
            }

            id = R.id.h4;
            // A view with id h4 that is not a ConstraintLayout, such as an uninflated ViewStub,
            // throws ClassCastException here instead of the missing-view error.
            ConstraintLayout offlineLayout = ViewBindings.findChildViewById(rootView, id);
            if (offlineLayout == null) {
                break missingId;
            }

            id = R.id.Z4;
            TextView tipError = ViewBindings.findChildViewById(rootView, id);
            if (tipError == null) {
                break missingId;
            }

            id = R.id.u5;
            TextView tvAlert = ViewBindings.findChildViewById(rootView, id);
            if (tvAlert == null) {
                break missingId;
            }

            // No cast of the root is needed here because the field is a plain View.
            return new LayoutEmptyWithOfflineGameBinding(rootView, btnRefresh, iconError,
                    ivNoNetwork, ivOffline1, ivOffline2, ivOffline3, ivOffline4, offlineLayout,
                    tipError, tvAlert);
        }
        // id still holds the value from the lookup that broke out; getResourceName gives its
        // package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
