/*
 * Binds the dividers and icon views of the landscape option bar layout to typed fields. The layout
 * is inflated straight into a caller-supplied parent, so the parent itself becomes the root:
 * inflate adds the children to it and then bind searches that parent. bind checks each id in a
 * fixed order and throws on the first that is absent.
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

public final class LayoutGameOptLandscapeBinding implements ViewBinding {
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

    private LayoutGameOptLandscapeBinding(@NonNull View rootView, @NonNull View divider1, @NonNull View divider2, @NonNull ImageView ivClose, @NonNull ImageView ivFollow, @NonNull ImageView ivShare) {
        this.rootView = rootView;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.ivClose = ivClose;
        this.ivFollow = ivFollow;
        this.ivShare = ivShare;
    }

    @NonNull
    public static LayoutGameOptLandscapeBinding bind(@NonNull View view) {
        // id tracks the lookup in progress so the thrown message names the first missing child.
        // For example, it names iv_follow when both dividers and iv_close were found.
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
                            return new LayoutGameOptLandscapeBinding(view, divider1, divider2, ivClose, ivFollow, ivShare);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static LayoutGameOptLandscapeBinding inflate(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // The check runs despite @NonNull, since the annotation does not stop a null at run time.
        // A null parent throws NullPointerException with the message parent before anything is
        // inflated.
        if (viewGroup != null) {
            // The two-argument inflate attaches the inflated content to the parent, which bind
            // below needs because it searches the parent rather than a returned root.
            layoutInflater.inflate(R$layout.layout_game_opt_landscape, viewGroup);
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
