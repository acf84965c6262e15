/*
 * Binds the views of the fragment_cloud layout to typed fields. inflate builds the view tree from
 * R.layout.fragment_cloud and hands its root to bind. bind looks up five child views by id in a
 * fixed order, then either returns a holder with all five or throws a NullPointerException naming
 * the first id it could not find. The constructor is private, so every instance comes from bind
 * with no null field, and getRoot returns the same ConstraintLayout that bind received.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class FragmentCloudBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout llTop;

    @NonNull
    public final RecyclerView rv;

    @NonNull
    public final SwipeRefreshLayout swipeLayout;

    @NonNull
    public final TextView tv1;

    @NonNull
    public final TextView tvHeader;

    private FragmentCloudBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout llTop, @NonNull RecyclerView rv,
            @NonNull SwipeRefreshLayout swipeLayout, @NonNull TextView tv1,
            @NonNull TextView tvHeader) {
        this.rootView = rootView;
        this.llTop = llTop;
        this.rv = rv;
        this.swipeLayout = swipeLayout;
        this.tv1 = tv1;
        this.tvHeader = tvHeader;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCloudBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCloudBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can take layout params from it; attaching is
        // always done by hand below. Calling with attachToParent true and a null parent fails with
        // a NullPointerException at addView.
        View root = inflater.inflate(R.layout.fragment_cloud, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCloudBinding bind(@NonNull View rootView) {
        // id holds the first view id that could not be found.
        int id;
        // A break leaves id on the lookup that failed and skips every later lookup. For example,
        // if ll_top, rv and swipeLayout exist but tv_1 does not, id is R.id.tv_1, tv_header is
        // never searched, and the message ends in "<package>:id/tv_1".
        missingId: {
            id = R.id.ll_top;
            ConstraintLayout llTop = ViewBindings.findChildViewById(rootView, id);
            if (llTop == null) {
                break missingId;
            }

            id = R.id.rv;
            RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
            if (rv == null) {
                break missingId;
            }

            id = R.id.swipeLayout;
            SwipeRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
            if (swipeLayout == null) {
                break missingId;
            }

            id = R.id.tv_1;
            TextView tv1 = ViewBindings.findChildViewById(rootView, id);
            if (tv1 == null) {
                break missingId;
            }

            id = R.id.tv_header;
            TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
            if (tvHeader == null) {
                break missingId;
            }

            // The root cast runs only after all five lookups succeed, so a root that is not a
            // ConstraintLayout throws ClassCastException instead of the missing-view error.
            return new FragmentCloudBinding((ConstraintLayout) rootView, llTop, rv, swipeLayout,
                    tv1, tvHeader);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
