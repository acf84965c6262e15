/*
 * Binds a dialog layout with a ConstraintLayout root holding two buttons (cancel, ok), an icon
 * ImageView and two TextViews for content and title. inflate builds the tree and optionally
 * attaches it to a parent; bind looks up the five children by id one after another and stops at
 * the first absent one, throwing an exception that names it. Only a complete set of children
 * yields a binding.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R;

public final class DialogCommonBottomBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button cancel;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final Button ok;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvTitle;

    private DialogCommonBottomBinding(@NonNull ConstraintLayout rootView, @NonNull Button cancel,
            @NonNull ImageView ivIcon, @NonNull Button ok, @NonNull TextView tvContent,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.cancel = cancel;
        this.ivIcon = ivIcon;
        this.ok = ok;
        this.tvContent = tvContent;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogCommonBottomBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCommonBottomBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so a non-null parent only supplies layout parameters; attaching is
        // done by addView, which needs parent to be non-null.
        View root = inflater.inflate(R.layout.i, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogCommonBottomBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup so that, after any break, it still holds the id that
        // failed.
        int id;
        missingId: {
            // Lookups run in the order cancel, icon, ok, content, title; e.g. if both icon and
            // title are absent, the message names the icon's id, since the search stops there.
            id = R.id.e0;
            Button cancel = (Button) ViewBindings.findChildViewById(rootView, id);
            if (cancel == null) {
                break missingId;
            }

            id = R.id.n2;
            ImageView ivIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.i4;
            Button ok = (Button) ViewBindings.findChildViewById(rootView, id);
            if (ok == null) {
                break missingId;
            }

            id = R.id.R5;
            TextView tvContent = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.C7;
            TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The ConstraintLayout cast throws ClassCastException if the inflated root is another
            // view type.
            return new DialogCommonBottomBinding((ConstraintLayout) rootView, cancel, ivIcon, ok,
                    tvContent, tvTitle);
        }
        // Resolves the failing id to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
