/*
 * Binds the dividers and icon views of the new option bar layout to typed fields, with the same
 * fields and lookup order as LayoutGameOptLandscapeBinding. Only the layout resource differs.
 * inflate adds the layout's children straight into the given parent and then binds that parent, so
 * getRoot returns the caller's own view group.
 */
package com.xiaomi.glgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xiaomi.glgm.R$id;
import com.xiaomi.glgm.R$layout;

public final class LayoutGameOptNewBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final View divider1;

    @NonNull
    public final View divider2;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageView ivFollow;

    @NonNull
    public final ImageView ivShare;

    private LayoutGameOptNewBinding(@NonNull View rootView, @NonNull View divider1, @NonNull View divider2, @NonNull ImageView ivClose, @NonNull ImageView ivFollow, @NonNull ImageView ivShare) {
        this.rootView = rootView;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.ivClose = ivClose;
        this.ivFollow = ivFollow;
        this.ivShare = ivShare;
    }

    @NonNull
    public static LayoutGameOptNewBinding bind(@NonNull View view) {
        // Each lookup first stores its id so the exception names the first child not found. For
        // example, a missing divider2 fails before the icons are searched.
        int id = R$id.divider1;
        View divider1 = ViewBindings.findChildViewById(view, id);
        if (divider1 != null) {
            id = R$id.divider2;
            View divider2 = ViewBindings.findChildViewById(view, id);
            if (divider2 != null) {
                id = R$id.iv_close;
                ImageView ivClose = (ImageView) ViewBindings.findChildViewById(view, id);
                if (ivClose != null) {
                    id = R$id.iv_follow;
                    ImageView ivFollow = (ImageView) ViewBindings.findChildViewById(view, id);
                    if (ivFollow != null) {
                        id = R$id.iv_share;
                        ImageView ivShare = (ImageView) ViewBindings.findChildViewById(view, id);
                        if (ivShare != null) {
                            return new LayoutGameOptNewBinding(view, divider1, divider2, ivClose, ivFollow, ivShare);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static LayoutGameOptNewBinding inflate(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // A null parent is rejected at run time with NullPointerException carrying the message
        // parent, even though the parameter is annotated @NonNull.
        if (viewGroup != null) {
            // Attaching to the parent is required here, because bind looks for the children inside
            // viewGroup itself.
            layoutInflater.inflate(R$layout.layout_game_opt_new, viewGroup);
            return bind(viewGroup);
        }
        throw new NullPointerException("parent");
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.rootView;
    }
}
